/*
 * Backs a ListView list of technicians, showing a logo, name, combined level and post, praise
 * count, and a selected mark taken from each entity's own flag. getView reuses rows through a
 * holder stored in the view's tag. Single selection is kept by selectTech, which tracks the last
 * chosen index in mLastPosition, clears that entity's flag when another is chosen or when -1 is
 * passed, stores the given entity at the new index, and redraws the list. Taps on a logo only
 * report the position; the selection itself changes only through selectTech.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.selnelor.R;
import com.selnelor.entity.store.TechnicianEntity;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class TechnicianListAdapter extends BaseAdapter {
    private static final String TAG = TechnicianListAdapter.class.getSimpleName();

    private List<TechnicianEntity> mTechnicians;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * -1 means no technician has been selected through selectTech yet.
     */
    private int mLastPosition = -1;

    public TechnicianListAdapter(Context context){
        mContext = context;
    }

    public void setList(ArrayList<TechnicianEntity> list) {
        mTechnicians = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTechnicians == null?0:mTechnicians.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every row, and getItemId returns 0, so callers read entities from their
        // own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Keeping the holder in the tag lets a recycled row skip the findViewById lookups.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_technician_list,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TechnicianEntity technicianEntity = mTechnicians.get(position);
        final ViewHolder finalHolder = holder;
        Glide.with(mContext)
                .load(UrlUtils.getImageUrl(technicianEntity.getLogoUrl()))
                .centerCrop()
                .placeholder(R.drawable.logo_tech)
                .error(R.drawable.logo_tech)
                .dontAnimate()
                .into(finalHolder.technicianLogo);

        // Visibility follows the entity's selected flag, not mLastPosition.
        holder.ivSelected.setVisibility(technicianEntity.isSelected() ? View.VISIBLE : View.GONE);
        holder.technicianName.setText(technicianEntity.getName());
        String level = technicianEntity.getLevel() == null?"":technicianEntity.getLevel();
        String post = technicianEntity.getPost() == null?"":technicianEntity.getPost();
        // Null parts become empty strings; level "A" with post "B" gives "AB", and two empty parts
        // show the fallback text.
        level = TextUtils.isEmpty(level + post) ?"没有职级":(level+post);
        holder.technicianLevel.setText(level);
        holder.praiseCount.setText(technicianEntity.getGoodCommentTimes());
        // Only the logo is clickable, and it reports the position this row was last bound to.
        holder.technicianLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onTechSelected(position);
                }
            }
        });
        return convertView;
    }

    public void selectTech(int position, TechnicianEntity technicianEntity) {
        // Passing -1 only clears the last selected entity's flag.
        if (position==-1) {
            //反选
            if (mLastPosition != -1)
                mTechnicians.get(mLastPosition).setSelected(false);
        } else {
            //选择
            if (mLastPosition != position && mLastPosition != -1) {
                //反选
                mTechnicians.get(mLastPosition).setSelected(false);
            }
            // The supplied entity replaces the list entry, so its own selected flag decides how
            // the row is drawn. For example, with mLastPosition 2, selectTech(4, e) clears entry
            // 2, stores e at 4 and sets mLastPosition to 4.
            mTechnicians.set(position,technicianEntity);
            mLastPosition = position;
        }
        //刷新
        notifyDataSetChanged();
    }

    public void addOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class ViewHolder {
        ImageView technicianLogo;
        ImageView ivSelected;
        TextView technicianName;
        TextView technicianLevel;
        TextView praiseCount;

        public ViewHolder(View view){
            // The logo view must be a CircleImageView, or this cast fails.
            technicianLogo = (CircleImageView) view.findViewById(R.id.iv_technician_logo);
            ivSelected = (ImageView)view.findViewById(R.id.iv_technician_select);
            technicianName = (TextView) view.findViewById(R.id.tv_technician_name);
            technicianLevel = (TextView) view.findViewById(R.id.tv_technician_level);
            praiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
        }
    }

    public interface OnItemClickListener {
        void onTechSelected(int position);
    }
}
