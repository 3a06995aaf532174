/*
 * Turns each face-count history entry into a list row showing the operation text, its time to the
 * minute, and the signed count coloured by sign. The base class hands each item to bindData, and
 * bindAction adds no listeners.
 */
package com.selnelor.adapter;

import android.content.Context;

import com.selnelor.R;
import com.selnelor.commonlib.base.RecyclerViewHolder;
import com.selnelor.commonlib.base.view.BaseRecyclerView;
import com.selnelor.entity.AIFaceCountEntity;
import com.selnelor.utils.StringUtils2;

import java.util.Date;
import java.util.List;

public class AIFaceCountAdapter extends BaseRecyclerView {
    public AIFaceCountAdapter(Context context, List<AIFaceCountEntity.HistoryBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void bindData(RecyclerViewHolder holder, Object obj) {
        AIFaceCountEntity.HistoryBean entity = (AIFaceCountEntity.HistoryBean) obj;

        holder.setText(R.id.yo_be_ad_co,entity.getOperationContent());
        holder.setText(R.id.yo_be_ad_ti, StringUtils2.getTimeString(new Date(entity.getOperationDatetime()),"yyyy-MM-dd HH:mm"));
        int operationTimes = entity.getOperationTimes();
        // A negative count already carries its minus sign, so it is printed as is. Zero and
        // positive counts get an explicit plus, so -2 shows "-2", 3 shows "+3" and 0 shows "+0".
        if(operationTimes<0) {
            holder.setText(R.id.yo_be_ad_num, ""+operationTimes);
            holder.setTextColor(R.id.yo_be_ad_num,R.color.color_d43c33);
        }else {
            holder.setText(R.id.yo_be_ad_num,"+"+operationTimes);
            holder.setTextColor(R.id.yo_be_ad_num,R.color.color_95be8a);
        }
    }

    @Override
    public void bindAction(RecyclerViewHolder holder, Object obj) {

    }
}
