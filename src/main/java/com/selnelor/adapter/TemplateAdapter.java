/*
 * Lists invitation templates as rows showing a store image, store name and address, with a share
 * area. getView recycles rows through a holder kept in the view's tag and, for each non-null
 * entry, attaches new click listeners: the share frame calls onShare and the whole row calls
 * onItem, each with that row's entity. setList swaps in a new list and redraws the rows, and
 * addListener sets the one listener both callbacks go to.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.InviteTempsEntity;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class TemplateAdapter extends BaseAdapter {
    private static final String TAG = TemplateAdapter.class.getSimpleName();

    private List<InviteTempsEntity> mTemplates;
    private Context mContext;
    private OnTemplateListener mListener;

    public TemplateAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mTemplates == null ? 0 : mTemplates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, and ids are 0, so entities reach callers only through the
        // listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_invite_template, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InviteTempsEntity bean = mTemplates.get(position);

        // A null entry skips binding, so a recycled row keeps the content and listeners from its
        // previous use.
        if(bean != null) {
            // Listeners are attached again on every getView, so a recycled row reports the entity
            // it shows now.
            holder.flShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onShare(bean);
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItem(bean);
                    }
                }
            });
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(bean.getStrorepic()))
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .into(holder.ivLogo);
            holder.tvName.setText(bean.getStorename());
            holder.tvAddress.setText(bean.getStoreaddress());
        }
        return convertView;
    }

    public void setList(List<InviteTempsEntity> list){
        // The list is kept by reference and not copied.
        mTemplates = list;
        notifyDataSetChanged();
    }

    public void addListener(OnTemplateListener listener) {
        mListener = listener;
    }

    static class ViewHolder {
        ImageView ivLogo;
        TextView tvName;
        TextView tvAddress;
        FrameLayout flShare;

        public ViewHolder(View view) {
            ivLogo = (ImageView) view.findViewById(R.id.iv_store_logo);
            tvName = (TextView) view.findViewById(R.id.tv_store_name);
            tvAddress = (TextView) view.findViewById(R.id.tv_store_address);
            // The share area must be a FrameLayout in the layout, or this cast fails.
            flShare = (FrameLayout) view.findViewById(R.id.fl_share);
        }
    }

    public interface OnTemplateListener {
        void onShare(InviteTempsEntity temp);
        void onItem(InviteTempsEntity temp);
    }
}
