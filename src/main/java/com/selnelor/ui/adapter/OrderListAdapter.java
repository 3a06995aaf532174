/*
 * Feeds a list with a mix of month header rows and order rows, each drawn from its own layout and
 * reused through a holder stored in the view's tag. The caller builds a list of DividerItem and
 * OrderItem rows. getItemViewType sorts each row into one of the two kinds, and getView hands it
 * to getMonthView or getOrderView. Order rows turn the numeric status into a label and colour,
 * load the store logo through the shared Volley ImageLoader, and pass clicks to the one listener
 * given to setOnClickListener. That listener is attached while rows are bound, so it should be set
 * before the list is drawn.
 */
package com.selnelor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.selnelor.R;
import com.selnelor.entity.order.OrderEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
    /**
     * The two view types must stay in the range 0 to MAX_TYPE - 1, because the framework uses them
     * as indexes into its per-type pools of reused views.
     */
    public static final int TYPE_MONTH = 0;
    public static final int TYPE_ITEM = 1;
    private final int MAX_TYPE = 2;

    private Context mContext;
    /**
     * The constructor keeps the caller's list itself, so later changes to that list show up only
     * after the adapter is told to redraw.
     */
    private List<Row> mOrders;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnClickListener;

    public OrderListAdapter(Context context, List<Row> orders) {
        mContext = context;
        mOrders = orders;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The listener is attached to each order row when that row is bound, so rows already on screen
     * keep the old listener until they are drawn again.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, which also keeps getItem from being called on it.
        return mOrders == null ? 0 : mOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so IDs follow row order and do not stay with an order
        // when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return MAX_TYPE;
    }

    @Override
    public int getItemViewType(int position) {
        // Only DividerItem maps to TYPE_MONTH; every other Row counts as an order row and is later
        // cast to OrderItem.
        Row item = (Row) getItem(position);
        return item instanceof DividerItem ? TYPE_MONTH : TYPE_ITEM;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so the list's own item clicks and selection never fire. Clicks
        // arrive only through the listener set on each order row's content layout.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = null;
        switch (type) {
            case TYPE_MONTH:
                view = getMonthView(position, convertView, parent);
                break;
            case TYPE_ITEM:
                view = getOrderView(position, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * The framework recycles views by type, so a non-null convertView here was built by this
     * method and its tag holds a MonthItemHolder.
     */
    private View getMonthView(int position, View convertView, ViewGroup parent) {
        MonthItemHolder holder;
        if (convertView == null) {
            holder = new MonthItemHolder();
            convertView = mInflater.inflate(R.layout.order_list_month_item, parent, false);
            holder.orderMonthText = (TextView) convertView.findViewById(R.id.order_item_month_text);
            holder.orderYearText = (TextView) convertView.findViewById(R.id.order_item_year_text);
            convertView.setTag(holder);
        } else {
            holder = (MonthItemHolder) convertView.getTag();
        }
        String year = ((DividerItem) getItem(position)).year;
        String month = ((DividerItem) getItem(position)).month;
        holder.orderMonthText.setText(month);
        // A divider created with a null year shows only the month. The year text is hidden with
        // GONE, so it takes no space.
        if (year != null) {
            holder.orderYearText.setVisibility(View.VISIBLE);
            holder.orderYearText.setText(year);
        } else {
            holder.orderYearText.setVisibility(View.GONE);
        }
        return convertView;
    }

    private View getOrderView(int position, View convertView, ViewGroup parent) {
        OrderItemHolder holder;
        if (convertView == null) {
            holder = new OrderItemHolder();
            convertView = mInflater.inflate(R.layout.order_list_item, parent, false);
            holder.orderDateText = (TextView) convertView.findViewById(R.id.order_item_date_text);
            holder.orderStoreNameText = (TextView) convertView.findViewById(R.id.order_item_store_name);
            holder.orderTimeText = (TextView) convertView.findViewById(R.id.order_item_time);
            holder.orderProjectText = (TextView) convertView.findViewById(R.id.order_item_project);
            holder.orderStateText = (TextView) convertView.findViewById(R.id.order_item_state);
            holder.orderPoint = (TextView) convertView.findViewById(R.id.order_item_point);
            holder.orderItemImage = (ImageView) convertView.findViewById(R.id.order_item_image);
            holder.orderContentlayout = (RelativeLayout) convertView.findViewById(R.id.order_item_layout);
            holder.divider2 = convertView.findViewById(R.id.divider2);
            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }

        OrderItem item = (OrderItem) getItem(position);
        OrderEntity order = item.orderEntity;
        // Status codes: 0 waiting, 1 confirmed, -1 overdue, -2/-3/-4 cancelled, 2 booked, 3
        // complete. Codes 1, 2 and 3 share the confirmed colour. Any other code matches no branch,
        // so the label is not set here.
        if (order.getStatus() == 0) {
            holder.orderStateText.setText(R.string.order_item_confirm_wait);
            int textColor = mContext.getResources().getColor(R.color.order_item_wait_text);
            holder.orderStateText.setTextColor(textColor);
        } else if (1 == order.getStatus()) {
            holder.orderStateText.setText(R.string.order_item_confirmed);
            int textColor = mContext.getResources().getColor(R.color.order_item_confirm_text);
            holder.orderStateText.setTextColor(textColor);
        } else if (-1 == order.getStatus()) {
            holder.orderStateText.setText(R.string.order_item_overdue);
            int textColor = mContext.getResources().getColor(R.color.order_item_overdue_text);
            holder.orderStateText.setTextColor(textColor);
        }else if (-3 == order.getStatus() ||
                -2 == order.getStatus() ||
                -4 == order.getStatus()) {
            holder.orderStateText.setText(R.string.order_item_canceled);
            int textColor = mContext.getResources().getColor(R.color.order_item_refuse_text);
            holder.orderStateText.setTextColor(textColor);
        } else if (2 == order.getStatus()) {
            holder.orderStateText.setText(R.string.order_item_booked);
            int textColor = mContext.getResources().getColor(R.color.order_item_confirm_text);
            holder.orderStateText.setTextColor(textColor);
        } else if(3 == order.getStatus()){
            holder.orderStateText.setText(R.string.order_item_complete);
            int textColor = mContext.getResources().getColor(R.color.order_item_confirm_text);
            holder.orderStateText.setTextColor(textColor);
        }

        // 设置事件，传递过去的position是总的位置
        holder.orderContentlayout.setOnClickListener(this.mOnClickListener);
        // A click handler can read this tag back and call getItem with it to reach the OrderItem,
        // skipping any divider rows counted in the position.
        holder.orderContentlayout.setTag(position);

        // Characters 5 to 9 of a date string shaped "yyyy-MM-dd…" give "MM-dd". A string shorter
        // than 10 characters throws StringIndexOutOfBoundsException.
        holder.orderDateText.setText(order.getOrderDateStr().substring(5, 10));
        holder.orderStoreNameText.setText(order.getStore().getName());
        holder.orderTimeText.setText(order.getBeginTimeStr());

        // 项目列表
        StringBuffer strb = new StringBuffer();
        // Each project name is followed by two spaces, so two projects "A" and "B" give "A  B  ".
        // An empty project list hides the text.
        if (!order.getProjects().isEmpty()) {
            holder.orderProjectText.setVisibility(View.VISIBLE);
            for (ProjectEntity project : order.getProjects()) {
                strb.append(project.getName()).append("  ");
            }
        } else {
            holder.orderProjectText.setVisibility(View.GONE);
        }

        // The default logo shows while the image loads and again if it fails.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.orderItemImage,
                R.drawable.logo_icon_default, R.drawable.logo_icon_default);
        ImageLoader mImageLoader = WMHImageLoader.getInstance(mContext).getImageLoader();
        // A reused row may still have a request running for the order it showed before. Cancelling
        // it keeps that late response from replacing this order's logo.
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
        }
        // 80 and 80 are the maximum width and height the image is decoded to.
        holder.imageContainer = mImageLoader.get(UrlUtils.getImageUrl(order.getStore().getLogoUrl()), listener, 80, 80);

        // The text is set even when the view was hidden above, so it is ready if the row is later
        // reused with projects.
        holder.orderProjectText.setText(mContext.getString(R.string.order_item_projects,
                strb.toString()));

        // The isToday flag chosen by the caller selects a red dot and logo-coloured date, or a
        // grey dot and divider-coloured date.
        boolean isToay = ((OrderItem) getItem(position)).isToday;
        if (isToay) {
            // 今天
            int color = mContext.getResources().getColor(R.color.logo);
            holder.orderDateText.setTextColor(color);
            holder.orderPoint.setBackgroundResource(R.drawable.order_item_red_point);
        } else {
            // 今天以前
            int color = mContext.getResources().getColor(R.color.divider);
            holder.orderDateText.setTextColor(color);
            holder.orderPoint.setBackgroundResource(R.drawable.order_item_gray_point);
        }

        // The last row of the whole list hides its divider. INVISIBLE keeps the space, so the row
        // height stays the same as the others.
        if (position == getCount() - 1) {
            (holder.divider2).setVisibility(View.INVISIBLE);
        } else {
            (holder.divider2).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Common type for the list's rows, so one list can hold both header and order entries.
     */
    public static abstract class Row {
    }

    public static class DividerItem extends Row {
        public String month;
        public String year;

        public DividerItem(String month, String year) {
            super();
            this.month = month;
            this.year = year;
        }
    }

    public static class OrderItem extends Row {
        public OrderEntity orderEntity;
        public boolean isToday;

        public OrderItem(OrderEntity order, boolean isToday) {
            super();
            this.orderEntity = order;
            this.isToday = isToday;
        }
    }

    private final class MonthItemHolder {
        TextView orderMonthText;
        TextView orderYearText;
    }

    private final class OrderItemHolder {
        TextView orderDateText;
        TextView orderStoreNameText;
        TextView orderTimeText;
        TextView orderProjectText;
        TextView orderStateText;
        TextView orderPoint;
        ImageView orderItemImage;
        /**
         * The pending logo request is kept with the holder so it can be cancelled when the view is
         * reused.
         */
        ImageLoader.ImageContainer imageContainer;
        RelativeLayout orderContentlayout;
        View divider2;
    }

}
