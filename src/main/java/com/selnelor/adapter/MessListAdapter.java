/*
 * Shows a list of push messages in a RecyclerView, with swipe-to-delete rows that open a message
 * on tap. The showType given to the constructor picks one of two layouts and binding paths for
 * every row: expense rows show store, bill number, bill time and confirm state, while other rows
 * fill their text from the message type. Row taps and delete taps report the bound position to the
 * listener set with addItemClickListener, which must be registered before the first tap because
 * the click handlers call it directly.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.BaseTimes;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.entity.push.PushMessage;
import com.selnelor.ui.widget.SwipeMenuLayout;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class MessListAdapter extends RecyclerView.Adapter<MessListAdapter.BaseViewHolder> {

    private final String TAG = MessListAdapter.class.getSimpleName();
    private final int ITEM_TYPE_EXPENSE = 0;

    /**
     * 0 selects the expense layout and binding for all rows; any other value selects the other
     * layout. It is fixed at construction, so the holder type built in onCreateViewHolder always
     * matches the cast in onBindViewHolder.
     */
    int showType;

    private Context mContext;
    private RecyclerView mAttachedRecyclerView;
    /**
     * The caller's list is kept as given, and getItemCount reads its current size on each call.
     */
    ArrayList<PushMessage> mActivities;

    public MessListAdapter(Context context, ArrayList<PushMessage> activities, int showtype) {
        mContext = context;
        showType = showtype;
        mActivities = activities;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored; only showType decides which holder is built.
        if (showType == 0) {
            // The item is inflated without a parent, so layout_* attributes on the item's root
            // element are not turned into layout params for the RecyclerView.
            return new ExpenseViewHolder(View.inflate(mContext, R.layout.item_mess_expense_list, null));
        } else {
            return new OtherViewHolder(View.inflate(mContext, R.layout.item_mess_other_list, null));
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // position is captured by the click listeners below, so each listener reports the position
        // the row had when it was bound.
        final PushMessage activityEntity = mActivities.get(position);

        if (showType == 0) {
            final ExpenseViewHolder expenseHolder = (ExpenseViewHolder) holder;
            expenseHolder.tv_mess_list_store_name.setText(activityEntity.getStorenamezoon());
            expenseHolder.tv_mess_list_num.setText(activityEntity.getBillno());
            // Bill time is formatted with BaseTimes.dateFormater3 before display.
            expenseHolder.tv_mess_list_time.setText(BaseTimes.getYearAndMonthAndDay(activityEntity.getBilltime(), BaseTimes.dateFormater3));
            expenseHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete handler ignores onDel's boolean result and then closes the swipe
                    // menu, so a recycled holder does not come back already swiped open.
                    mOnItemClickListener.onDel(position);
                    expenseHolder.sm_menu.quickClose();
                }
            });
            //设置read状态
            if (activityEntity.isRead()) {
                expenseHolder.msg_new_icon.setVisibility(View.GONE);
            } else {
                expenseHolder.msg_new_icon.setVisibility(View.VISIBLE);
            }
            //设置confirm状态
            int consume = activityEntity.isConfirm();
            // Confirm codes map to labels: 2 gives confirmed and 4 gives cancelled. Any other
            // code, for example 0, 1 or 3, falls to default and shows pending.
            switch (consume) {
                case 2:
                    expenseHolder.tv_mess_list_affirm.setText("已确认");
                    break;
                case 4:
                    expenseHolder.tv_mess_list_affirm.setText("已取消");
                    break;
                default:
                    expenseHolder.tv_mess_list_affirm.setText("待确认");
                    break;
            }
            //设置条目状态  跳转界面...
            expenseHolder.ll_rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateMsgState(activityEntity);
                    activityEntity.setRead(true);
                    expenseHolder.msg_new_icon.setVisibility(View.GONE);
                    mOnItemClickListener.onItemClick(position);
                }
            });
            // Only an error image is set, so a failed or null-URL load shows project_placeholder.
            Glide.with(mContext).load(UrlUtils.getImageUrl(activityEntity.getLogourl())).error(R.drawable.project_placeholder).into(expenseHolder.iv_mess_list_store);
        } else {
            final OtherViewHolder otherHolder = (OtherViewHolder) holder;
            otherHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onDel(position);
                    otherHolder.sm_menu.quickClose();
                }
            });
            //设置read状态
            if (activityEntity.isRead()) {
                otherHolder.msg_new_icon.setVisibility(View.GONE);
            } else {
                otherHolder.msg_new_icon.setVisibility(View.VISIBLE);
            }
            //设置条目状态  跳转界面...
            otherHolder.ll_rootview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    otherHolder.msg_new_icon.setVisibility(View.GONE);
                    updateMsgState(activityEntity);
                    mOnItemClickListener.onItemClick(position);
                }
            });

            // Colours and texts are reset before the switch because the VIP case changes colours
            // and each case fills different fields; without the reset a recycled holder would keep
            // the previous row's values.
            otherHolder.tv_mess_list_store_name.setTextColor(UIUtils.getColor(R.color.color_262626));
            otherHolder.tv_mess_list_time.setTextColor(UIUtils.getColor(R.color.color_c8c8c8));
            otherHolder.tv_mess_list_store_name.setText("");
            otherHolder.tv_mess_list_text.setText("");
            otherHolder.tv_mess_list_time.setText("");
            //设置消息状态  订单/系统/邀请
            switch (activityEntity.getMessageType()) {
                case ADD_PARTNER_SUCCESS:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    otherHolder.tv_mess_list_store_name.setText(UIUtils.getString(R.string.mess_type_add_partner));
                    otherHolder.tv_mess_list_time.setText(activityEntity.getText());
                    break;
                case ORDER_SUPPLIER:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    otherHolder.tv_mess_list_store_name.setText(activityEntity.getTitle());
                    otherHolder.tv_mess_list_time.setText(activityEntity.getText());
                    break;
                case ORDERMESSAGE:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    otherHolder.tv_mess_list_store_name.setText(activityEntity.getStorenamezoon());
                    otherHolder.tv_mess_list_text.setText(activityEntity.getTitle());
                    // Prefixes the appointment label to yuyuetime formatted with dateFormater3.
                    otherHolder.tv_mess_list_time.setText("预约" + "时间：" + BaseTimes.getYearAndMonthAndDay(activityEntity.getYuyuetime(), BaseTimes.dateFormater3));
                    break;
                case PARTNER_EARN:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    otherHolder.tv_mess_list_store_name.setText(activityEntity.getTitle());
                    otherHolder.tv_mess_list_time.setText(activityEntity.getText());
                    break;
                case PARTNER_FRIEND_MESSAGE:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    otherHolder.tv_mess_list_store_name.setText(UIUtils.getString(R.string.mess_type_customeraddbystore));
                    otherHolder.tv_mess_list_time.setText(activityEntity.getTitle());
                    break;
                case CUSTOMERADDBYSTORE:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    otherHolder.tv_mess_list_store_name.setText(UIUtils.getString(R.string.mess_type_customeraddbystore));
                    otherHolder.tv_mess_list_time.setText(activityEntity.getText());
                    break;
                // VIP invitations get a gradient background and their own name and time colours,
                // which the reset above undoes for the next row bound to this holder.
                case VIP_INVITATION:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.img_yellow_gradient);
                    otherHolder.tv_mess_list_store_name.setTextColor(UIUtils.getColor(R.color.color_d43c33));
                    otherHolder.tv_mess_list_time.setTextColor(UIUtils.getColor(R.color.color_594418));
                    otherHolder.tv_mess_list_store_name.setText(UIUtils.getString(R.string.mess_type_vip_invitation));
                    otherHolder.tv_mess_list_time.setText(activityEntity.getText());
                    break;
                // Unlisted types keep the empty texts set by the reset and only get the default
                // background.
                default:
                    otherHolder.ll_rootview.setBackgroundResource(R.drawable.white_click);
                    break;
            }
            // project_placeholder shows while loading and img_remind if loading fails.
            Glide.with(mContext).load(UrlUtils.getImageUrl(activityEntity.getLogourl())).placeholder(R.drawable.project_placeholder).error(R.drawable.img_remind).into(otherHolder.iv_mess_list_store);
        }
    }

    /**
     * Callback for row taps and delete taps; onDel's boolean result is not read by this adapter.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        boolean onDel(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    private void updateMsgState(PushMessage message) {
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows.
        if (mActivities != null && mActivities.size() > 0) {
            return mActivities.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedRecyclerView = recyclerView;
    }

    public void addItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    /**
     * Looks up the expense row's views once, so binding does no view searches.
     */
    static class ExpenseViewHolder extends BaseViewHolder {

        RelativeLayout ll_rootview;
        ImageView msg_new_icon;
        ImageView iv_mess_list_store;
        TextView tv_mess_list_store_name;
        TextView tv_mess_list_num;
        TextView tv_mess_list_time;
        TextView tv_mess_list_affirm;
        TextView iv_delete;
        SwipeMenuLayout sm_menu;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            ll_rootview = (RelativeLayout) itemView.findViewById(R.id.ll_rootview);
            msg_new_icon = (ImageView) itemView.findViewById(R.id.msg_new_icon);
            iv_mess_list_store = (ImageView) itemView.findViewById(R.id.iv_mess_list_store);
            tv_mess_list_affirm = (TextView) itemView.findViewById(R.id.tv_mess_list_affirm);
            tv_mess_list_store_name = (TextView) itemView.findViewById(R.id.tv_mess_list_store_name);
            tv_mess_list_num = (TextView) itemView.findViewById(R.id.tv_mess_list_num);
            tv_mess_list_time = (TextView) itemView.findViewById(R.id.tv_mess_list_time);
            iv_delete = (TextView) itemView.findViewById(R.id.iv_delete);
            sm_menu = (SwipeMenuLayout) itemView.findViewById(R.id.sm_menu);
        }
    }

    /**
     * Same lookup for the other layout, which also has the extra text line used by the order
     * message case.
     */
    static class OtherViewHolder extends BaseViewHolder {

        RelativeLayout ll_rootview;
        ImageView msg_new_icon;
        ImageView iv_mess_list_store;
        TextView tv_mess_list_store_name;
        TextView tv_mess_list_text;
        TextView tv_mess_list_time;
        TextView tv_mess_list_affirm;
        TextView iv_delete;
        SwipeMenuLayout sm_menu;

        public OtherViewHolder(View itemView) {
            super(itemView);
            ll_rootview = (RelativeLayout) itemView.findViewById(R.id.ll_rootview);
            msg_new_icon = (ImageView) itemView.findViewById(R.id.msg_new_icon);
            iv_mess_list_store = (ImageView) itemView.findViewById(R.id.iv_mess_list_store);
            tv_mess_list_affirm = (TextView) itemView.findViewById(R.id.tv_mess_list_affirm);
            tv_mess_list_store_name = (TextView) itemView.findViewById(R.id.tv_mess_list_store_name);
            tv_mess_list_time = (TextView) itemView.findViewById(R.id.tv_mess_list_time);
            tv_mess_list_text = (TextView) itemView.findViewById(R.id.tv_mess_list_text);
            iv_delete = (TextView) itemView.findViewById(R.id.iv_delete);
            sm_menu = (SwipeMenuLayout) itemView.findViewById(R.id.sm_menu);
        }
    }

    /**
     * Shared supertype that lets onCreateViewHolder and onBindViewHolder work with either row
     * holder.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

    }
}
