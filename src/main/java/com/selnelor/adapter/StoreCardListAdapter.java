/*
 * Shows a store's service cards in a RecyclerView. Row 0 is a banner built from the first element
 * of bannerList, and each later row is one list entry whose total is positive. getListIndex turns
 * a row into a list index and getRowForIndex turns an index back into a row. Each card row fills a
 * grid with a StoreMultiCardAdapter and may show a load-more control. Grid taps and load-more taps
 * reach OnItemClickListener with the list index. setBannerList must be called before the header is
 * bound.
 */
package com.selnelor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.StoreProjectEntity;
import com.selnelor.ui.widget.banner.StoreLoopBannerView;
import com.selnelor.ui.widget.gridview.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺详情中服务卡项  -------列表
 */

public class StoreCardListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdapterView.OnItemClickListener {
    private static final String TAG = "StoreCardListAdapter";
    private Context mContext;
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_NORMAL = 1;

    private ArrayList<StoreProjectEntity> mCardProjectList;
    private OnItemClickListener mOnItemClickListener;
    private StoreLoopBannerView.OnBannerClickListener onBannerClickListener;
    /**
     * Returned by getTitles. It stays null until setList receives a non-null list.
     */
    private String[] mTitles;

    /**
     * Only element 0 is read, and onBindViewHolder needs it set and non-empty before the header
     * binds.
     */
    private ArrayList<StoreProjectEntity> bannerList;

    /**
     * Returned by getItemCount. Only setList(list) recomputes it.
     */
    private int count;


    public StoreCardListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public StoreCardListAdapter(Context context, String orderType) {
        this.mContext = context;
    }

    public void setBannerList(ArrayList<StoreProjectEntity> bannerList) {
        // Sends no notification, so the new banner appears the next time the header is bound.
        this.bannerList = bannerList;
    }

