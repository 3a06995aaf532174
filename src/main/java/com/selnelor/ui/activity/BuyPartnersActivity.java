/*
 * Shows the partner packages for one tier, lets the user pick one and open its order form, and
 * holds a place-order-then-pay path. onCreate reads the "type" extra, which drives both the title
 * and the package request. It then shows the layout, and after layout it starts the spinner and
 * fires two background loads: the package list and the banner list. The package list fills the
 * field list, which backs the ViewPager tabs; doBuy reads the selected page's item from that
 * field. The payment path posts an order and hands a GoodsEntity to WXPayEntryActivity with
 * request code 14, and onActivityResult closes the screen when that returns OK.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.BannerItem;
import com.selnelor.entity.BannerReq;
import com.selnelor.entity.InviteReq;
import com.selnelor.entity.PartnerItem;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.FragmentPartnerProductList;
import com.selnelor.ui.widget.banner.ActivityBannerView;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class BuyPartnersActivity extends BaseActivity implements IBaseView.InitUI,View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout swipeRefreshLayout;
    private ActivityBannerView bannerView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View buy;
    /**
     * Kept as a field so the banner click listener can map a clicked position back to its
     * BannerItem.
     */
    private ArrayList<BannerItem> bannerList;
    /**
     * Page index and list index match one to one, because the pager adapter builds page i from
     * list.get(i).
     */
    private ArrayList<PartnerItem> list;
    /**
     * Tier code from the launching intent; it may be null when no extra was passed.
     */
    private String type;
    public static void startActivity(Context context, String extra) {
        Intent i = new Intent(context, BuyPartnersActivity.class);
        // Read back under the same "type" key in onCreate.
        i.putExtra("type",extra);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        type = getIntent().getStringExtra("type");

        View titleView = initTitleBar();
        setTitleView(titleView);


        showContentView(R.layout.activity_buy_partners,this);
        // swipeRefreshLayout must already be assigned by initUi at this point. Posting defers the
        // spinner and both loads until the view is attached.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
                initBanner();
            }
        });


    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tv_right = (TextView) view.findViewById(R.id.tv_right_text);
        tv_right.setVisibility(View.INVISIBLE);
        TextView textView = (TextView) view.findViewById(R.id.tv_title_name);
        String title = "合作伙伴";
        // Putting the constant first keeps a null type safe; any unknown code keeps the default
        // title.
        if ("C01".equals(type)){
            title = "购买小主套餐";
        } else if ("C02".equals(type)) {
            title = "购买银牌伙伴套餐";
        } else if ("C03".equals(type)) {
            title = "购买金牌伙伴套餐";
        }
        textView.setText(title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        // Swiping is disabled, so the spinner only shows the first load; initNet turns it off.
        swipeRefreshLayout.setEnabled(false);
        bannerView = (ActivityBannerView) findViewById(R.id.bannerView);
        int red = getResources().getColor(R.color.color_d43c33);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(red);
        tabLayout.setTabTextColors(Color.GRAY,red);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        buy = findViewById(R.id.buy);
        buy.setOnClickListener(this);
        // Stays hidden until initNet delivers a non-empty package list.
        buy.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy:
                doBuy();
                break;
        }
    }

    /**
     * Buys the package on the selected tab; for example, with tab 2 selected it opens the order
     * form for list.get(2). A null or empty list does nothing, and an item with no products shows
     * a toast instead.
     */
    private void doBuy() {
        if (S.isNotEmpty(list)) {
            int currentItem = viewPager.getCurrentItem();

            PartnerItem item = list.get(currentItem);
            if (item != null && S.isNotEmpty(item.getProductList())) {
                OrderFormForCartActivity.startActivity(mContext,item);
            } else {
                showToast("该套餐暂不可购买");
            }
        }
    }

    /**
     * Places an order with goods type 12 and the given tier as the action. The parsed OrderInfo
     * then goes to prepareToPay with the same tier.
     */
    @SuppressLint("StaticFieldLeak")
    private void buy(final String type){
      AsyncTask<Void,Void,String> task = new AsyncTask<Void,Void,String>(){
          @Override
          protected void onPreExecute() {
              showLoadingDialog();
          }

          @Override
          protected String doInBackground(Void... params) {


              PlaceOrderReq placeOrderReq = new PlaceOrderReq(mContext);
              placeOrderReq.setGoodsType(12);
              placeOrderReq.setAction(type);
              Gson gson = new Gson();
              String param = gson.toJson(placeOrderReq);

              String s = null;
              try {
                  // An IOException leaves s null, which onPostExecute reports as a network
                  // failure.
                  s = BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), param, true);
              } catch (IOException e) {
                  e.printStackTrace();
              }
              return s;
          }

          @Override
          protected void onPostExecute(String result) {
              dismissLoadingDialog();
              if (S.isNotEmpty(result)) {
                  Boolean filter = responseFilter(result);
                  // When responseFilter returns true, handling stops here with no toast.
                  if (filter) return;
                  OrderInfo orderInfo = new GsonUtil<OrderInfo>() {
                  }.deal(result);
                  if (orderInfo != null) {
                      prepareToPay(orderInfo,type);
                  }else {
                      Toast.makeText(mContext,"获取失败，请检查网络",Toast.LENGTH_SHORT).show();
                  }
              } else{
                  Toast.makeText(mContext,"获取失败，请检查网络",Toast.LENGTH_SHORT).show();
              }
          }
      };
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(executor);
    }

    /**
     * Wraps the order in a GoodsEntity of type 11, with id 0, an empty logo and no pay types. Its
     * name is built from the tier label. The request code 14 must match the case in
     * onActivityResult.
     */
    private void prepareToPay(OrderInfo orderInfo,String type) {
        String text = "合作伙伴";
        if ("C01".equals(type)){
            text = "小主";
        } else if ("C02".equals(type)) {
            text = "银牌伙伴";
        } else if ("C03".equals(type)) {
            text = "金牌伙伴";
        }
        GoodsEntity payEntity = new GoodsEntity();
        payEntity.setId(0l);
        payEntity.setLogoUrl("");
        payEntity.setName("成为"+text);
        payEntity.setOrderInfo(orderInfo);
        payEntity.setType(11);
        payEntity.setStoreName("示例门店");
        payEntity.setPayTypes(null);
        WXPayEntryActivity.pay(this,payEntity,14);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 14 is handled. RESULT_OK closes the screen, and any other result leaves it
        // open.
        switch (requestCode){
            case 14:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        initNet();
        initBanner();
    }

    /**
     * Loads banners with use type 1. Unlike initNet, it does not touch the spinner and fails
     * silently on a null response.
     */
    @SuppressLint("StaticFieldLeak")
    private void initBanner(){
        AsyncTask<Void,Void,String> task = new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                BannerReq bannerReq = new BannerReq(mContext);
                bannerReq.setUseType(1);
                Gson gson = new Gson();
                String body = gson.toJson(bannerReq);
                String s = null;
                try {
                    s = BaseNetwork.syncPost(UrlUtils.getBannerListUrl(), body, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)) {
                    Boolean flag = responseFilter(result);
                    if (flag) return;
                    // Replaces the field, so the listener set below always reads the latest list
                    // when a banner is clicked.
                    bannerList = new GsonUtil<ArrayList<BannerItem>>() {
                    }.deal(result);
                    if (S.isNotEmpty(bannerList)) {
                        // URLs are added in bannerList order, so a banner position indexes
                        // straight into bannerList.
                        List<String> urlList = new ArrayList<>(bannerList.size());

                        for (BannerItem item : bannerList) {
                            urlList.add(item.getBannerPic());
                        }

                        bannerView.setData(urlList);
                        bannerView.setOnBannerListener(new ActivityBannerView.OnBannerClickListener() {
                            @Override
                            public void onBannerClick(int position, List<String> urlList) {
                                // The bounds check guards against a later reload having shrunk
                                // bannerList below the position the view reports.
                                if (position >= 0 && position < bannerList.size()) {
                                    BannerItem bannerItem = bannerList.get(position);
                                    if (S.isNotEmpty(bannerItem.getUrl())) {
                                        Intent intent = new Intent(mContext,WebViewActivity.class);
                                        // The extra keys are kept spelled exactly as given, since
                                        // the receiving screen reads them by these names.
                                        intent.putExtra("frist_parmas",-1);
                                        intent.putExtra("second_parmas",bannerItem.getUrl());
                                        intent.putExtra("title","详情");
                                        startActivity(intent);
                                    }
                                }
                            }
                        });
                    }

                }
            }
        };

        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(executor);
    }

    /**
     * Fetches the package list for the current tier, sending type as the channel code.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet(){

        AsyncTask<Void,Void,String> task = new AsyncTask<Void, Void, String>(){
            @Override
            protected String doInBackground(Void... params) {
                InviteReq inviteReq = new InviteReq(mContext);
                inviteReq.setChannelCode(type);
                Gson gson = new Gson();
                String body = gson.toJson(inviteReq);
                String s = null;
                try {
                    s = BaseNetwork.syncPost(UrlUtils.getDistributePackageListUrl(), body, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String result) {
                // Stops the spinner first, whatever the outcome.
                swipeRefreshLayout.setRefreshing(false);
                if (S.isNotEmpty(result)){
                    Boolean flag = responseFilter(result);
                    if (flag) return;
                    list = new GsonUtil<ArrayList<PartnerItem>>() {
                    }.deal(result);
                    if (list == null) {
                        // A body that does not parse becomes an empty list. notifyDataChanged then
                        // hides the buy button and shows an empty pager, and doBuy has a non-null
                        // list to check.
                        list = new ArrayList<>();
                    }
                    notifyDataChanged(list);
                }else {
                    Toast.makeText(mContext,"获取失败，请检查网络",Toast.LENGTH_SHORT).show();
                }
            }
        };
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        task.executeOnExecutor(executor);
    }

    /**
     * The parameter is the same object as the list field, so the adapter and doBuy see identical
     * data.
     */
    private void notifyDataChanged(final ArrayList<PartnerItem> list) {
        if (S.isNotEmpty(list)){
            buy.setVisibility(View.VISIBLE);
        } else {
            buy.setVisibility(View.INVISIBLE);
        }
        // Chooses scrollable tabs for exactly one package or more than five, and fixed tabs
        // otherwise. For example, 1 or 6 packages scroll, while 3 are laid out fixed.
        if (list.size() == 1 || list.size() > 5) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Keeps every page alive so switching tabs does not rebuild fragments. ViewPager raises
        // any value below 1, including 0 for an empty list, to its default.
        viewPager.setOffscreenPageLimit(list.size());
        // A fresh adapter on each load replaces all earlier pages.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return FragmentPartnerProductList.newInstance(list.get(position));
            }

            @Override
            public int getCount() {
                return list.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String str = "套餐";
                // Each tab title is the fixed prefix followed by the package name.
                return str+list.get(position).getName();
            }
        });
        // Rebuilds the tabs from the new adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }
}
