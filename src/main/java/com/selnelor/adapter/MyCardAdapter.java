/*
 * Lists a user's cards, showing store, picture, card name, a type label and a remaining-value
 * line. The state given to the constructor controls whether the remaining count or balance comes
 * from the entity or is shown as zero. setList swaps in a new list and redraws every row, and a
 * tap passes the position and entity to an optional listener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.MyCardEntity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class MyCardAdapter extends RecyclerView.Adapter<MyCardAdapter.RecordViewHolder> {
    private static final String TAG = "MyCardAdapter";

    private ArrayList<MyCardEntity> mCardList;
    private Context mContext;
    /**
     * 0 shows the entity's remaining times or balance; any other value shows zero text instead.
     */
    private int state;
    private OnItemClickListener mOnItemClickListener;

    public MyCardAdapter(Context context, int state, ArrayList<MyCardEntity> list) {
        mContext = context;
        mCardList = list;
        this.state = state;
    }

    /**
     * Replaces the list reference and refreshes all rows; a null list is allowed because
     * getItemCount treats it as empty.
     */
    public void setList(ArrayList<MyCardEntity> list) {
        mCardList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the item take layout params from the
        // RecyclerView, which adds the view itself.
        return new RecordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_my_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, final int position) {
        final MyCardEntity entity = mCardList.get(position);
        // Null entries are skipped and bind nothing.
        if (entity != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is optional; taps before one is registered do nothing.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, entity);
                    }
                }
            });
            holder.tvStoreName.setText(entity.getStoreName());
            Glide.with(mContext).load(UrlUtils.getImageUrl(entity.getCardPic())).placeholder(R.drawable.project_placeholder).error(R.drawable.project_placeholder).into(holder.tvLogo);
            holder.tvProName.setText(entity.getCardName());
            // Starting from empty texts means an unlisted card type, for example 3, shows no type
            // label and no remaining line.
            String txt = "";
            holder.tvType.setText("");
            switch (entity.getCardType()) {
                case 0:
                    holder.tvType.setText("疗程卡");
                    // With remainTimes 5, state 0 gives "剩余5次"; any other state gives "剩余0次".
                    txt = state == 0 ? "剩余" + entity.getRemainTimes() + "次" : "剩余0次";
                    break;
                case 1:
                    holder.tvType.setText("综合卡");
                    // String.format uses the default locale, so 12.5 becomes "剩余12.50元" with a
                    // locale-dependent decimal mark.
                    txt = state == 0 ? "剩余" + String.format("%.2f元", entity.getRemainScore()) : "剩余0.00元";
                    break;
                case 2:
                    holder.tvType.setText("会员卡");
                    txt = state == 0 ? "剩余" + String.format("%.2f元", entity.getRemainScore()) : "剩余0.00元";
                    break;
                case 4:
                    holder.tvType.setText("限时卡");
                    // Time-limited cards show their expiry date whatever the state.
                    txt = "有效期至" + entity.getExpiryDate();
                    break;
            }
            holder.tvWorth.setText(txt);
        }
    }

    @Override
    public int getItemCount() {
        return mCardList == null ? 0 : mCardList.size();
    }

    public void addOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0; RecyclerView only uses ids when stable ids are enabled.
        return 0;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, MyCardEntity entity);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        TextView tvStoreName;
        TextView tvType;
        ImageView tvLogo;
        TextView tvProName;
        TextView tvWorth;

        public RecordViewHolder(View itemView) {
            super(itemView);

            tvStoreName = (TextView) itemView.findViewById(R.id.tv_store_name_my_card);
            tvType = (TextView) itemView.findViewById(R.id.tv_type_my_card);
            tvLogo = (ImageView) itemView.findViewById(R.id.iv_logo_my_card);
            tvProName = (TextView) itemView.findViewById(R.id.tv_project_name);
            tvWorth = (TextView) itemView.findViewById(R.id.tv_worth_remain);

        }
    }

}
