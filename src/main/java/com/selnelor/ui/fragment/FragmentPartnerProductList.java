/*
 * Shows the products of one partner item as a vertical list of cards, in the same card layout used
 * for order goods. No request is made. initNet waits one second and then hands the list from the
 * PartnerItem given to newInstance to the adapter. The first time the user sees the fragment and
 * every pull-to-refresh both go through initNet, so the spinner always shows for about a second.
 * initUi must have created swipeRefreshLayout and adapter before that. A tap on a card opens
 * StoreCardDetailActivity for that product.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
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
import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.PartnerItem;
import com.selnelor.ui.activity.StoreCardDetailActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

@SuppressLint("StaticFieldLeak")
public class FragmentPartnerProductList extends LazyFragment implements IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;

    /**
     * Set only by newInstance, and read again on every refresh, so each refresh shows the same
     * list.
     */
    private PartnerItem product;

    public static FragmentPartnerProductList newInstance(PartnerItem product) {
        FragmentPartnerProductList fragment = new FragmentPartnerProductList();
        fragment.product = product;
        return fragment;
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull
                    RecyclerView parent, @NonNull RecyclerView.State state) {
                // Each card gets 15 pixels above, left and right.
                outRect.top = 15;
                outRect.left = 15;
                outRect.right = 15;
                // The last item also gets 100 dp below it so it can scroll clear of whatever
                // covers the bottom of the screen. With three items, only position 2 gets this
                // offset.
                int pos = parent.getChildAdapterPosition(view);
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = S.dp2px(mContext, 100);
                }
            }
        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.bindToRecyclerView(recyclerView);
        adapter.openLoadAnimation(1);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    private void initNet() {
        // The fixed 1000 ms delay keeps the spinner visible for a second before the list appears.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
                // A null product gives null data, which BaseQuickAdapter's setNewData replaces
                // with an empty list, so the empty view shows.
                adapter.setNewData(product != null ? product.getProductList() : null);
            }
        }, 1000);

    }

    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Posting waits until the view is attached, so setRefreshing(true) takes visible effect
        // before initNet schedules its delayed update.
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

        private String colorPrice = "#D43C33";

        public MyAdapter() {
            super(R.layout.item_product_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, PartnerItem.Product item) {
            helper.setText(R.id.goodsName, item.getProductName());
            helper.setText(R.id.desc, S.isNotEmpty(item.getSpecification()) ? item.getSpecification() : item.getApplyName());

            ImageView img = helper.getView(R.id.goodsIcon);
            Glide.with(FragmentPartnerProductList.this).load(UrlUtils.getImageUrl(item.getProductPic())).centerCrop()
                    .placeholder(R.drawable.shape_default_image).error(R.drawable.shape_default_image).into(img);

            // The unit price is shown with the count, as in "price × count", and only the price
            // text is coloured with colorPrice.
            String price = S.getPriceString(item.getUnitPrice());
            helper.setText(R.id.goodsPrice, S.getSearchText(price + " × " + item.getCount(), price, colorPrice));

            // The total is unit price times count. For example, 12.5 and 2 give 25, which is
            // formatted by getPriceString and shown after the total value label.
            price = S.getPriceString(item.getUnitPrice() * item.getCount());
            helper.setText(R.id.orderPrice, S.getSearchText("总价值：" + price, price, colorPrice));

            // The product is stored on the card so onClick can read it back from the clicked view.
            helper.getView(R.id.cardView).setTag(item);
            helper.getView(R.id.cardView).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            PartnerItem.Product tag = (PartnerItem.Product) v.getTag();
            // The detail entity is filled from the tapped product's id, as a string, and its apply
            // name, and the detail screen is opened with showOnly set.
            DetailEntity entity = new DetailEntity("6", String.valueOf(tag.getId()), 0, tag.getApplyName());
            Intent intent = new Intent(mContext, StoreCardDetailActivity.class);
            intent.putExtra("data", entity);
            intent.putExtra("showOnly", true);
            startActivity(intent);
        }
    }

}
