/*
 * Shows message types as a RecyclerView list of names and reports the tapped row's position to a
 * listener given at construction or later. The adapter is the one click handler for every row:
 * each row root gets it once when created, and each bind writes the current position into that
 * root's tag, which onClick reads back. updateItemsData swaps the list reference and redraws, and
 * a null list gives no rows.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.SendMessBean;

import java.util.List;

public class sendMessAdapter extends RecyclerView.Adapter<sendMessAdapter.ContactHolder> implements View.OnClickListener {

    private Context mContext;
    private List<SendMessBean> mDatas;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(int position);
    }

    public sendMessAdapter(List<SendMessBean> datas, Context context, OnRecyclerViewItemClickListener listener) {
        this.mDatas = datas;
        this.mContext = context;

        setOnItemClickListener(listener);
    }


    public void updateItemsData(List<SendMessBean> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_send_mess, parent, false);
        ContactHolder contactHolder = new ContactHolder(view);
        // Setting the listener once at creation is enough, because the position lives in the tag
        // that each bind rewrites.
        contactHolder.ll_rootview.setOnClickListener(this);

        return contactHolder;
    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, int position) {

        final SendMessBean bean = mDatas.get(position);

        // Stores the position as an Integer so that the cast in onClick succeeds; the tag is
        // refreshed whenever the view is rebound to another row.
        holder.ll_rootview.setTag(position);

        // Null and empty type names both show as empty text.
        holder.tv_send_mess.setText(TextUtils.isEmpty(bean.getTypeName())?"":bean.getTypeName());
    }

    @Override
    public int getItemCount() {

        int itemCount = 0;
        if (mDatas != null) {
            itemCount = mDatas.size();
        }
        return itemCount;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while no listener is set, including when null was passed to the
        // constructor.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick((Integer) v.getTag());
        }
    }


    public void setOnItemClickListener(OnRecyclerViewItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    class ContactHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_rootview;
        private TextView tv_send_mess;
        public ContactHolder(View view) {
            super(view);

            ll_rootview  = (LinearLayout) view.findViewById(R.id.ll_rootview);
            tv_send_mess = (TextView) view.findViewById(R.id.tv_send_mess);
        }
    }
}
