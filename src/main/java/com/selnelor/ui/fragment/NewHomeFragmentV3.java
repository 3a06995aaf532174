/*
 * Builds a home screen with a collapsing header that shows local weather, a horizontal row of two
 * menu cards and a two-column grid of feed items requested from the server in pages of PAGE_SIZE.
 * The fragment passes itself to showContentView as the InitUI callback, and initUi wires the views
 * and adapters. On first visibility it registers for a location fix and requests the feed from
 * offset 0 with the spinner shown. The location callback then posts the coordinates for weather,
 * whose reply fills the header. Both requests run on AsyncTask's thread pool and apply their
 * parsed replies in onPostExecute.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.HomePageItem;
import com.selnelor.entity.HomePageMenu;
import com.selnelor.entity.OrderReq;
import com.selnelor.entity.Weather;
import com.selnelor.entity.request.LocationRequest;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.ui.activity.AIFaceCenterActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NewHomeFragmentV3 extends LazyFragment implements IBaseView.InitUI, View.OnClickListener,
        BaseQuickAdapter.RequestLoadMoreListener,
        BDLocationManager.OnReceiveLocationListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Bundle keys shared by newInstance, which writes the two parameters, and onCreate, which
     * reads them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Matched in onActivityResult to recognise the reply from LoginActivity_1 started by
     * openLogin.
     */
    private static final int REQUEST_CODE_LOGIN = 0x01;
    /**
     * Sent as the fetch count of every feed request; the offset comes from initNet's start
     * argument.
     */
    private static final int PAGE_SIZE = 20;
    private MyAdapter adapter;
    private BaseQuickAdapter<HomePageMenu, BaseViewHolder> adapterMenu;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Menu ids stored as the card view's tag in adapterMenu; the shared click listener compares
     * the tag against ID_AI_TEST.
     */
    private static final int ID_AI_TEST = 0x00;
    private static final int ID_XING_ZUO = 0x01;
    private PrefManager mPrefManager;
    private String mParam1;
    private String mParam2;
    /**
     * Written by openLogin before the login screen starts and read back in onActivityResult once
     * the user is logged in.
     */
    private int loginAction;

    public static NewHomeFragmentV3 newInstance(String param1, String param2) {
        NewHomeFragmentV3 fragment = new NewHomeFragmentV3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NewHomeFragmentV3() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onActivityResult or onNetAvailable run, since both ask it whether the
        // user is logged in.
        mPrefManager = PrefManager.getInstance(mContext);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_new_home_v3, this);
        initLoadingView();
        initEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with refreshWeather's registration so the location manager stops calling back into
        // a fragment whose views are gone.
        BDLocationManager.getInstance(mContext).unregisterListener(this);
    }

    @Override
    public void initUi() {
        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0);
                // otherwise a downward drag expands the header instead of starting a reload.
                swipeRefreshLayout.setEnabled(verticalOffset == 0);
            }
        });
        ImageView imageView = findViewById(R.id.image_bg);
        // Plain colour shown in the header until the weather GIF replaces it in doWeatherNet.
        imageView.setImageResource(R.color.color_d43c33);
        // Assigned after the offset listener is attached; that listener reads the field only when
        // it fires, which happens later.
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerViewMenu = findViewById(R.id.recyclerViewMenu);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewMenu.setLayoutManager(manager);
        recyclerViewMenu.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // Offsets are raw pixels: only the first card gets 16 on the left, and every card
                // gets 16 on the right, top and bottom, so the outer edges and the gap between
                // cards are all 16.
                outRect.left = (childAdapterPosition == 0) ? 16 : 0;
                outRect.top = (16);
                outRect.right = (16);
                outRect.bottom = (16);
            }
        });
        // Leaves room for the three 16-pixel gaps (left edge, middle, right edge) and splits the
        // rest between the two cards, e.g. a width of 1080 gives (1080 - 48) / 2 = 516 per card.
        final int itemWidth = (S.getScreenWidth(requireActivity()) - 48) / 2;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is the Integer id set in convert; only the AI test card opens a screen.
                int tag = (int) v.getTag();
                if (tag == ID_AI_TEST) {
                    AIFaceCenterActivity.startActivity(mContext);
                }
            }
        };
        adapterMenu = new BaseQuickAdapter<HomePageMenu, BaseViewHolder>(R.layout.item_home_menu) {
            @Override
            protected void convert(final BaseViewHolder holder, HomePageMenu item) {
                View body = holder.getView(R.id.body);
                ViewGroup.LayoutParams lp = body.getLayoutParams();
                // Changes the width on the existing layout params during each bind, so every card
                // gets itemWidth before it is laid out.
                lp.width = itemWidth;
                holder.setText(R.id.title, item.getTitle());
                holder.setText(R.id.subTitle, item.getSubTitle());
                holder.getView(R.id.body).setBackgroundResource(item.getBgRes());
                // The tag carries the menu id so one listener can serve every card.
                holder.getView(R.id.body).setTag(item.getId());
                holder.getView(R.id.body).setOnClickListener(onClickListener);
            }
        };
        recyclerViewMenu.setAdapter(adapterMenu);
        List<HomePageMenu> menuList = new ArrayList<>();
        HomePageMenu objAi = new HomePageMenu();
        objAi.setId(ID_AI_TEST);
        objAi.setTitle("AI测肤");
        objAi.setSubTitle("拍照精准测肤");
        objAi.setBgRes(R.drawable.selector_home_menu_but);
        menuList.add(objAi);
        HomePageMenu objYunshi = new HomePageMenu();
        objYunshi.setId(ID_XING_ZUO);
        objYunshi.setTitle("星座运势");
        objYunshi.setSubTitle("预测今日运势");
        objYunshi.setBgRes(R.drawable.selector_home_menu_but);
        menuList.add(objYunshi);
        adapterMenu.setNewData(menuList);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        GridLayoutManager recyclerViewManager = new GridLayoutManager(mContext, 2, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(recyclerViewManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            int space = S.dp2px(mContext, 6);
            boolean doTopAndBottom = true;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
                // Header rows are subtracted so the first data item counts as position 0 in the
                // column maths below.
                int headerCount = ((BaseQuickAdapter) (parent.getAdapter())).getHeaderLayoutCount();
                int childAdapterPosition = parent.getChildAdapterPosition(view) - headerCount;
                // Only raw position 0, the first header, is skipped when headers exist; it keeps
                // zero offsets.
                if (headerCount != 0 && childAdapterPosition == -headerCount) {
                    return;
                }
                int column = childAdapterPosition % spanCount;
                if (doTopAndBottom) {
                    // With spanCount 2 and a space of 12, column 0 gets left 12 and right 6, and
                    // column 1 gets left 6 and right 12, so outer edges are 12 and the middle gap
                    // 6 + 6 = 12.
                    outRect.left = (space - column * space / spanCount);
                    outRect.right = ((column + 1) * space / spanCount);
                    // Only the first row gets a top offset, while every item gets a bottom offset,
                    // so each gap between rows is one space.
                    if (childAdapterPosition < spanCount) {
                        outRect.top = (space);
                    }
                    outRect.bottom = (space);
                } else {
                    // This branch leaves no outer padding: with spanCount 2 and a space of 12,
                    // column 0 gets left 0 and right 6, column 1 left 6 and right 0, and rows
                    // after the first get a top offset.
                    outRect.left = (column * space / spanCount);
                    outRect.right = (space - (column + 1) * space / spanCount);
                    if (childAdapterPosition >= spanCount) {
                        outRect.top = (space);
                    }
                }
            }
        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        // Attaching the listener with the RecyclerView lets the adapter trigger
        // onLoadMoreRequested when the list is scrolled to its end.
        adapter.setOnLoadMoreListener(this, recyclerView);
    }


    @Override
    public void onFirstUserVisible() {
        super.onFirstUserVisible();
        // Only registers for a location fix; the weather request starts from onReceiveLocation.
        refreshWeather();
        // Posted so the spinner is set after the layout pass; setRefreshing does not call
        // onRefresh, so the first page is requested explicitly.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                OrderReq req = new OrderReq(mContext);
                req.setStart(start);
                req.setFetch(PAGE_SIZE);
                Gson gson = new Gson();
                String request = gson.toJson(req);
                String response = null;
                try {
                    // On IOException the response stays null and onPostExecute takes the error
                    // path.
                    response = BaseNetwork.syncPost(UrlUtils.getHomeListUrl(), request, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    // A non-empty reply that responseFilter flags is handled like a failed request
                    // and is never parsed.
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    // GsonUtil is created as an anonymous subclass, which records
                    // ArrayList<HomePageItem> as its generic superclass type.
                    onResponse(new GsonUtil<ArrayList<HomePageItem>>() {
                    }.deal(s));
                } else {
                    onError();
                }
            }

            private void stopRefresh() {
                swipeRefreshLayout.setRefreshing(false);
            }

            private void onError() {
                stopRefresh();
                // A first-page failure only stops the spinner and keeps the current list; only
                // appended pages report a load-more failure to the footer.
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            private void onResponse(ArrayList<HomePageItem> s) {
                stopRefresh();
                if (start > 0) {
                    // For a later page, a non-empty result is appended and the footer reset, and
                    // an empty result marks the end of data.
                    if (S.isNotEmpty(s)) {
                        adapter.addData(s);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(s);
                    // After replacing the data from offset 0, load-more is turned off when the
                    // rows do not fill the screen.
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Set on the main thread by onReceiveLocation and read inside doWeatherNet's background task.
     */
    private BDLocation currentLocation;

    private void refreshWeather() {
        BDLocationManager.getInstance(mContext).registerListener(this);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Remembers the pending action in loginAction and starts the login screen under
     * REQUEST_CODE_LOGIN.
     */
    private void openLogin(int action) {
        loginAction = action;
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Login success is judged from the stored login state, not from resultCode.
        if (requestCode == REQUEST_CODE_LOGIN && mPrefManager.isLogined()) {// 登录成功
            int action = loginAction;
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // getView is null before createView and after the view is destroyed, so the root is shown
        // or hidden only while it exists.
        if (getView() != null) {
            getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onNetAvailable() {
        // When the network returns, the login hook runs again for a user who is already logged in.
        if (mPrefManager.isLogined()) {
            onUserLogin();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected boolean goBack() {
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        // Each load-more request immediately marks the list as ended, so no further page is
        // fetched from here.
        adapter.loadMoreEnd();
    }

    @Override
    public void onUserLogout() {
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Unregisters before anything else so only the first fix triggers a weather request.
        BDLocationManager.getInstance(mContext).unregisterListener(this);
        currentLocation = location;
        doWeatherNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void doWeatherNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                LocationRequest request = new LocationRequest(mContext);
                // Without a fix the request is sent with 0.0 for both latitude and longitude.
                request.setLatitude(currentLocation == null ? 0.0 : currentLocation.getLatitude());
                request.setLongitude(currentLocation == null ? 0.0 : currentLocation.getLongitude());
                Gson gson = new Gson();
                String json = gson.toJson(request);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getLocalWeatherUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Returning an empty string sends onPostExecute to the error toast.
                    return "";
                }
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    onResponse(s);
                } else {
                    onError();
                }
            }

            private void onError() {
                // Only a toast is shown; the header keeps its previous texts and background.
                BaseToast.showToast("获取天气数据失败，请检查网络");
            }

            private void onResponse(String s) {
                Weather weather = new GsonUtil<Weather>() {
                }.deal(s);
                if (weather != null) {
                    setText(R.id.city, weather.getCityName());
                    // Joins the range with a degree sign, e.g. a minimum of 3 and a maximum of 12
                    // give "3° ~ 12°".
                    setText(R.id.temp, String.format("%s° ~ %s°", weather.getMinTemp(), weather.getMaxTemp()));
                    setText(R.id.air, weather.getAirQuality());
                    setText(R.id.desc, weather.getWeatherDetail());
                    ImageView imageView = findViewById(R.id.image_bg);
                    // The reply can arrive after the fragment's view is gone, so the GIF is loaded
                    // only while the view still exists; Glide.with(this fragment) ties the load to
                    // the fragment's lifecycle.
                    if (getView() != null) {
                        Glide.with(NewHomeFragmentV3.this).load(weather.getWeatherPic()).asGif().centerCrop().into(imageView);
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Ids that find no view, or find a view that is not a TextView, are ignored without error.
     */
    private void setText(@IdRes int viewId, String text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public void onRefresh() {
        // A swipe always reloads from offset 0 and replaces the list; the spinner is already
        // showing and stops in stopRefresh.
        initNet(0);
    }

    /**
     * Binds one grid cell per HomePageItem from item_home_page; used only by the main feed list.
     */
    private class MyAdapter extends BaseQuickAdapter<HomePageItem, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_home_page);
        }

        @Override
        protected void convert(BaseViewHolder helper, HomePageItem item) {
            ImageView icon = helper.getView(R.id.icon);
            Glide.with(NewHomeFragmentV3.this).load(item.getPic()).centerCrop().into(icon);
            helper.setText(R.id.title, item.getTitle());
            // The counts go through String.valueOf because an int argument would select the
            // overload that takes a string resource id.
            helper.setText(R.id.like, String.valueOf(item.getPriseTimes()));
            helper.setText(R.id.share, String.valueOf(item.getShareTimes()));
        }
    }
}
