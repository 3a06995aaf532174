/*
 * Feeds an ExpandableListView with a two-level list: each group is a MyFriendsEntity showing a
 * store name and a friend count, and its children are that entity's FriendBean rows with avatar,
 * name, spending and highlighted profit. setList swaps the backing list and triggers a redraw,
 * after which the list view pulls counts, items and views through the BaseExpandableListAdapter
 * callbacks. Group and child rows reuse recycled views through holders kept in the view tag. A tap
 * on a child row clears that friend's new badge in both the row and the bean, then passes the
 * positions and bean to the listener given at construction.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.entity.response.MyFriendsEntity;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class MyFriendAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "MyFriendAdapter";

    private Context mContext;
    /**
     * Null until setList is called; getGroupCount then reports zero groups.
     */
    private List<MyFriendsEntity> storeFriends;
    /**
     * Label prefixes for the profit and spending lines; the profit prefix length also marks where
     * the colored span starts.
     */
    private String mProfitStr;
    private String mFriendBillStr;
    private int color;
    private OnItemClickListener mOnItemClickListener;

    public MyFriendAdapter(Context context, OnItemClickListener onItemClickListener) {
        mContext = context;
        mProfitStr = "收益：";
        mFriendBillStr = "消费：";
        color = mContext.getResources().getColor(R.color.color_d43c33);
        addItemClickListener(onItemClickListener);
    }

    public void setList(List<MyFriendsEntity> list) {
        storeFriends = list;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return storeFriends == null ? 0 : storeFriends.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Reads storeFriends without a null check, relying on the list asking only for groups
        // below getGroupCount; a null friend list counts as no children.
        List<MyFriendsEntity.FriendBean> friendlist = storeFriends.get(groupPosition).getFriendlist();
        return friendlist == null ? 0 : friendlist.size();
    }

    @Override
    public MyFriendsEntity getGroup(int groupPosition) {
        return storeFriends.get(groupPosition);
    }

    @Override
    public MyFriendsEntity.FriendBean getChild(int groupPosition, int childPosition) {
        return storeFriends.get(groupPosition).getFriendlist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Recycled rows carry their holder in the view tag, so id lookups happen only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_statistic, null);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        MyFriendsEntity group = getGroup(groupPosition);
        if (group != null) {
            // Expanded groups show the down arrow, collapsed ones the up arrow.
            holder.ivArrow.setImageResource(isExpanded ? R.drawable.icon_arrow_down : R.drawable.icon_arrow_up);
            holder.tvName.setText(group.getStorename());
            // Friend count followed by a unit character.
            holder.tvNum.setText(group.getAmount() + "人");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_statistic, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        final MyFriendsEntity.FriendBean bean = getChild(groupPosition, childPosition);
        if (bean != null) {
            String backname = bean.getBackname();
            // A blView of 1 shows the new badge; any other value hides it.
            holder.it_fr_st_new.setVisibility(bean.getBlView() == 1 ? View.VISIBLE : View.GONE);
            // backname is shown when non-empty, otherwise the nickname.
            holder.tvName.setText(TextUtils.isEmpty(backname) ? bean.getNickname() : backname);
            Glide.with(mContext).load(UrlUtils.getImageUrl(bean.getWxpic()))
                    .placeholder(R.drawable.placeholder_head).error(R.drawable.placeholder_head)
                    .into(holder.ivLogo);
            // Two decimals, rounded: a sum of 3.456 shows as 3.46 after the label.
            holder.tvBill.setText(mFriendBillStr + String.format("%.2f", bean.getSummoney()));
            String profitText = mProfitStr + String.format("%.2f", bean.getCommission());
            // Only the number is colored: with the three-character label and a commission of 12.5
            // the text is the label plus 12.50, length 8, and the span covers characters 3 to 8.
            holder.tvProfit.setText(StringUtils.getColorSpan(color, profitText, mProfitStr.length(), profitText.length()));
        }
        // Set on every bind so a recycled row reports the positions and bean it currently shows.
        holder.rl_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the badge and clearing the flag on the bean keeps the badge hidden when
                // the row is rebound.
                holder.it_fr_st_new.setVisibility(View.GONE);
                bean.setBlView(0);
                mOnItemClickListener.onItemClick(groupPosition,childPosition,bean);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    static class GroupHolder {
        TextView tvName, tvNum;
        ImageView ivArrow;

        public GroupHolder(View view) {
            tvName = (TextView) view.findViewById(R.id.tv_store_name);
            tvNum = (TextView) view.findViewById(R.id.tv_friend_count);
            ivArrow = (ImageView) view.findViewById(R.id.iv_arrow);
        }
    }

    static class ChildHolder {
        ImageView ivLogo, it_fr_st_new;
        TextView tvName, tvBill, tvProfit;
        RelativeLayout rl_root_view;

        public ChildHolder(View view) {
            rl_root_view = (RelativeLayout) view.findViewById(R.id.rl_root_view);
            ivLogo = (ImageView) view.findViewById(R.id.iv_friend_logo);
            tvName = (TextView) view.findViewById(R.id.tv_friend_name);
            tvBill = (TextView) view.findViewById(R.id.tv_friend_bill_total);
            tvProfit = (TextView) view.findViewById(R.id.tv_my_profit);
            it_fr_st_new = (ImageView) view.findViewById(R.id.it_fr_st_new);
        }
    }

    //////////////////////////Item点击监听 start///////////////////////
    public interface OnItemClickListener {
        void onItemClick(int parentPos,int childPos,MyFriendsEntity.FriendBean bean);
    }

    /**
     * Holds one listener; a later call replaces it.
     */
    public void addItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    //////////////////////////Item点击监听 end///////////////////////
}
