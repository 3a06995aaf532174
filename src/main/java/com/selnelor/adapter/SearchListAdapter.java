/*
 * Shows a RecyclerView list in one of two modes chosen by mFromId: when it is 0 the rows are
 * AllProListBean projects with an add/remove icon, and otherwise they are SearchEntity results
 * that open a detail view on tap. Callers choose the mode and data through the constructors and
 * the setList overloads, and set the keyword that StringUtils highlights in names through setKey.
 * The cart-state methods change the isAdded flags on mProList entries and then refresh the rows. A
 * refresh carrying the "goods_state_update" payload reaches the three-argument onBindViewHolder,
 * which only swaps the icon. Row taps are forwarded to the single OnGoodsListener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.entity.AllProListBean;
import com.selnelor.entity.SearchEntity;
import com.selnelor.utils.UrlUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.SearchViewHolder> {
    private static final String TAG = "SearchListAdapter";
    private Context mContext;
    /**
     * Starts at -1, so the adapter is in search-result mode until a constructor or setList sets it
     * to 0.
     */
    private int mFromId = -1;
    private List<SearchEntity> mSearchList;
    private String mKey;
    private OnGoodsListener mOnGoodsListener;
    /**
     * Binding and counting read this list only when mFromId is 0, but the cart-state methods read
     * it in either mode.
     */
    private List<AllProListBean> mProList;
    /**
     * The pattern always gives two decimal places, so 12.5 prints as "12.50" and 0.3 as "0.30".
     */
    private DecimalFormat format;

    public SearchListAdapter(Context mContext) {
        this.mContext = mContext;
        format = new DecimalFormat("0.00");
    }

    /**
     * Use catalog 0 for project mode. The list reference is stored as given, so later changes made
     * here also reach the caller's list.
     */
    public SearchListAdapter(Context mContext, List<AllProListBean> proLists, int catalog) {
        this.mContext = mContext;
        this.mProList = proLists;
        this.mFromId = catalog;
        format = new DecimalFormat("0.00");
    }

    public void setKey(String key) {
        this.mKey = key;
    }

    /**
     * Empties the list of the current mode in place, which also empties the caller's list object.
     * It refreshes only when that list had items.
     */
    public void clear() {
        if (mFromId == 0) {
            if (mProList != null && mProList.size() > 0) {
                mProList.clear();
                notifyDataSetChanged();
            }
        } else {
            if (mSearchList != null && mSearchList.size() > 0) {
                mSearchList.clear();
                notifyDataSetChanged();
            }
        }
    }

    public void setList(List<SearchEntity> list) {
        this.mSearchList = list;
        notifyDataSetChanged();
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_search_result_list, null);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position, List<Object> payloads) {
        // An empty payload means a full bind. A non-empty payload comes from the updateState calls
        // and only redraws the add/remove icon, so the image and text are not loaded again.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            AllProListBean bean = mProList.get(position);
            holder.handlerProject.setImageResource(bean.isAdded ? R.drawable.icon_delete : R.drawable.icon_add);
        }
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position) {
        if (mFromId == 0) {
            holder.handlerProject.setVisibility(View.VISIBLE);
            final AllProListBean bean = mProList.get(position);
            if (null != bean) {
                // The placeholder is shown while the image loads and again if the load fails.
                Glide.with(mContext).load(UrlUtils.getImageUrl(bean.getProjectPic())).centerCrop().placeholder(R.drawable.project_placeholder).error(R.drawable.project_placeholder).into(holder.productLogo);
                // Highlighting is applied only when a keyword is set. Otherwise the name is shown
                // as plain text.
                if (!TextUtils.isEmpty(mKey)) {
                    StringUtils.StringInterceptionChangeRed(holder.productName, bean.getProjectName(), mKey);
                } else {
                    holder.productName.setText(bean.getProjectName());
                }
                // INVISIBLE keeps the price's space in the row. A price of 8 shows as "¥8.00".
                if (bean.getProjectPrice() != null) {
                    holder.productPrice.setVisibility(View.VISIBLE);
                    holder.productPrice.setText("¥" + format.format(bean.getProjectPrice()));
                } else {
                    holder.productPrice.setVisibility(View.INVISIBLE);
                }
                // Recycled rows are reset here, because the icon always follows the current
                // isAdded flag.
                holder.handlerProject.setImageResource(bean.isAdded() ? R.drawable.icon_delete : R.drawable.icon_add);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read when the tap happens, not at bind time, so the tap follows
                    // any state change made after binding.
                    if (bean.isAdded()) {
                        //删除项目
                        if (mOnGoodsListener != null) {
                            mOnGoodsListener.onRemove(position, bean);
                        }
                    } else {
                        //添加项目
                        if (mOnGoodsListener != null) {
                            // The icon's position in the window is stored in bean.src before
                            // onAdd, so the listener receives the on-screen point where the add
                            // began.
                            int[] location = new int[2];
                            holder.handlerProject.getLocationInWindow(location);
                            bean.src = location;
                            mOnGoodsListener.onAdd(position, bean);
                        }
                    }
                }
            });

        } else {
            // Search-result mode, in which every tap goes to the detail callback.
            final SearchEntity bean = mSearchList.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //产品详情
                    if (mOnGoodsListener != null) {
                        // The type and id are passed on as strings built with String.valueOf.
                        mOnGoodsListener.onDetail(String.valueOf(bean.getpType()), String.valueOf(bean.getPid()));
                    }
                }
            });
            if (null != bean) {
                Glide.with(mContext).load(UrlUtils.getImageUrl(bean.getPic())).centerCrop().placeholder(R.drawable.project_placeholder).error(R.drawable.project_placeholder).into(holder.productLogo);
                holder.productName.setText(bean.getpName());
                // Plain text is set first, and then the highlight call rewrites the name using
                // mKey. Unlike project mode, this call runs even when no keyword is set.
                StringUtils.StringInterceptionChangeRed(holder.productName, bean.getpName(), mKey);
                // The price is converted to BigDecimal before formatting, so a price of 9.9 shows
                // as "¥9.90".
                holder.productPrice.setText("¥" + format.format(new BigDecimal(bean.getPrice())));
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list in the active mode counts as zero rows.
        if (mFromId == 0) {
            return mProList != null ? mProList.size() : 0;
        } else {
            return mSearchList != null ? mSearchList.size() : 0;
        }
    }

    /**
     * Switches the mode and the data together and redraws every row.
     */
    public void setList(int i, List<AllProListBean> proList) {
        this.mFromId = i;
        this.mProList = proList;
        notifyDataSetChanged();
    }


    /**
     * Positions at or beyond the size are ignored. Rows after the removed one are rebound because
     * their click listeners captured their old positions. With 5 items, removing position 1
     * rebinds positions 1 to 3.
     */
    public void removeItem(int position) {
        if (mProList.size() != 0 && position < mProList.size()) {
            mProList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mProList.size() - position);
        }
    }


    /**
     * For each cart item, the first product with the same id is marked added. Products not found
     * in the cart keep whatever flag they already had.
     */
    public void setList(int catalogPosition, List<AllProListBean> proList, ArrayList<AllProListBean> cartListBeanList) {
        this.mFromId = catalogPosition;
        this.mProList = proList;

        if (cartListBeanList.size() > 0) {
            for (int i = 0; i < cartListBeanList.size(); i++) {
                AllProListBean bean = cartListBeanList.get(i);
                for (int j = 0; j < mProList.size(); j++) {
                    AllProListBean product = mProList.get(j);
                    if (product.getId() == bean.getId()) {
                        product.isAdded = true;
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Each cart item found in mProList (matched by equals) is taken out, marked not added, and put
     * back at the front in cart order. For cart [A,B] and list [X,A,Y,B] the result is [A,B,X,Y].
     * The cart's own object is the one put back.
     */
    public void updateDialogRemove(ArrayList<AllProListBean> cartListBeanList) {
        if (cartListBeanList.size() > 0) {
            int k = 0;
            for (int i = 0; i < cartListBeanList.size(); i++) {
                AllProListBean bean = cartListBeanList.get(i);

                if (mProList.remove(bean)) {
                    bean.isAdded = false;
                    mProList.add(k, bean);
                    k++;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Marks as not added each product whose id matches one in ids, then refreshes every row with
     * the icon-only payload.
     */
    public void updateState(List<AllProListBean> ids) {
        if (mProList == null)
            return;
        for (int i = 0; i < ids.size(); i++) {
            for (int j = 0; j < mProList.size(); j++) {
                AllProListBean bean = mProList.get(j);
                if (bean.getId() == ids.get(i).getId()) {
                    bean.isAdded = false;
                    break;
                }
            }
        }
        notifyItemRangeChanged(0, getItemCount(), "goods_state_update");
    }

    /**
     * Marks the first product whose id matches as not added, and redraws only that row's icon.
     */
    public void updateState(AllProListBean bean) {
        if (mProList == null)
            return;
        int i;
        for (i = 0; i < mProList.size(); i++) {
            AllProListBean product = mProList.get(i);
            if (product.getId() == bean.getId()) {
                product.isAdded = false;
                notifyItemChanged(i, "goods_state_update");
                break;
            }
        }

    }

    /**
     * Looks up the row's views once, so binding does not call findViewById again.
     */
    static public class SearchViewHolder extends RecyclerView.ViewHolder {
        ImageView productLogo;
        TextView productName;
        TextView productPrice;
        public ImageView handlerProject;


        public SearchViewHolder(View itemView) {
            super(itemView);
            productLogo = (ImageView) itemView.findViewById(R.id.iv_product_logo);
            productName = (TextView) itemView.findViewById(R.id.tv_produce_name);
            productPrice = (TextView) itemView.findViewById(R.id.tv_product_price);
            handlerProject = (ImageView) itemView.findViewById(R.id.iv_add_sub_project);
        }
    }


    public void addOnGoodsListener(OnGoodsListener listener) {
        this.mOnGoodsListener = listener;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }


    /**
     * onRemove and onAdd come from project mode and carry the tapped position and bean. onDetail
     * comes from search mode.
     */
    public interface OnGoodsListener {
        void onRemove(int position, AllProListBean bean);

        void onAdd(int position, AllProListBean bean);

        void onDetail(String projectType, String projectId);

    }

}
