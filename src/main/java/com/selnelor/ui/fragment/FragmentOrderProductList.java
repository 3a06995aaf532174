/*
 * Shows the goods of one order as a vertical list of cards. The order id given to newInstance is
 * sent as JSON on a background thread, and the reply is parsed into products and handed to the
 * adapter. The first time the user sees the fragment and every pull-to-refresh both call initNet,
 * which ends by stopping the refresh spinner on success or failure. initUi must have created
 * swipeRefreshLayout and adapter before initNet runs. Each card shows the unit price times the
 * count and the total, and a tap opens StoreCardDetailActivity for that product.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.OrderReq;
import com.selnelor.entity.PartnerItem;
import com.selnelor.ui.activity.StoreCardDetailActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

@SuppressLint("StaticFieldLeak")
public class FragmentOrderProductList extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;

    /**
     * Set only by newInstance and copied into every request made by initNet.
     */
    private String orderUuid;

    public static FragmentOrderProductList newInstance(String orderUuid) {
        FragmentOrderProductList fragment = new FragmentOrderProductList();
        fragment.orderUuid = orderUuid;
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment as the IBaseView.InitUI callback, so the views that initUi looks up
        // come from fragment_order_list.
        showContentView(R.layout.fragment_order_list, this);
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Cards get a 15 pixel gap above, left and right, in raw pixels rather than dp, and no
        // bottom gap, so the gap between two cards comes only from the top offset.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull
                    RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.top = 15;
                outRect.left = 15;
                outRect.right = 15;
            }
        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Binding lets setEmptyView below inflate its layout against this RecyclerView, so the
        // empty view shows whenever the data list is empty.
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(1);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    private void initNet() {
        // Runs on the thread pool executor rather than the default serial one, so this request is
        // not queued behind other AsyncTasks in the app.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                OrderReq req = new OrderReq(mContext);
                req.setOrderUuid(orderUuid);
                Gson gson = new Gson();
                String param = gson.toJson(req);
                String result = null;
                try {
                    // An IOException leaves result null, and onPostExecute then takes the error
                    // path.
                    result = BaseNetwork.syncPost(UrlUtils.getOrderGoodsListUrl(), param, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                // A null or empty reply only stops the spinner and leaves the current list on
                // screen.
                if (S.isNotEmpty(result)) {
                    // When responseFilter returns true, the reply is handled as a failure and is
                    // not parsed.
                    if (responseFilter(result)) {
                        onError();
                        return;
                    }
                    // The empty anonymous subclass keeps ArrayList<PartnerItem.Product> as its
                    // generic superclass type argument, which stays readable at runtime for deal.
                    ArrayList<PartnerItem.Product> list = new GsonUtil<ArrayList<PartnerItem.Product>>() {
                    }.deal(result);
                    onResponse(list);
                } else {
                    onError();
                }
            }

            private void onResponse(ArrayList<PartnerItem.Product> list) {
                // Both outcomes end the refresh, whether it was started by onFirstUserVisible or
                // by a pull.
                swipeRefreshLayout.setRefreshing(false);
                adapter.setNewData(list);
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Posting delays the spinner and the request until the layout's message queue runs, after
        // the view is attached, so setRefreshing(true) takes visible effect.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @Override
    public void onRefresh() {
        initNet();
    }

    @Override
    protected void destroyViewAndThing() {

    }

    private class MyAdapter extends BaseQuickAdapter<PartnerItem.Product, BaseViewHolder> implements View.OnClickListener {

        /**
         * Hex colour passed to S.getSearchText to colour the price part of each price line.
         */
        private String colorPrice = "#D43C33";

        public MyAdapter() {
            super(R.layout.item_product_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, PartnerItem.Product item) {
            helper.setText(R.id.goodsName, item.getProductName());
            // Falls back to the apply name when the product has no specification.
            helper.setText(R.id.desc, S.isNotEmpty(item.getSpecification()) ? item.getSpecification() : item.getApplyName());

            ImageView img = helper.getView(R.id.goodsIcon);
            Glide.with(FragmentOrderProductList.this).load(UrlUtils.getImageUrl(item.getProductPic())).centerCrop()
                    .placeholder(R.drawable.shape_default_image).error(R.drawable.shape_default_image).into(img);

            String price = S.getPriceString(item.getUnitPrice());
            // The unit price text is both shown and passed as the part to colour. With unit price
            // 12.5 and count 2, this line shows the formatted 12.5 followed by " × 2".
            helper.setText(R.id.goodsPrice, S.getSearchText(price + " × " + item.getCount(), price, colorPrice));

            // The total is computed here from unit price times count, so the same example gives
            // getPriceString of 25.
            price = S.getPriceString(item.getUnitPrice() * item.getCount());
            helper.setText(R.id.orderPrice, S.getSearchText("总价值：" + price, price, colorPrice));

            // The product is stored on the card so the single shared click listener can tell which
            // card was tapped.
            helper.getView(R.id.cardView).setTag(item);
            helper.getView(R.id.cardView).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PartnerItem.Product tag = (PartnerItem.Product) v.getTag();
            // Builds the detail entity from the tapped product's id, as a string, and its apply
            // name.
            DetailEntity entity = new DetailEntity("6", String.valueOf(tag.getId()), 0, tag.getApplyName());
            Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
            intent.putExtra("data", entity);
            // The detail screen is opened with showOnly set to true.
            intent.putExtra("showOnly", true);
            startActivity(intent);
        }
    }

}
