/*
 * Shows a single-choice list of technicians, each with a photo, name, summary line and radio
 * button. The selected position is held in mCurrentItem. Tapping a button calls setCurrentItem,
 * which redraws the list so only that row is checked, and then passes the position to the
 * ICheckedCallback. onClick calls the callback with no null check, so setCheckedCallback must run
 * before the user can tap.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.order.TechnicianEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class OrderTechListAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TechnicianEntity> mTeches;
    /**
     * The default of 0 means the first technician shows as selected until the caller chooses
     * another.
     */
    private int                mCurrentItem = 0;
    private ICheckedCallback   mCallback;
    
    public OrderTechListAdapter(Context context, List<TechnicianEntity> teches) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTeches = teches;
    }

    /**
     * Redrawing is needed because each row's checked state is set only in getView, so the
     * previously checked button is cleared on the next bind.
     */
    public void setCurrentItem(int current) {
        mCurrentItem = current;
        notifyDataSetChanged();
    }
    
    public void setCheckedCallback(ICheckedCallback callback) {
        mCallback = callback;
    }
    
    /**
     * Returns a position in the list, not a technician ID.
     */
    public int getCurrent() {
        return mCurrentItem;
    }
    
    @Override
    public int getCount() {
        return mTeches == null ? 0 : mTeches.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder itemHoleder;
        if (convertView == null) {
            itemHoleder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.order_tech_item, parent, false);
            itemHoleder.photoImage = (NetworkImageView) convertView.findViewById(R.id.order_tech_logo_img);
            itemHoleder.nameText = (TextView) convertView.findViewById(R.id.order_tech_name_text);
            itemHoleder.selectBtn = (RadioButton) convertView.findViewById(R.id.order_tech_select_btn);
            itemHoleder.levelText = (TextView) convertView.findViewById(R.id.order_level_text);

            convertView.setTag(itemHoleder);
        } else {
            itemHoleder = (ViewHolder) convertView.getTag();
        }
        
        // The tag tells the shared click handler which row's button was tapped.
        itemHoleder.selectBtn.setTag(position);
        itemHoleder.selectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated and redrawn before the callback runs, so getCurrent
                // already returns the new position inside onChecked.
                setCurrentItem((Integer)v.getTag());
                mCallback.onChecked((Integer)v.getTag());
            }
        });
        
        TechnicianEntity entity = mTeches.get(position);
        int imageRes = 0;
        // "1" picks the man placeholder and any other value the woman one. getSex must not return
        // null.
        if (entity.getSex().equals("1")) {
            imageRes = R.drawable.photo_man_default;
        } else {
            imageRes = R.drawable.photo_woman_default;
        }
        // The same placeholder is used while loading and when loading fails.
        itemHoleder.photoImage.setDefaultImageResId(imageRes);
        itemHoleder.photoImage.setErrorImageResId(imageRes);
        itemHoleder.photoImage.setImageUrl(UrlUtils.getImageUrl(entity.getLogoUrl()),
                WMHImageLoader.getInstance(mContext).getImageLoader());
        itemHoleder.nameText.setText(entity.getName());
        
        // 设置级别信息，初级、高级...... + 好评 + 排班信息
        StringBuffer buffer = new StringBuffer();
        // 判断是 级别、排班、好评是否为空
        if (!TextUtils.isEmpty(entity.getLevel())) {
            buffer.append(entity.getLevel());
            buffer.append("   ");
        }
        if (!TextUtils.isEmpty(entity.getPost())) {
            buffer.append(entity.getPost());
            buffer.append("   ");
        }
        // 是 null 或者是 0
        if (TextUtils.isEmpty(entity.getGoodCommentTimes())
                || TextUtils.equals("0", entity.getGoodCommentTimes())) {
            // 好评是0，需要显示没有好评
            buffer.append(mContext.getString(R.string.tech_no_review));
        } else {
            // 都不是，需要显示好评
            buffer.append(mContext.getString(R.string.tech_good_review, entity.getGoodCommentTimes()));
        }
        // The summary joins level and post, each followed by three spaces, then the review text.
        // For level "L", post "P" and review count "0", it shows "L   P   " followed by the
        // no-review string. A count of "7" instead passes "7" into the good-review format.
        itemHoleder.levelText.setText(buffer);
        
        // Both branches are needed because a reused view may have been checked for another row.
        if (mCurrentItem == position) {
            itemHoleder.selectBtn.setChecked(true);
        } else {
            itemHoleder.selectBtn.setChecked(false);
        }
        return convertView;
    }

    /**
     * Receives the newly selected position after each tap.
     */
    public interface ICheckedCallback {
        void onChecked(int current);
    }
    
    class ViewHolder {
        NetworkImageView photoImage;
        TextView nameText;
        RadioButton selectBtn;
        TextView levelText;
    }
}
