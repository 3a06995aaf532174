/*
 * Binds points history rows through the BaseRecyclerView base: time, reason, signed point change
 * and running total.
 */
package com.selnelor.adapter;

import android.content.Context;

import com.selnelor.R;
import com.selnelor.commonlib.base.RecyclerViewHolder;
import com.selnelor.commonlib.base.view.BaseRecyclerView;
import com.selnelor.entity.PointsEntity;

import java.util.List;

/**
 * 积分详情页面的Adapter
 */

public class PointsDetailAdapter extends BaseRecyclerView {

    public PointsDetailAdapter(Context context, List<PointsEntity> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Object o) {
        PointsEntity bean = (PointsEntity) o;
        holder.setText(R.id.po_de_ad_tv1,bean.getTime());
        holder.setText(R.id.po_de_ad_tv2,bean.getReason());
        // The point value is turned into a float only to pick a sign: below zero it is shown as
        // given, otherwise a plus is prefixed, so a gain of 5 shows with a leading plus and zero
        // gets one too.
        float score = Float.valueOf(bean.getPoint());
        holder.setText(R.id.po_de_ad_tv3,score < 0 ? bean.getPoint() : "+" + bean.getPoint());
        holder.setText(R.id.po_de_ad_tv4,bean.getScoreSum());
    }

    @Override
    public void bindAction(RecyclerViewHolder holder, Object o) {

    }
}