    /**
     * The row count is one banner row plus one row per entry with a positive total. A null or
     * empty list gives 0, and totals of 5, 0, 2 give 3. mTitles has four slots, filled by each
     * entry's list index. Entries with a total of 0 leave their slot null.
     */
    public void setList(ArrayList<StoreProjectEntity> list) {
        //由于有banner轮播图  所以初始值为1（没有卡项时也没有banner，不留空行）
        count = list != null && list.size() > 0 ? 1 : 0;
        if (list != null) {
            //用来存放四项目并且包含次卡的类型
            mTitles = new String[4];
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getTotal() > 0) {
                    count++;
                    mTitles[i] = list.get(i).getCardName();
                }
            }
        }
        WMHLog.e(TAG, "count:" + count);
        this.mCardProjectList = list;
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new list but keeps count, so the number of rows does not change. The list index
     * is turned into its row, past the banner row. The non-empty payload sends the bind to setCommonItem, so the banner
     * is not rebuilt.
     */
    public void setList(int position, ArrayList<StoreProjectEntity> list) {
        this.mCardProjectList = list;
        WMHLog.d("zzzzzzzzz>");
        // With totals 5, 0, 2 and position 2, getRowForIndex returns row 2.
        notifyItemChanged(getRowForIndex(position), "item_refresh");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // A header view type only arises for a non-empty list. Views are inflated with no parent.
        if (viewType == ITEM_TYPE_HEADER && mCardProjectList.size() > 0){
            return new HeaderViewHolder(View.inflate(mContext, R.layout.item_card_project_header, null));
        }else{
            return new CardViewHolder(View.inflate(mContext, R.layout.item_card_project_list, null));
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        // Any payload, such as "item_refresh", rebinds only the card content and skips the banner
        // setup.
        if(payloads.isEmpty()) onBindViewHolder(holder, position);
        else setCommonItem(holder,position);
    }

    private void setCommonItem(final RecyclerView.ViewHolder holder,final int position) {
        if (holder instanceof CardViewHolder){

            final CardViewHolder cardHolder = (CardViewHolder) holder;
            // Rows after the header show the entries with a positive total, in order. The listener
            // gets this list index, not the row position.
            final int realIndex = getListIndex(position);
            // getListIndex returns -1 when no positive-total entry matches the row, and the row is
            // then left untouched.
            if (realIndex < 0) return;
            final StoreProjectEntity entity = mCardProjectList.get(realIndex);
            if (entity != null) {
                cardHolder.tvType.setText(entity.getCardName());
                final int total = entity.getTotal();
                // A new grid adapter is created on every bind, so the grid always reflects the
                // entity's current product list.
                cardHolder.cardGridView.setAdapter(new StoreMultiCardAdapter(mContext, entity.getProList()));
                cardHolder.cardGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int projectIndex, long id) {
                        if (mOnItemClickListener != null)
                            mOnItemClickListener.onItemClick(realIndex,projectIndex);
                    }
                });

                // 如果有更多，显示加载更多按钮
                if (total > 4 && entity.getProList().size() < total) {
                    cardHolder.loadContainer.setVisibility(View.VISIBLE);
                    cardHolder.pbLoadMore.setVisibility(View.GONE);
                    cardHolder.loadContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The progress bar is hidden again the next time this row is bound.
                            cardHolder.pbLoadMore.setVisibility(View.VISIBLE);
                            if (mOnItemClickListener != null)
                                mOnItemClickListener.onLoadMore(realIndex,entity.getCardType());
                        }
                    });
                } else {
                    cardHolder.loadContainer.setVisibility(View.GONE);
                    cardHolder.pbLoadMore.setVisibility(View.GONE);
                }

            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder){
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            // bannerList must be non-null and hold at least one element. An empty product list
            // hides the banner.
            if (bannerList.get(0) != null && bannerList.get(0).getProList() != null && bannerList.get(0).getProList().size() > 0) {
                headerHolder.storePicture.setVisibility(View.VISIBLE);
                headerHolder.storePicture.setData(bannerList.get(0).getProList());
                headerHolder.storePicture.setOnBannerListener(onBannerClickListener);
            } else {
                headerHolder.storePicture.setVisibility(View.GONE);
            }

        }else if (holder instanceof CardViewHolder){
            setCommonItem(holder,position);

        }
    }


    /**
     * The returned index is that of the position-th entry with a positive total, counting from 1
     * because row 0 is the header. With totals 5, 0, 2, position 1 gives 0 and position 2 gives 2.
     * Position 0 gives -1, since the pre-incremented row is never 0.
     */
    private int getListIndex(int position) {
        int row = 0;
        for (int i = 0; mCardProjectList != null && i < mCardProjectList.size(); i++) {
            if (mCardProjectList.get(i).getTotal() > 0 && ++row == position) return i;
        }
        return -1;
    }

    /**
     * Counts positive-total entries from 0 up to and including index. With totals 5, 0, 2, index 0
     * gives 1, index 1 gives 1 and index 2 gives 2.
     */
    private int getRowForIndex(int index) {
        int row = 0;
        for (int i = 0; mCardProjectList != null && i <= index && i < mCardProjectList.size(); i++) {
            if (mCardProjectList.get(i).getTotal() > 0) row++;
        }
        return row;
    }

    @Override
    public int getItemViewType(int position) {
        // A null or empty list makes every row a normal card row.
        if (mCardProjectList == null || mCardProjectList.size() <= 0)
            return ITEM_TYPE_NORMAL;

        if (position == 0)
            return ITEM_TYPE_HEADER;

        return ITEM_TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public String[] getTitles() {
        return mTitles;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    public interface OnItemClickListener {
        /**
         * In the calls shown, the first argument is the card's list index and the second is the
         * product's position in the grid.
         */
        void onItemClick(int type, int cardDetailPosition);
        void onLoadMore(int type, int cardType);
    }

    public void addOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void addBannerClickListener(StoreLoopBannerView.OnBannerClickListener listener) {
        onBannerClickListener = listener;
    }


    public static class CardViewHolder extends RecyclerView.ViewHolder{
        TextView tvType, tvLoadMore;
        MyGridView cardGridView;
        ProgressBar pbLoadMore;
        RelativeLayout loadContainer;

        public CardViewHolder(View itemView) {
            super(itemView);
            tvType = (TextView) itemView.findViewById(R.id.tv_card_type);
            tvLoadMore = (TextView) itemView.findViewById(R.id.tv_load_more);
            pbLoadMore = (ProgressBar) itemView.findViewById(R.id.pb_load_more);
            cardGridView = (MyGridView) itemView.findViewById(R.id.card_grid_view);
            loadContainer = (RelativeLayout) itemView.findViewById(R.id.rl_load_container);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        StoreLoopBannerView storePicture;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            storePicture = (StoreLoopBannerView) itemView.findViewById(R.id.iv_store_picture_header);
        }
    }


    /**
     * Assumes two columns, so 5 products give 3 rows. It measures the first `rows` item views with
     * unspecified specs, adds the spacing between rows plus 200 px, and sets that sum as the grid
     * height. Three rows of 100 px with 10 px spacing give 300 + 20 + 200 = 520.
     */
    private void measureAdapter(GridView gridView){

        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null) return ;

        int totalHeight = 0;
        int rows = 0;
        if (adapter.getCount() % 2 == 0){
            rows = adapter.getCount() / 2;
        }else {
            rows = adapter.getCount() / 2 + 1;
        }

        for(int i = 0;i < rows;i++){
            View listItem = adapter.getView(i, null, gridView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        WMHLog.d("aaaaaaa>" + gridView.getVerticalSpacing() * (rows - 1));
        totalHeight = totalHeight + (gridView.getVerticalSpacing() * (rows - 1) + 200);
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
