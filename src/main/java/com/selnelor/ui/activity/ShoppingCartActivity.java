/*
 * Shows the user's shopping cart, loads it from the server on pull-to-refresh and lets the user
 * select items to check out or remove. Each load runs in a background task and replaces the
 * adapter data. The selection lives in selectedList, which the row checkboxes, the select-all
 * checkbox and the footer buttons all read and change. After every change, changeSelected brings
 * the footer labels, button states and total price back in line with that list. Removing items and
 * changing quantities post to the server. A removal reloads the whole list, while a quantity
 * change updates only the row and the total.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddCartRequest;
import com.selnelor.entity.ShoppingCartItem;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class ShoppingCartActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShoppingCartActivity.class);
        context.startActivity(intent);
    }


    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private boolean editMode = false;
    private MyAdapter adapter;
    private ArrayList<ShoppingCartItem> selectedList = new ArrayList<>();
    private TextView remove;
    private TextView buy;
    private View buyView;
    private AppCompatCheckBox selectAll;
    private TextView selectAllText;
    private TextView price_sum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The loading, empty and error views are prepared before the content view is shown, so
        // each state can be displayed during the first load.
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        //自定义头部布局
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_shopping_cart, this);
        // refreshData dereferences refreshLayout, which is only assigned in initUi, so this call
        // must stay after the content view is set up with this activity as its InitUI.
        refreshData();
    }


    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Assigned in initTitleBar, which runs from onCreate before the content view exists, so it is
     * already set when initUi calls changeEditMode.
     */
    private TextView tvEdit;

    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        tvEdit = (TextView) titleView.findViewById(R.id.tv_right_text);
        tvEdit.setText("编辑");
        tvEdit.setVisibility(View.VISIBLE);
        // The right-hand title text toggles edit mode through the activity's onClick, case
        // tv_right_text.
        tvEdit.setOnClickListener(this);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tv_title_name);
        tvTitle.setText("购物车");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    @Override
    public void initUi() {
        buyView = findViewById(R.id.buyView);
        buy = (TextView) findViewById(R.id.buy);
        remove = (TextView) findViewById(R.id.remove);
        selectAll = (AppCompatCheckBox) findViewById(R.id.selectAll);
        selectAllText = (TextView) findViewById(R.id.selectAllText);
        selectAll.setOnCheckedChangeListener(this);
        selectAllText.setOnClickListener(this);
        price_sum = (TextView) findViewById(R.id.price_sum);

        recyclerView = (RecyclerView) findViewById(R.id.rv_order_record);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Cards get 20 px on each side. Between neighbours they get 10 + 10 = 20 px, and
                // the first top edge and last bottom edge also get 20 px, so all gaps look equal.
                outRect.left = 20;
                outRect.right = 20;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 20;
                } else {
                    outRect.top = 10;
                }

                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = 20;
                } else {
                    outRect.bottom = 10;
                }

            }
        });

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.refresh_layout);
        initRefreshTopView(refreshLayout);
        initRefreshBottomView(refreshLayout);
        // Only pull-down refresh is used, because the whole cart arrives in one response and there
        // are no further pages to load.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableOverScroll(false);
        // The Refresh listener does the actual network load; refreshData only starts the layout's
        // refresh.
        refreshLayout.setOnRefreshListener(new Refresh());
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding has to
        // happen first.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_shopping_cart_empty_view);

        // Puts the footer into its normal state: the checkout view is shown and the remove button
        // is hidden and disabled until something is selected.
        changeEditMode(false);
        changeSelected();
    }

    /**
     * Called when select-all is unchecked. notifyDataSetChanged rebinds every row, so convert
     * unchecks each row checkbox from the now empty selectedList.
     */
    private void clearAll() {
        selectedList.clear();
        adapter.notifyDataSetChanged();
        changeSelected();
    }

    /**
     * Called when select-all is checked. It selects every loaded item, including items whose
     * isEnable is false; those are skipped by changePrice and block doBuy.
     */
    private void selectAll() {
        selectedList.clear();
        selectedList.addAll(adapter.getData());
        adapter.notifyDataSetChanged();
        changeSelected();
    }

    @SuppressLint("SetTextI18n")
    private void changeSelected() {
        // The listener is removed around setChecked so the programmatic update does not call
        // onCheckedChanged. For example, with 3 items all selected, unchecking one leaves size 2
        // != 3. Without this step, setChecked(false) would run clearAll and drop the other two
        // items as well.
        if (S.isNotEmpty(selectedList)) {

            selectAll.setOnCheckedChangeListener(null);
            selectAll.setChecked(selectedList.size() == adapter.getData().size());
            selectAll.setOnCheckedChangeListener(this);

            remove.setText("移除(" + selectedList.size() + ")");
            buy.setText("结算(" + selectedList.size() + ")");

            remove.setEnabled(true);
            buy.setEnabled(true);

            // The click listeners are only attached while something is selected. When the list is
            // empty the buttons are disabled, and onClick checks for emptiness again.
            remove.setOnClickListener(this);
            buy.setOnClickListener(this);
        } else {

            selectAll.setOnCheckedChangeListener(null);
            selectAll.setChecked(false);
            selectAll.setOnCheckedChangeListener(this);

            remove.setText("移除");
            buy.setText("结算");

            remove.setEnabled(false);
            buy.setEnabled(false);
        }
        changePrice();
    }


    /**
     * The total counts only selected items with isEnable true, each as goodsNum × finalPrice. For
     * example, 2 × 15.5 plus 1 × 10 gives 41, and a selected disabled item adds nothing.
     */
    private void changePrice() {
        if (S.isNotEmpty(selectedList)) {
            double price = 0;
            for (ShoppingCartItem item : selectedList) {
                if (item.isEnable()) {
                    price += item.getGoodsNum() * item.getFinalPrice();
                }
            }
            price_sum.setText(S.getPriceString(price));
        } else {
            price_sum.setText(S.getPriceString(0));
        }
    }

    /**
     * Edit mode swaps the checkout view for the remove button. The current selection is kept when
     * switching in either direction.
     */
    private void changeEditMode(boolean editMode) {
        if (editMode) {
            buyView.setVisibility(View.GONE);
            remove.setVisibility(View.VISIBLE);
            tvEdit.setText("取消");
        } else {
            buyView.setVisibility(View.VISIBLE);
            remove.setVisibility(View.GONE);
            tvEdit.setText("编辑");
        }
        this.editMode = editMode;
    }


    /**
     * Reached on first load and after a removal.
     */
    public synchronized void refreshData() {
        refreshLayout.startRefresh();
    }


    /**
     * Called at the start of each load result, so the refresh indicator stops whether or not the
     * response is usable.
     */
    public void stopLoading() {
        refreshLayout.finishRefreshing();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                if (S.isNotEmpty(selectedList)) {
                    doBuy();
                }
                break;

            case R.id.remove:
                if (S.isNotEmpty(selectedList)) {
                    doRemove();
                }
                break;

            case R.id.tv_right_text:
                changeEditMode(!editMode);
                break;

            case R.id.selectAllText:
                // Toggling the checkbox fires onCheckedChanged, which selects or clears every row.
                selectAll.setChecked(!selectAll.isChecked());
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doBuy() {
        // Checkout is refused as a whole if any selected item has isEnable false, and nothing is
        // passed on.
        for (ShoppingCartItem item : selectedList) {
            //只要有一个商品下架了就不能结算
            if (!item.isEnable()) {
                BaseToast.showCenterToast("已下架商品不能结算", BaseToast.ShowType.error);
                return;
            }
        }

        // The selected items are passed to the order screen; the cart list itself is left
        // unchanged here.
        OrderFormForCartActivity.startActivity(mContext, selectedList);
    }


    @SuppressLint("StaticFieldLeak")
    private void doRemove() {

        showLoadingDialog();
        AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {

            private String uuidList;

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread and joins the selected uuids with commas, for
                // example a, b, c becomes "a,b,c". get(0) needs a non-empty list, which onClick
                // checks before calling doRemove.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(selectedList.get(0).getUuid());
                for (int i = 1; i < selectedList.size(); i++) {
                    stringBuilder.append(",");
                    stringBuilder.append(selectedList.get(i).getUuid());
                }
                uuidList = stringBuilder.toString();
            }

            @Override
            protected String doInBackground(Void... params) {
                AddCartRequest request = new AddCartRequest(mContext);
                request.setUuid(uuidList);
                Gson gson = new Gson();
                String data = gson.toJson(request);
                String backData = null;
                try {
                    // An IOException leaves backData null, and that null is handed on to
                    // responseFilter in onPostExecute.
                    backData = BaseNetwork.syncPost(UrlUtils.getShoppingCartRemoveUrl(), data, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return backData;
            }

            @Override
            protected void onPostExecute(String response) {
                dismissLoadingDialog();
                // If responseFilter returns true, the list is not reloaded. Otherwise the refresh
                // reloads the cart and clears the selection.
                if (responseFilter(response)) return;
                refreshData();
            }
        };
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Attached only to the select-all checkbox; each row checkbox uses the adapter's own
        // listener.
        if (isChecked) {
            selectAll();
        } else {
            clearAll();
        }
    }

    @Override
    public void onErrorClick() {

    }

    private class Refresh extends RefreshListenerAdapter {

        @Override
        @SuppressLint("StaticFieldLeak")
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    Request request = new Request(mContext);
                    Gson gson = new Gson();
                    String data = gson.toJson(request);
                    String backData = null;
                    try {
                        backData = BaseNetwork.syncPost(UrlUtils.getShoppingCartListUrl(), data, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return backData;
                }

                @Override
                protected void onPostExecute(String response) {
                    stopLoading();
                    if (responseFilter(response)) return;
                    // The parsed list replaces the adapter data. selectedList is then cleared so
                    // it holds no objects from the previous load, and changeSelected resets the
                    // footer and the total to zero.
                    ArrayList<ShoppingCartItem> list = new GsonUtil<ArrayList<ShoppingCartItem>>() {
                    }.deal(response);
                    adapter.setNewData(list);
                    selectedList.clear();
                    changeSelected();
                }
            };
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }


    /**
     * Binds each cart row and handles its checkbox, its quantity buttons and clicks on the card.
     * It reads and changes the activity's selectedList.
     */
    private class MyAdapter extends BaseQuickAdapter<ShoppingCartItem, BaseViewHolder> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private MyAdapter() {
            super(R.layout.item_shopping_cart);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShoppingCartItem item) {
            AppCompatCheckBox checkBox = helper.getView(R.id.checkbox);
            // The tag is set before the listener and setChecked. A listener call fired while a
            // recycled row is rebound therefore refers to this row's item. Because the checked
            // state comes from selectedList, that call leaves the list as it is.
            checkBox.setTag(item);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setChecked(selectedList.contains(item));

            ImageView icon = helper.getView(R.id.icon);
            Glide.with(ShoppingCartActivity.this)
                    .load(UrlUtils.getImageUrl(item.getProductPic()))
                    .error(R.drawable.shape_default_image)
                    .placeholder(R.drawable.shape_default_image)
                    .centerCrop()
                    .into(icon);

            helper.setText(R.id.name, item.getProductName());

            // goodType picks the second line of the description: 5 and 6 share one label, 7 and 15
            // each have their own, and every other value falls to the last branch. All branches
            // show beautyName.
            if (item.getGoodType() == 5 || item.getGoodType() == 6) {
                helper.setText(R.id.desc, "产品\n规格：" + item.getBeautyName());
            } else if (item.getGoodType() == 7) {
                helper.setText(R.id.desc, "项目\n供应商：" + item.getBeautyName());
            }else if(item.getGoodType() == 15){
                helper.setText(R.id.desc, "商品\n规格：" + item.getBeautyName());
            } else {
                helper.setText(R.id.desc, "卡项\n门店：" + item.getBeautyName());
            }

            if (item.getSelfPurchase() > 0) {
                helper.setText(R.id.gms, "购买省:" + S.getPriceString(item.getSelfPurchase()));
            } else {
                // The text is cleared explicitly so a recycled row does not keep the previous
                // item's value.
                helper.setText(R.id.gms, "");
            }

            //价钱和数量
            helper.setText(R.id.price, S.getPriceString(item.getFinalPrice()));
            helper.setText(R.id.count, String.valueOf(item.getGoodsNum()));

            helper.getView(R.id.jian).setTag(item);
            helper.getView(R.id.jian).setOnClickListener(this);
            helper.getView(R.id.jia).setTag(item);
            helper.getView(R.id.jia).setOnClickListener(this);

            helper.getView(R.id.cardView).setTag(item);
            // The row's checkbox is stored under tag_view so a click on the card can toggle it.
            // That toggle goes through onCheckedChanged, just as a direct tap would.
            helper.getView(R.id.cardView).setTag(R.id.tag_view, checkBox);
            helper.getView(R.id.cardView).setOnClickListener(this);

            //商品已下架
            helper.getView(R.id.jia).setEnabled(item.isEnable());
            helper.getView(R.id.jian).setEnabled(item.isEnable());
            if (!item.isEnable()) {
                // Overwrites the price set above for items with isEnable false; their plus and
                // minus buttons are also disabled.
                helper.setText(R.id.price, "商品已下架");
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ShoppingCartItem item = (ShoppingCartItem) buttonView.getTag();
            if (isChecked) {
                if (!selectedList.contains(item)) selectedList.add(item);
            } else {
                // remove uses the item's equals, the same test as contains when the row is bound.
                selectedList.remove(item);
            }
            changeSelected();
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //商品加减
                case R.id.jian:
                    ShoppingCartItem itemDel = (ShoppingCartItem) v.getTag();
                    doChangeNumNet(itemDel, -1);
                    break;
                case R.id.jia:
                    ShoppingCartItem itemAdd = (ShoppingCartItem) v.getTag();
                    // The check stops at 99: a count of 98 can still go up to 99, and at 99 a
                    // toast is shown instead.
                    if (itemAdd.getGoodsNum() < 99) {
                        doChangeNumNet(itemAdd, +1);
                    } else {
                        BaseToast.showCenterToast("单次购买最多99个商品", BaseToast.ShowType.error);
                    }
                    break;

                //父布局点击 切换checkbox状态
                case R.id.cardView:
                    AppCompatCheckBox checkBox = (AppCompatCheckBox) v.getTag(R.id.tag_view);
                    checkBox.setChecked(!checkBox.isChecked());
                    break;
            }
        }

        @SuppressLint("StaticFieldLeak")
        private void doChangeNumNet(final ShoppingCartItem item, final int Count) {

            showLoadingDialog();
            AsyncTask<Void, Void, String> async = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    AddCartRequest request = new AddCartRequest(mContext);
                    request.setGoodsId(item.getGoodsId());
                    request.setGoodsNum(Count);
                    request.setGoodsType(item.getGoodType());
                    Gson gson = new Gson();
                    String data = gson.toJson(request);
                    String backData = null;
                    try {
                        backData = BaseNetwork.syncPost(UrlUtils.getShoppingCartAddUrl(), data, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return backData;
                }

                @Override
                protected void onPostExecute(String response) {
                    dismissLoadingDialog();
                    if (responseFilter(response)) return;

                    // The response is parsed as the item's new total count and stored on the item
                    // object itself. Because selectedList holds the same objects, changePrice sees
                    // the new count.
                    int goodsNum = new GsonUtil<Integer>() {
                    }.deal(response);
                    item.setGoodsNum(goodsNum);

                    // Only a row that is currently on screen gets its count text updated here. An
                    // off-screen row shows the new count from the item when convert binds it
                    // again.
                    int position = getData().indexOf(item);
                    if (position >= 0) {
                        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder != null) {
                            viewHolder.setText(R.id.count, String.valueOf(goodsNum));
                        }
                    }
                    changePrice();
                }
            };
            async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
