/*
 * Binds store rows through the shared BaseRecyclerView base: each StoreEntity supplies a name, its
 * points and a logo URL, loaded with one placeholder used both while loading and on failure.
 */
package com.selnelor.adapter;

import android.content.Context;

import com.selnelor.R;
import com.selnelor.commonlib.base.RecyclerViewHolder;
import com.selnelor.commonlib.base.view.BaseRecyclerView;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class PointsAdapter extends BaseRecyclerView {
    public PointsAdapter(Context context, List<StoreEntity> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Object o) {
        // The base passes items as Object, so the list must hold only StoreEntity values or this
        // cast throws.
        StoreEntity bean = (StoreEntity) o;

        holder.setText(R.id.po_ad_na,bean.getName());
        holder.setText(R.id.po_ad_pr,bean.getPoints());
        holder.setImageUrl(R.id.po_ad_im, UrlUtils.getImageUrl(bean.getLogoUrl()),R.drawable.store_list_placeholder,R.drawable.store_list_placeholder);

    }

    @Override
    public void bindAction(RecyclerViewHolder holder, Object o) {

    }
}
