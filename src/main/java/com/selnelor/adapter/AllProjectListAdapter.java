/*
 * Shows a list of projects mixed with title rows, where each project row is marked added or not
 * added. setList marks as added the projects whose ids appear in a checked list. Tapping a project
 * row calls onRemove if it is added; otherwise it calls onAdd, with the add icon's window position
 * stored in entity.src. The adapter itself never sets isAdded on a tap. The update methods change
 * the isAdded flags on the shared beans and notify with the "goods_state_update" payload. The
 * three-argument onBindViewHolder then swaps only the add/delete icon instead of rebinding the
 * whole row.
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
import com.selnelor.entity.AllProListBean;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

public class AllProjectListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These two values serve both as RecyclerView view types and as the values compared against a
     * bean's type field.
     */
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_NORMAL = 1;
    private static final String TAG = "AllProjectListAdapter";

    private Context mContext;
    /**
     * Null until setList is called; getItemCount reports 0 until then.
     */
    private ArrayList<AllProListBean> mProjects;

    public AllProjectListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_NORMAL){
            return new ProductViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_all_project_list, parent, false));
        }else {
            return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_order_all_project_title, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Empty payloads mean a full rebind. Any payload (only "goods_state_update" is sent here)
        // refreshes just the icon of project rows and leaves title rows untouched.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (getItemViewType(position) == ITEM_TYPE_NORMAL) {
                AllProListBean entity = mProjects.get(position);
                ProductViewHolder viewHolder = (ProductViewHolder) holder;
                viewHolder.handlerProject.setImageResource(entity.isAdded ? R.drawable.icon_delete : R.drawable.icon_add);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A null entry returns early, leaving the holder as it was last bound.
        final AllProListBean entity = mProjects.get(position);
        if (entity == null){
            return;
        }

        if (getItemViewType(position) == ITEM_TYPE_HEADER){
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.title.setText(entity.title);

        }else {
            final ProductViewHolder viewHolder = (ProductViewHolder) holder;

            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(entity.getProjectPic()))
                    .centerCrop()
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .into(viewHolder.projectPicture);
            viewHolder.projectTitle.setText(entity.getProjectName());
            // The price is appended after the yuan sign with no number formatting.
            viewHolder.projectPrice.setText("¥" +entity.getProjectPrice());
            viewHolder.handlerProject.setImageResource(entity.isAdded ? R.drawable.icon_delete : R.drawable.icon_add);


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(mOnGoodsListener != null){
                        // The listener must update isAdded and then call an update method, because
                        // this handler only reports the tap.
                        if(entity.isAdded){
                            mOnGoodsListener.onRemove(position, entity);
                        }else {
                            // getLocationInWindow fills x and y relative to the window, giving the
                            // listener the on-screen start point of the add icon.
                            int[] start_location = new int[2];
                            viewHolder.handlerProject.getLocationInWindow(start_location);
                            entity.src = start_location;
                            mOnGoodsListener.onAdd(position,entity);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The bean type is mapped across. A bean with type 0 gets ITEM_TYPE_NORMAL (1) and is
        // bound as a project row; any other type gets ITEM_TYPE_HEADER (0) and is bound as a title
        // row.
        if (mProjects.get(position).type == ITEM_TYPE_HEADER){
            return ITEM_TYPE_NORMAL;
        }else {
            return ITEM_TYPE_HEADER;
        }
    }

    @Override
    public int getItemCount() {
        return mProjects == null ? 0 : mProjects.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * For each checked id, marks the first project in allList with that id as added. Flags already
     * set on allList are not cleared. checks must be non-null, and allList is kept by reference.
     */
    public void setList(ArrayList<AllProListBean> allList,ArrayList<AllProListBean> checks) {
        if (checks.size() > 0){
            for (int i = 0; i < checks.size(); i++) {
                long id = checks.get(i).getId();
                for (int j = 0; j < allList.size(); j++) {
                    AllProListBean entity = allList.get(j);
                    if (entity.getId() == id) {
                        entity.isAdded = true;
                        break;
                    }
                }
            }
        }
        mProjects = allList;
        notifyDataSetChanged();
    }

    /**
     * For each id in the list, clears isAdded on the first matching project; this method never
     * sets a flag to true. Every row is then notified with the payload, so only icons are redrawn.
     */
    public void updateState(ArrayList<AllProListBean> list) {
        if (mProjects == null) return;
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < mProjects.size(); j++) {
                AllProListBean order = mProjects.get(j);
                if (order.getId() == list.get(i).getId()) {
                    order.isAdded = false;
                    break;
                }
            }
        }
        notifyItemRangeChanged(0, getItemCount(), "goods_state_update");
    }

    /**
     * Clears every flag, then sets isAdded on the first match of each id in the list. Afterwards,
     * exactly those matched projects are marked added.
     */
    public void updateFromSearch(ArrayList<AllProListBean> list) {
        if (mProjects == null) return;
        for (int i = 0; i < mProjects.size(); i++) {
            AllProListBean order = mProjects.get(i);
            order.isAdded = false;
        }

        if (list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                long id = list.get(i).getId();
                for (int j = 0; j < mProjects.size(); j++) {
                    AllProListBean entity = mProjects.get(j);
                    if (entity.getId() == id) {
                        entity.isAdded = true;
                        break;
                    }
                }
            }
        }
        notifyItemRangeChanged(0, getItemCount(), "goods_state_update");
    }

    /**
     * Clears isAdded on the first project with the same id and notifies only that row. If no
     * project matches, nothing changes and nothing is notified.
     */
    public void updateState(AllProListBean entity) {
        if (mProjects == null) return;
        for (int i = 0; i < mProjects.size(); i++) {
            AllProListBean order = mProjects.get(i);
            if (order.getId() == entity.getId()) {
                order.isAdded = false;
                notifyItemChanged(i, "goods_state_update");
                break;
            }
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder{
        ImageView projectPicture;
        TextView projectTitle;
        TextView projectPrice;
        ImageView handlerProject;

        public ProductViewHolder(View itemView) {
            super(itemView);
            projectPicture = (ImageView) itemView.findViewById(R.id.iv_project_picture);
            projectTitle = (TextView) itemView.findViewById(R.id.tv_project_title);
            projectPrice = (TextView) itemView.findViewById(R.id.tv_project_price);
            projectPrice = (TextView) itemView.findViewById(R.id.tv_project_price);
            handlerProject = (ImageView) itemView.findViewById(R.id.iv_add_sub_project);
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_project_list_title);
        }
    }

    OnGoodsListener mOnGoodsListener;
    /**
     * Holds a single listener; each call replaces the previous one.
     */
    public void addOnGoodsListener(OnGoodsListener listener){
        mOnGoodsListener = listener;
    }

    public interface OnGoodsListener {
        void onAdd(int position, AllProListBean project);
        void onRemove(int position, AllProListBean task);
    }
}
