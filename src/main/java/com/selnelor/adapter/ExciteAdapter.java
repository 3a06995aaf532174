/*
 * Binds StoreEntity items into BaseRecyclerView rows that show the store name and logo. Taps on
 * the ex_ad_ex view are forwarded to ExciteInterface.Excite with that store. onClick casts the
 * clicked view's tag to StoreEntity, so it depends on the item handed to setOnClickListener in
 * bindAction. setAnInterface must be called before any tap, since onClick does not check for null.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.View;

import com.selnelor.R;
import com.selnelor.commonlib.base.RecyclerViewHolder;
import com.selnelor.commonlib.base.view.BaseRecyclerView;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.interfaces.ExciteInterface;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class ExciteAdapter extends BaseRecyclerView implements View.OnClickListener {
    private ExciteInterface anInterface;

    public ExciteAdapter(Context context, List<StoreEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Object item) {
        StoreEntity store = (StoreEntity) item;

        holder.setText(R.id.ex_ad_co, store.getName());

        holder.setImageUrl(R.id.ex_ad_img, UrlUtils.getImageUrl(store.getLogoUrl()), R.drawable.store_list_placeholder,
                R.drawable.store_list_placeholder);

    }

    @Override
    public void bindAction(RecyclerViewHolder holder, Object item) {
        holder.setOnClickListener(R.id.ex_ad_ex,item,this);
    }

    public void setAnInterface(ExciteInterface anInterface) {
        this.anInterface = anInterface;
    }

    @Override
    public void onClick(View view) {
        anInterface.Excite((StoreEntity)view.getTag());
    }

}
