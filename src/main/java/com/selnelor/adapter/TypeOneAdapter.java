/*
 * Shows product items through BaseQuickAdapter and sizes each icon as a square of one third of the
 * screen width, less margins. Tapping the icon or body opens ProductInfoActivity. The adapter
 * itself is the shared click listener: each bind stores the row's ItemOneData in the view tag
 * under R.id.tag_item, and onClick reads it back to get the product id. The context that starts
 * the activity is captured from the first bound row.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.common.SysOSUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.selnelor.R;
import com.selnelor.entity.ItemOneData;
import com.selnelor.ui.activity.ProductInfoActivity;
import com.selnelor.utils.S;
import com.selnelor.wmchat.widget.ClickImageView;

public class TypeOneAdapter extends BaseQuickAdapter<ItemOneData, BaseViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Icon edge in pixels, computed on the first bind and then reused; 0 means not computed yet.
     */
    private int imageSize;

    public TypeOneAdapter() {
        super(R.layout.item_type_one_data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemOneData item) {
        if (imageSize == 0) {
            // Example: a 1080-pixel-wide screen where 48 dp is 144 px gives (1080 - 144) / 3 - 1 =
            // 311 px per side.
            imageSize = (SysOSUtil.getScreenSizeX() - S.dp2px(helper.itemView.getContext(), 48.0F)) / 3 - 1;
        }
        if (context == null) {
            context = helper.itemView.getContext();
        }
        ClickImageView icon = helper.getView(R.id.icon);
        icon.getLayoutParams().width = imageSize;
        icon.getLayoutParams().height = imageSize;
        Glide.with(helper.itemView.getContext())
                .load(item.getPic())
                .centerCrop()
                .into(icon);
        S.setDeleteTextStyle(helper.<TextView>getView(R.id.price));

        // Tags are rewritten on every bind, so a recycled view reports the item it now shows
        // rather than the one it was first bound to.
        icon.setTag(R.id.tag_item, item);
        icon.setOnClickListener(this);
        helper.getView(R.id.body).setTag(R.id.tag_item, item);
        helper.getView(R.id.body).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive before any row has bound are ignored, because context is set only in
        // convert.
        if (context != null) {
            ItemOneData tag = ((ItemOneData) v.getTag(R.id.tag_item));
            ProductInfoActivity.startActivity(context, String.valueOf(tag.getId()));
        }
    }
}
