/*
 * Renders time slots for an AdapterView, each a TimeItem whose state string picks one of three
 * looks: "0" disabled, "1" enabled and tappable, anything else checked. Drawables and colours are
 * resolved once in the constructor and shared by all rows. A tap on an enabled slot only reports
 * its position through OnTimeCheckListener. The owner then calls checkItem, which moves the
 * checked mark by rewriting state strings in the shared list and redrawing.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.store.TechnicianEntity;

import java.util.ArrayList;

public class TimeListAdapter extends BaseAdapter {

    private static final String TAG = "TimeListAdapter";

    /**
     * One slot: the text to display plus a state code that getView reads as "0", "1" or any other
     * value.
     */
    public static class TimeItem {
        public String time;
        public String state;

        public TimeItem(String time, String state) {
            this.time = time;
            this.state = state;
        }

        @Override
        public String toString() {
            return "TimeItem{" +
                    "time='" + time + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }

    static class ViewHolder {
        TextView timeItem;

        public ViewHolder(View v) {
            timeItem = (TextView) v.findViewById(R.id.tv_time_item);
        }
    }

    public interface OnTimeCheckListener {
        void onTimeCheck(int position);
    }

    private Context mContext;
    private ArrayList<TimeItem> mTimeItems;
    /**
     * Index of the item checkItem last set to "2", or -1 if none; checkItem uses it to turn that
     * item back to "1".
     */
    private int mLastIndex = -1;
    private int mLastPosition = -1;
    private final Drawable checkShape;
    private final Drawable disableShape;
    private final Drawable enableShape;
    private final int disableColor;
    private final int enableColor;
    private final int checkColor;
    private OnTimeCheckListener mListener;

    public TimeListAdapter(Context context, ArrayList<TimeItem> data) {
        mContext = context;
        mTimeItems = data;
        checkShape = context.getResources().getDrawable(R.drawable.order_time_bg_check_shape);
        disableShape = context.getResources().getDrawable(R.drawable.order_time_bg_disable_shape);
        enableShape = context.getResources().getDrawable(R.drawable.order_time_bg_enable_shape);

        disableColor = context.getResources().getColor(R.color.color_c8c8c8);
        enableColor = context.getResources().getColor(R.color.color_999999);
        checkColor = context.getResources().getColor(R.color.white);
    }

    /**
     * Moves the checked mark and writes straight into the TimeItem objects of the current list.
     * Example: with mLastIndex 3, checkItem(5) sets item 3 to "1" and item 5 to "2", then records
     * 5. A later checkItem(-1) sets item 5 back to "1" and records -1. Indexes other than -1 must
     * be valid positions in the list.
     */
    public void checkItem(int selectIndex) {
        if (selectIndex == -1 && mLastIndex != -1) {
            mTimeItems.get(mLastIndex).state = "1";
        } else if (selectIndex != -1){
            if (mLastIndex != -1) {
                mTimeItems.get(mLastIndex).state = "1";
            }
            mTimeItems.get(selectIndex).state = "2";
        }
        notifyDataSetChanged();
        mLastIndex = selectIndex;
    }

    public void setList(ArrayList<TimeItem> data) {
        mTimeItems = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTimeItems == null ? 0 : mTimeItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Reuses convertView and its tagged ViewHolder when the list recycles a row, and inflates
        // only when no view is given.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_time_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TimeItem timeItem = mTimeItems.get(position);

        holder.timeItem.setText(timeItem.time);

        // Clears any listener left from the view's previous item, so recycled disabled or checked
        // slots do not react; only the "1" branch sets one again.
        holder.timeItem.setOnClickListener(null);
        // state must not be null, because equals is called on it and a null state throws
        // NullPointerException.
        if (timeItem.state.equals("0")) {
            holder.timeItem.setBackground(disableShape);
            holder.timeItem.setTextColor(disableColor);
        } else if (timeItem.state.equals("1")) {
            holder.timeItem.setBackground(enableShape);
            holder.timeItem.setTextColor(enableColor);
            // The bound position is captured here. The listener decides whether to call checkItem,
            // so tapping does not change any state by itself.
            holder.timeItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null) {
                        mListener.onTimeCheck(position);
                    }
                }
            });
        } else {
            holder.timeItem.setBackground(checkShape);
            holder.timeItem.setTextColor(checkColor);
        }

        return convertView;
    }

    public void setOnTimeCheckListener(OnTimeCheckListener listener) {
        mListener = listener;
    }

    public void selectTech(int listPosition, TechnicianEntity data) {

    }

}
