/*
 * Supplies RecyclerView rows built from the group item layout, one row for each element of a list
 * that is replaced through setList. The row count is 0 while no list has been set. A single
 * OnGroupListener can be registered. Its callbacks receive a row position and a TotalProfitEntity,
 * for a tap on the item, a delete or an edit.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.response.TotalProfitEntity;

import java.util.ArrayList;
import java.util.List;

public class ProfitGroupAdapter extends RecyclerView.Adapter<ProfitGroupAdapter.GroupViewHolder> {
    private static final String TAG = "ProfitGroupAdapter";
    private Context mContext;
    /**
     * Holds elements of any type; stays null until setList is called.
     */
    private ArrayList<Object> mList;
    private OnGroupListener mListener;

    public ProfitGroupAdapter(Context context) {
        mContext = context;
    }

    /**
     * There is only one listener slot, so a second call replaces the first listener.
     */
    public void addOnGroupListener(OnGroupListener listener) {
        mListener = listener;
    }

    @Override
    public ProfitGroupAdapter.GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ProfitGroupAdapter.GroupViewHolder holder, final int position) {

    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position, List<Object> payloads) {
        // A bind with any payload skips the full bind, so the row is left as it is.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setList(ArrayList<Object> list) {
        // The caller's list is kept by reference, and every row is then refreshed.
        mList = list;
        notifyDataSetChanged();
    }

    public void newDefaultGroup() {

    }

    public interface OnGroupListener {
        void onItem(int position, TotalProfitEntity profit);

        void onDelete(int position, TotalProfitEntity profit);

        void onEdit(int position, TotalProfitEntity profit);
    }

    /**
     * Looks up each row view once, when the row is inflated, so later binds do not search the
     * layout again.
     */
    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_root_view;
        ImageView ivLogo;
        TextView tvName;
        TextView tvTotal;
        TextView tvProfit;
        TextView tvEdit;
        TextView tvDelete;
        TextView tvCount;

        public GroupViewHolder(View itemView) {
            super(itemView);
            rl_root_view = itemView.findViewById(R.id.rl_root_view);
            ivLogo = (ImageView) itemView.findViewById(R.id.iv_vip_group);
            tvName = (TextView) itemView.findViewById(R.id.tv_group_name);
            tvTotal = (TextView) itemView.findViewById(R.id.tv_member_total);
            tvCount = (TextView) itemView.findViewById(R.id.tv_profit_member_count);
            tvProfit = (TextView) itemView.findViewById(R.id.tv_group_profit);
            tvEdit = (TextView) itemView.findViewById(R.id.tv_group_edit);
            tvDelete = (TextView) itemView.findViewById(R.id.tv_group_delete);
        }
    }
}
