/*
 * Shows the signed-in user's shopping cart as a swipe-to-refresh list and lets the user select
 * items, change quantities, remove items or check out. `selectedList` is the shared state. Row
 * checkboxes, the select-all box and list reloads all change it, and `changeSelected` then syncs
 * the footer buttons, the select-all box and the total through `changePrice`. Each network call
 * runs in an AsyncTask on the thread pool and posts a JSON body with `BaseNetwork.syncPost`.
 * Results are handled on the UI thread only when `responseFilter` does not reject them. Removing
 * items and pull-to-refresh both reload the whole list with `initNet`, while a quantity change
 * updates only its own row and the total.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddCartRequest;
import com.selnelor.entity.ShoppingCartItem;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.OrderFormForCartActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CartFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener
        , CompoundButton.OnCheckedChangeListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for the login screen, matched again in `onActivityResult`.
     */
    private static final int REQUEST_CODE_LOGIN = 1;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private TextView price_sum;
    private AppCompatCheckBox selectAll;
    private TextView remove;
    private TextView buy;
    private TextView selectAllText;


    private TextView tvEdit;
    private boolean editMode = false;
    private View buyView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Set by `openLogin` just before the login screen opens, and read in `onActivityResult` once
     * login succeeds.
     */
    private int loginAction;

    /**
     * Holds the same `ShoppingCartItem` instances as the adapter's data, so a quantity change made
     * to an item in place also shows in the selected total. It is cleared on every reload because
     * the reloaded list holds new instances.
     */
    private ArrayList<ShoppingCartItem> selectedList = new ArrayList<>();

    /**
     * Edit mode swaps the checkout footer for the remove button and flips the header label, so buy
     * and remove are never visible together.
     */
    private void changeEditMode(boolean isEdit) {
        if (isEdit) {
            buyView.setVisibility(View.GONE);
            remove.setVisibility(View.VISIBLE);
            tvEdit.setText("取消");
        } else {
            buyView.setVisibility(View.VISIBLE);
            remove.setVisibility(View.GONE);
            tvEdit.setText("编辑");
        }
        editMode = isEdit;
    }

    public static CartFragment newInstance() {
        return new CartFragment();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_cart, this);
    }


    @Override
    public void initUi() {
        tvEdit = (TextView) findViewById(R.id.tv_right_text);
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEditMode(!editMode);
            }
        });

        buyView = findViewById(R.id.buyView);
        buy = (TextView) findViewById(R.id.buy);
        remove = (TextView) findViewById(R.id.remove);
        selectAll = (AppCompatCheckBox) findViewById(R.id.selectAll);
        selectAllText = (TextView) findViewById(R.id.selectAllText);
        selectAll.setOnCheckedChangeListener(this);
        selectAllText.setOnClickListener(this);
        price_sum = (TextView) findViewById(R.id.price_sum);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Puts 20px on the left and right of every row and 10px between rows, with 20px above the
        // first row and below the last. With 3 rows, row 0 gets top 20 and bottom 10, row 1 gets
        // 10 and 10, and row 2 gets top 10 and bottom 20.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int margin = 20;
                int margin1 = 10;
                outRect.left = margin;
                outRect.right = margin;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = margin;
                } else {
                    outRect.top = margin1;
                }
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = margin;
                } else {
                    outRect.bottom = margin1;
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        refreshLayout.setOnRefreshListener(this);

        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Binding to the RecyclerView is what lets the empty-view layout set on the next line be
        // shown when the data is empty.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_shopping_cart_empty_view);
        // Starts in checkout mode, and `changeSelected` runs on the empty selection so both
        // buttons start disabled with their plain labels.
        changeEditMode(false);

        changeSelected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, but only for a logged-in user, so the cart is never requested
        // without a login.
        if (PrefManager.getInstance(mContext).isLogined()) {
            refreshData();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy:
                // The buy and remove buttons only get this listener in `changeSelected` once
                // something is selected. These checks also guard `doRemove`, which reads
                // `selectedList.get(0)`.
                if (S.isNotEmpty(selectedList)) {
                    doBuy();
                }
                break;
            case R.id.remove:
                if (S.isNotEmpty(selectedList)) {
                    doRemove();
                }
                break;
            case R.id.selectAllText:
                // Clicking the label toggles the checkbox, and that goes through
                // `onCheckedChanged` just like a direct tap.
                selectAll.setChecked(!selectAll.isChecked());
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doBuy() {
        // One disabled item stops the whole checkout with a toast. Otherwise the full selection is
        // handed to the order screen.
        for (ShoppingCartItem item : selectedList) {
            if (!item.isEnable()) {
                BaseToast.showCenterToast("已下架商品不能结算", BaseToast.ShowType.error);
                return;
            }
        }
        OrderFormForCartActivity.startActivity(mContext, selectedList);
    }

    @SuppressLint("StaticFieldLeak")
    private void doRemove() {
        showLoadingDialog();
        new AsyncTask<Void, Void, String>() {

            private String uuidList;

            // Runs on the UI thread before the request and joins the selected UUIDs with commas.
            // Items u1, u2, u3 give "u1,u2,u3".
            @Override
            protected void onPreExecute() {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(selectedList.get(0).getUuid());
                for (int i = 1; i < selectedList.size(); i++) {
                    stringBuilder.append(",").append(selectedList.get(i).getUuid());
                }
                uuidList = stringBuilder.toString();
            }

            @Override
            protected String doInBackground(Void... voids) {

                AddCartRequest request = new AddCartRequest(mContext);
                request.setUuid(uuidList);
                String requestStr = new Gson().toJson(request);
                String result = null;

                try {
                    result = BaseNetwork.syncPost(UrlUtils.getShoppingCartRemoveUrl(), requestStr, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            // After a removal the whole list is reloaded rather than edited in place, and the
            // reload also clears the selection.
            @Override
            protected void onPostExecute(String res) {
                dismissLoadingDialog();
                if (!responseFilter(res)) {

                    refreshData();

                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void refreshData() {
        // Posting to the refresh layout makes the spinner start only once the view can show it.
        // Then the load begins.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {

        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... voids) {

                Request request = new Request(mContext);
                String requestStr = new Gson().toJson(request);
                String result = null;

                try {
                    result = BaseNetwork.syncPost(UrlUtils.getShoppingCartListUrl(), requestStr, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String res) {
                refreshLayout.setRefreshing(false);
                if (!responseFilter(res)) {

                    // Replaces the whole list with the parsed data and drops the old selection,
                    // since its items are not part of the new list.
                    ArrayList<ShoppingCartItem> data = new GsonUtil<ArrayList<ShoppingCartItem>>() {
                    }.deal(res);
                    adapter.setNewData(data);

                    selectedList.clear();
                    changeSelected();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    private void openLogin(int loginAction) {
        this.loginAction = loginAction;
        startActivityForResult(new Intent(mContext, LoginActivity_1.class), REQUEST_CODE_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            boolean isLogin = com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).isLogined();
            if (isLogin) {
                switch (loginAction) {
                    default:
                        break;
                }

            }
        }
    }

    /**
     * `notifyDataSetChanged` rebinds every row, so each checkbox is set again from `selectedList`
     * in `convert`.
     */
    private void clearAll() {
        selectedList.clear();
        adapter.notifyDataSetChanged();
        changeSelected();
    }

    private void selectAll() {
        selectedList.clear();
        // Selects every row in adapter order. The rebind that follows then checks every checkbox.
        selectedList.addAll(adapter.getData());
        adapter.notifyDataSetChanged();
        changeSelected();
    }

    @Override
    protected void lazyLoad() {

    }

    @SuppressLint("SetTextI18n")
    private void changeSelected() {
        if (S.isNotEmpty(selectedList)) {
            // The select-all listener is removed while the code sets it. Otherwise the change
            // would call `selectAll` or `clearAll` and rewrite the selection it is only meant to
            // show.
            selectAll.setOnCheckedChangeListener(null);
            // The box shows checked only when every row is selected. Three selected out of four
            // leaves it unchecked.
            selectAll.setChecked(selectedList.size() == adapter.getData().size());
            selectAll.setOnCheckedChangeListener(this);
            remove.setText("移除(" + selectedList.size() + ")");
            buy.setText("结算(" + selectedList.size() + ")");
            remove.setEnabled(true);
            buy.setEnabled(true);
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
     * Adds count times final price over the selected items that are still enabled. Selected items
     * 2 × 15.5 and 1 × 10 give 41.0, and a disabled item in the selection adds nothing.
     */
    private void changePrice() {
        if (S.isNotEmpty(selectedList)) {
            double price = 0;
            for (ShoppingCartItem item : selectedList) {
                if (item.isEnable()) {
                    int num = item.getGoodsNum();
                    price += num * item.getFinalPrice();
                }
            }
            price_sum.setText(S.getPriceString(price));
        } else {
            price_sum.setText(S.getPriceString(0.0));
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Before the fragment is attached there is no activity, so only the base class call runs.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (menuVisible) {
            // 显示Fragment，取缓存：不执行CartFragment.onResume()
            activity.getSupportFragmentManager().beginTransaction()
                    .show(this).commitAllowingStateLoss();
        } else {
            // 隐藏Fragment：不执行CartFragment.onPause()
            activity.getSupportFragmentManager().beginTransaction()
                    .hide(this).commitAllowingStateLoss();
        }
        // Logs each visibility change with the class name.
        L.e(getClass().getName() + ":" + menuVisible);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean b) {
        if (b) {
            selectAll();
        } else {
            clearAll();
        }
    }

    /**
     * The swipe gesture already shows the spinner, so this goes straight to the load without
     * `refreshData`.
     */
    @Override
    public void onRefresh() {
        initNet();
    }

    /**
     * Binds cart rows and acts as the listener for each row's checkbox, its plus and minus buttons
     * and its card. The item for each view is read from the view's tag.
     */
    private class MyAdapter extends BaseQuickAdapter<ShoppingCartItem, BaseViewHolder>
            implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

        private MyAdapter() {
            super(R.layout.item_shopping_cart);
        }

        @Override
        protected void convert(final BaseViewHolder helper, ShoppingCartItem item) {

            AppCompatCheckBox checkBox = helper.getView(R.id.checkbox);
            // The tag is set first, and the listener is attached before `setChecked`. A recycled
            // checkbox whose state changes during binding then reports the item now shown, and
            // `selectedList` stays in step.
            checkBox.setTag(item);
            checkBox.setOnCheckedChangeListener(this);
            checkBox.setChecked(selectedList.contains(item));

            ImageView icon = helper.getView(R.id.icon);
            Glide.with(CartFragment.this).load(UrlUtils.getImageUrl(item.getProductPic()))
                    .error(R.drawable.shape_default_image).placeholder(R.drawable.shape_default_image)
                    .centerCrop().into(icon);

            helper.setText(R.id.name, item.getProductName());

            // The `goodType` value picks the label prefix shown before `beautyName`. Types 5 and 6
            // share a prefix, 7 and 15 have their own, and all other types fall to the last
            // branch.
            if (item.getGoodType() == 5 || item.getGoodType() == 6) {
                helper.setText(R.id.desc, "产品\n规格：" + item.getBeautyName());
            } else if (item.getGoodType() == 7) {
                helper.setText(R.id.desc, "项目\n供应商：" + item.getBeautyName());
            } else if (item.getGoodType() == 15) {
                helper.setText(R.id.desc, "商品\n规格：" + item.getBeautyName());
            } else {
                helper.setText(R.id.desc, "卡项\n门店：" + item.getBeautyName());
            }
            // A saving text is shown only when `selfPurchase` is positive. Otherwise the field is
            // cleared so a recycled row does not keep stale text.
            if (item.getSelfPurchase() > 0) {
                helper.setText(R.id.gms, "购买省:" + S.getPriceString(item.getSelfPurchase()));
            } else {
                helper.setText(R.id.gms, "");
            }
            helper.setText(R.id.price, S.getPriceString(item.getFinalPrice()));
            helper.setText(R.id.count, String.valueOf(item.getGoodsNum()));


            helper.getView(R.id.jian).setTag(item);
            helper.getView(R.id.jian).setOnClickListener(this);
            helper.getView(R.id.jia).setTag(item);
            helper.getView(R.id.jia).setOnClickListener(this);

            helper.getView(R.id.cardView).setTag(item);
            // The card holds both the item and its checkbox, so a tap on the card can toggle that
            // checkbox.
            helper.getView(R.id.cardView).setTag(R.id.tag_view, checkBox);
            helper.getView(R.id.cardView).setOnClickListener(this);

            helper.getView(R.id.jia).setEnabled(item.isEnable());
            helper.getView(R.id.jian).setEnabled(item.isEnable());
            // A disabled item shows a status text in place of its price, and its plus and minus
            // buttons are disabled.
            if (!item.isEnable()) {
                helper.setText(R.id.price, "商品已下架");
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            ShoppingCartItem item = (ShoppingCartItem) compoundButton.getTag();
            if (b) {
                // The duplicate check keeps an item from being added twice when binding sets a box
                // that is already checked.
                if (!selectedList.contains(item)) {
                    selectedList.add(item);
                }
            } else {
                selectedList.remove(item);
            }

            changeSelected();
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.jia://加
                    ShoppingCartItem item = (ShoppingCartItem) view.getTag();
                    // The count is capped at 99. At 98 the plus button sends +1, and at 99 it
                    // shows a toast and sends nothing.
                    if (item.getGoodsNum() < 99) {
                        doChangeNumNet(item, 1);
                    } else {
                        BaseToast.showCenterToast("单次购买最多99个商品", BaseToast.ShowType.error);
                    }
                    break;
                case R.id.jian:
                    doChangeNumNet((ShoppingCartItem) view.getTag(), -1);
                    break;
                case R.id.cardView:
                    AppCompatCheckBox cbView = (AppCompatCheckBox) view.getTag(R.id.tag_view);
                    // Toggling the checkbox sends the card tap through the checkbox listener, so
                    // selection logic lives in one place.
                    cbView.setChecked(!cbView.isChecked());
                    break;
            }
        }

        @SuppressLint("StaticFieldLeak")
        private void doChangeNumNet(final ShoppingCartItem item, final int num) {
            showLoadingDialog();
            new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {

                    AddCartRequest request = new AddCartRequest(mContext);
                    request.setGoodsId(item.getGoodsId());
                    request.setGoodsNum(num);
                    request.setGoodsType(item.getGoodType());
                    String requestStr = new Gson().toJson(request);
                    String result = null;

                    try {
                        result = BaseNetwork.syncPost(UrlUtils.getShoppingCartAddUrl(), requestStr, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return result;
                }

                @Override
                protected void onPostExecute(String res) {
                    dismissLoadingDialog();
                    if (!responseFilter(res)) {

                        List<ShoppingCartItem> data = getData();
                        int newNum = new GsonUtil<Integer>() {
                        }.deal(res);
                        // The item is changed in place, so if it is also in `selectedList` the
                        // next `changePrice` uses the new count.
                        item.setGoodsNum(newNum);
                        // Only the row's count text is updated, and only when that row is still in
                        // the data and bound on screen. An item missing from the data gives -1 and
                        // is skipped.
                        int pos = data.indexOf(item);

                        if (pos >= 0) {
                            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(pos);
                            if (holder != null) {
                                ((BaseViewHolder) holder).setText(R.id.count, String.valueOf(newNum));
                            }
                        }

                        changePrice();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
