/*
 * Backs a list of selectable rows, made of "all" rows and store rows, with a single radio-style
 * choice held as a position index. getView inflates one shared layout for both row types and fills
 * it from the StoreEntity or from fixed resources. It checks the radio button only on the row
 * whose position equals mCurrentItem. A click on a radio button stores that row's position through
 * setCurrentItem, which redraws the list, and then reports the position to the optional
 * ICheckedCallback.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class StoreSelectListAdapter extends BaseAdapter {

    public static final int TYPE_ALL = 0;
    public static final int TYPE_STORE = 1;

    /**
     * Must equal the number of distinct values getItemViewType can return, TYPE_ALL and
     * TYPE_STORE, so the list keeps one recycle pool per type.
     */
    private final int MAX_TYPE = 2;

    private LayoutInflater mInflater;
    private Context mContext;
    private List<Row> mItems;
    /**
     * Position of the checked row; it starts at 0, so the first row is checked unless another
     * index is passed in or set.
     */
    private int mCurrentItem = 0;
    private ICheckedCallback mCallback;

    public static abstract class Row {
    }

    public static class AllItem extends Row {

    }

    public static class StoreItem extends Row {
        public StoreEntity storeEntity;

        public StoreItem(StoreEntity storeEntity) {
            this.storeEntity = storeEntity;
        }
    }

    public StoreSelectListAdapter(Context context) {
        // With a null list getCount reports 0 rows, so nothing is drawn until the list-taking
        // constructor is used.
        this(context, null, 0);
    }

    public StoreSelectListAdapter(Context context, List<Row> items, int current) {
        this.mContext = context;
        this.mItems = items;
        this.mCurrentItem = current;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setCheckedCallback(ICheckedCallback callback) {
        mCallback = callback;
    }

    public int getCurrent() {
        return mCurrentItem;
    }

    public void setCurrentItem(int position) {
        mCurrentItem = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any row that is not a StoreItem, such as an AllItem, is treated as TYPE_ALL.
        return getItem(position) instanceof StoreItem ? TYPE_STORE : TYPE_ALL;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder itemHolder;
        if (convertView == null) {
            itemHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_store_item, parent, false);
            itemHolder.logoImage = (NetworkImageView) convertView.findViewById(R.id.store_logo_img);
            itemHolder.nameText = (TextView) convertView.findViewById(R.id.store_name_text);
            itemHolder.contentText = (TextView) convertView.findViewById(R.id.store_content_text);
            itemHolder.selectBtn = (RadioButton) convertView.findViewById(R.id.store_select_radio_btn);

            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ViewHolder) convertView.getTag();
        }

        // The tag and the listener are both reset on every bind, so a recycled row reports the
        // position it shows now and not the one it was built for.
        itemHolder.selectBtn.setTag(position);
        itemHolder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and the list redrawn before the callback runs, so a
                // callback that calls getCurrent already sees the new position.
                setCurrentItem((Integer) v.getTag());
                if (mCallback != null) {
                    mCallback.onChecked((Integer) v.getTag());
                }
            }
        });

        int type = getItemViewType(position);
        if (TYPE_STORE == type) {
            StoreEntity item = ((StoreItem) getItem(position)).storeEntity;
            // The default and error images are set before the URL, so the placeholder shows while
            // the logo loads and if loading fails.
            itemHolder.logoImage.setDefaultImageResId(R.drawable.logo_icon_default);
            itemHolder.logoImage.setErrorImageResId(R.drawable.logo_icon_default);
            itemHolder.logoImage.setImageUrl(UrlUtils.getImageUrl(item.getLogoUrl()), WMHImageLoader.getInstance(mContext).getImageLoader());
            itemHolder.nameText.setText(item.getName());
            itemHolder.contentText.setText(item.getDiscount());

        } else {
            // The all row takes its icon, title and description from fixed resources instead of
            // entity data.
            itemHolder.logoImage.setDefaultImageResId(R.drawable.ic_launcher);
            itemHolder.logoImage.setImageResource(R.drawable.ic_launcher);
            itemHolder.logoImage.setErrorImageResId(R.drawable.ic_launcher);
            itemHolder.nameText.setText(R.string.store_select_all);
            itemHolder.contentText.setText(R.string.store_select_activity);
        }

        // Both branches set the check state explicitly because a recycled row may still be checked
        // from its earlier position, so only the row equal to mCurrentItem ends up checked.
        if (mCurrentItem == position) {
            itemHolder.selectBtn.setChecked(true);
        } else {
            itemHolder.selectBtn.setChecked(false);
        }
        return convertView;
    }

    class ViewHolder {
        NetworkImageView logoImage;
        TextView nameText;
        TextView contentText;
        RadioButton selectBtn;
    }

    public interface ICheckedCallback {
        public void onChecked(int position);
    }
}
