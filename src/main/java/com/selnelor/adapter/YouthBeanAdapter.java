/*
 * Binds score-history entries, each shown as event text, a time and a signed score, through the
 * BaseRecyclerView base, which receives the layout id and passes each item to bindData. Items
 * arrive as Object and are cast to YountBeanEntity.HistoryBean, so the list must hold only that
 * type.
 */
package com.selnelor.adapter;

import android.content.Context;

import com.selnelor.R;
import com.selnelor.commonlib.base.RecyclerViewHolder;
import com.selnelor.commonlib.base.view.BaseRecyclerView;
import com.selnelor.entity.YountBeanEntity;

import java.util.List;

public class YouthBeanAdapter extends BaseRecyclerView {
    public YouthBeanAdapter(Context context, List<YountBeanEntity.HistoryBean> data, int layoutId) {
        super(context, data, layoutId);
    }


    @Override
    public void bindData(RecyclerViewHolder holder, Object item) {
        YountBeanEntity.HistoryBean bean = (YountBeanEntity.HistoryBean)item;
        holder.setText(R.id.yo_be_ad_co,bean.getEvent());
        holder.setText(R.id.yo_be_ad_ti,bean.getDateTime());
        // Negative scores show "-" plus the magnitude in one colour; all others, zero included,
        // show "+" in another. For example, -5 shows "-5" and 0 shows "+0".
        int num = bean.getScoreNum();
        if (num<0){
            holder.setText(R.id.yo_be_ad_num,"-"+Math.abs(num));
            holder.setTextColor(R.id.yo_be_ad_num,R.color.color_d43c33);
        }else {
            holder.setText(R.id.yo_be_ad_num,"+"+num);
            holder.setTextColor(R.id.yo_be_ad_num,R.color.color_95be8a);
        }
    }

    @Override
    public void bindAction(RecyclerViewHolder holder, Object item) {

    }


}
