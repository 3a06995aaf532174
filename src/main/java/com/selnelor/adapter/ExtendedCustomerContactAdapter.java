/*
 * A RecyclerView adapter that shows DynamicList records as a timeline of store name, profit,
 * consumption, day label and year label. Each row view carries its record as its tag and uses the
 * adapter as its click listener. onClick therefore passes the tapped record straight to
 * OnRecyclerViewItemClickListener. Year and day labels appear only where they differ from the
 * previous row, so the grouping reads correctly only when the list is ordered by time.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseTimes;
import com.selnelor.entity.introduce.DynamicList;

import java.util.List;

public class ExtendedCustomerContactAdapter extends RecyclerView.Adapter<ExtendedCustomerContactAdapter.ContactHolder> implements View.OnClickListener {
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;


    private List<DynamicList> mDatas;
    private Context mContext;

    public ExtendedCustomerContactAdapter(List<DynamicList> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mContext = mContext;
    }


    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_content, parent, false);
        view.setOnClickListener(this);
        return new ContactHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactHolder holder, int position) {
        DynamicList homeOrder = mDatas.get(position);
        // onClick reads this tag back, so the record must be set on every bind of a recycled view.
        holder.itemView.setTag(homeOrder);
        holder.tv_store_name.setText(homeOrder.getStorename());
        holder.tv_time.setText(BaseTimes.getDay(homeOrder.getTime(), BaseTimes.dateFormater6));
        holder.tv_year.setText(BaseTimes.getYear(homeOrder.getTime(), BaseTimes.dateFormater5));
        holder.tv_profit.setText("收益：" + homeOrder.getProfit());
        holder.tv_consumption.setText("消费：" + homeOrder.getConsumption());
        // The first row has no predecessor, so it always shows both its year and its day.
        if (position == 0) {
            holder.tv_time.setVisibility(View.VISIBLE);
            holder.tv_year.setVisibility(View.VISIBLE);
        } else {
            // Otherwise compare with the previous record: a new year shows both labels; the same
            // year on a new day hides the year and shows the day; the same day hides the year and
            // makes the day invisible.
            DynamicList homeOrderBefore = mDatas.get(position - 1);
            String thisYear = BaseTimes.getYear(homeOrder.getTime(), BaseTimes.dateFormater5);
            String previousYear = BaseTimes.getYear(homeOrderBefore.getTime(), BaseTimes.dateFormater5);
            // Every branch sets both visibilities because a recycled holder may carry another
            // row's settings.
            if (!thisYear.equals(previousYear)) {
                holder.tv_year.setVisibility(View.VISIBLE);
                holder.tv_time.setVisibility(View.VISIBLE);
            } else {
                // The day comparison is reached only when the years match and uses
                // BaseTimes.getYearAndDay with dateFormater2.
                String thisDay = BaseTimes.getYearAndDay(homeOrder.getTime(), BaseTimes.dateFormater2);
                String previousDay = BaseTimes.getYearAndDay(homeOrderBefore.getTime(), BaseTimes.dateFormater2);
                if (!thisDay.equals(previousDay)) {
                    holder.tv_year.setVisibility(View.GONE);
                    holder.tv_time.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_year.setVisibility(View.GONE);
                    // INVISIBLE keeps the day label's space in the layout, whereas GONE, used for
                    // the year, removes it.
                    holder.tv_time.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return mDatas != null ? mDatas.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Taps before a listener is set are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(view, (DynamicList) view.getTag());
        }
    }


    /**
     * item 点击事件回调
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, DynamicList data);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * 自定义item
     */
    class ContactHolder extends RecyclerView.ViewHolder {
        private TextView tv_year;
        private TextView tv_consumption;
        private TextView tv_time;
        private TextView tv_profit;
        private TextView tv_store_name;

        public ContactHolder(View itemView) {
            super(itemView);
            tv_year = (TextView) itemView.findViewById(R.id.tv_year);
            tv_consumption = (TextView) itemView.findViewById(R.id.tv_consumption);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_profit = (TextView) itemView.findViewById(R.id.tv_profit);
            tv_store_name = (TextView) itemView.findViewById(R.id.tv_store_name);
        }
    }
}
