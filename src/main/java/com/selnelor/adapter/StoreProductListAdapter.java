/*
 * Shows a product list, optionally topped by a header row that holds a looping banner of store
 * pictures. When a header view is set, adapter position 0 is the header and each product sits one
 * position later, so getItemViewType, getItemCount, getRealPosition and the bind code all shift by
 * one for it. setData supplies the banner pictures and the product list together and refreshes
 * everything. onAttachedToRecyclerView lets the header fill a whole grid row while products take
 * one cell each. Clicks go to listeners that must be registered first, and each slot holds a
 * single listener.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selnelor.R;
import com.selnelor.entity.ProductEntity;
import com.selnelor.ui.widget.banner.StoreLoopBannerView;
import com.selnelor.utils.UrlUtils;

import java.util.List;

public class StoreProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = StoreProductListAdapter.class.getSimpleName();
    private List<ProductEntity> mProducts;
    private List<ProductEntity> storeImg;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private StoreLoopBannerView.OnBannerClickListener bannerClickListener;
    /**
     * Null until addHeaderView is called; whether it is set is the only thing that decides if
     * position 0 is a header.
     */
    private View mHeaderView;

    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_NORMAL = 1;

    public StoreProductListAdapter(Context context){
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType reports the header type only when mHeaderView is set, and every header
        // holder wraps that same view instance.
        if(mHeaderView != null && viewType == ITEM_TYPE_HEADER){
            return new HeaderViewHolder(mHeaderView);
        }
        // Inflating with a null parent means the item's root layout_ attributes are not applied
        // against the RecyclerView.
        View view = View.inflate(mContext, R.layout.item_store_product_list,null);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(getItemViewType(position) == ITEM_TYPE_HEADER) {
            HeaderViewHolder headerViewHolder = ((HeaderViewHolder)holder);
            // An unset or empty picture list hides the banner instead of showing an empty one.
            if(storeImg != null && storeImg.size() > 0) {
                headerViewHolder.storePicture.setVisibility(View.VISIBLE);
                headerViewHolder.storePicture.setData(storeImg);
                headerViewHolder.storePicture.setOnBannerListener(bannerClickListener);
            } else {
                headerViewHolder.storePicture.setVisibility(View.GONE);
            }
            return;
        }

        final ProductViewHolder productViewHolder = ((ProductViewHolder)holder);
        // With a header, product rows start at adapter position 1, so the list index is one less:
        // position 3 binds mProducts.get(2). The click listener reports that same index.
        final int realPosition = mHeaderView == null ? position : position - 1;
        //点击事件
        productViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(realPosition);
                }
            }
        });
        // Parity is taken on the adapter position, header included, so it alternates which of
        // view1 and view2 shows; with a header, the first product is at position 1, which is odd,
        // so view1 is visible.
        if (position%2==0){
            productViewHolder.view1.setVisibility(View.GONE);
            productViewHolder.view2.setVisibility(View.VISIBLE);
        }else{
            productViewHolder.view1.setVisibility(View.VISIBLE);
            productViewHolder.view2.setVisibility(View.GONE);
        }
        ProductEntity projectEntity = mProducts.get(realPosition);
        if(projectEntity != null) {
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(projectEntity.getPic()))
                    .centerCrop()
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .into(productViewHolder.productPicture);
            productViewHolder.productTitle.setText(projectEntity.getPName());
            // A null price is shown as 0, and any other value is parsed as a double, so
            // non-numeric text throws NumberFormatException; for example "12.5" becomes "¥12.50".
            String price = "¥"+String.format("%.2f", (null == projectEntity.getPrice()? 0 : Double.valueOf(projectEntity.getPrice())));
            productViewHolder.productPrice.setText(price);
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView == null){
            return ITEM_TYPE_NORMAL;
        }
        if(position == 0){
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // Uses the holder's layout position and removes the header offset, so the header itself
        // maps to -1.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position -1;
    }

    public void addHeaderView(View headerView){
        // Only one header is held, and a second call replaces the stored view.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView(){
        return mHeaderView;
    }

    /**
     * Both lists are kept by reference, and the whole adapter is rebound.
     */
    public void setData(List<ProductEntity> storePicture, List<ProductEntity> projects) {
        storeImg = storePicture;
        mProducts = projects;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Six products with a header give 7 rows. With a header but no product list the count is
        // 0, so the header is not shown either.
        return mHeaderView == null ? (mProducts != null?mProducts.size():0) : (mProducts != null ? mProducts.size()+1:0);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets the span lookup, and it must already be set on the
        // RecyclerView when the adapter attaches for this to run.
        if(manager instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager)manager;
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a 2-span grid the header returns 2 and fills the row, while each product
                    // returns 1.
                    return getItemViewType(position) == ITEM_TYPE_HEADER ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; a null listener means taps do nothing.
        mOnItemClickListener = listener;
    }

    public void addBannerClickListener(StoreLoopBannerView.OnBannerClickListener listener){
        bannerClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class HeaderViewHolder  extends  RecyclerView.ViewHolder {
        StoreLoopBannerView storePicture;
        public HeaderViewHolder(View headerView) {
            super(headerView);
            // The header layout must contain iv_store_picture_header as a StoreLoopBannerView, or
            // this cast fails.
            storePicture = (StoreLoopBannerView) headerView.findViewById(R.id.iv_store_picture_header);
        }
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView productPicture;
        TextView productTitle;
        TextView productPrice;
        View view1;
        View view2;

        public ProductViewHolder(View itemView) {
            super(itemView);
            productPicture = (ImageView)itemView.findViewById(R.id.iv_product_picture);
            productTitle = (TextView)itemView.findViewById(R.id.tv_product_title);
            productPrice = (TextView)itemView.findViewById(R.id.tv_product_price);
            view1 = itemView.findViewById(R.id.view1);
            view2 = itemView.findViewById(R.id.view2);
        }
    }
}
