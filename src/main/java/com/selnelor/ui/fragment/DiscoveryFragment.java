/*
 * Shows a discovery screen: a two-column staggered list of posts under a header that holds a
 * weather panel for the current city and a row of shortcut buttons. The city comes from the shared
 * BDLocationManager location context, or from a default city when none is stored or locating
 * failed, or from a province and city picker whose data is fetched once and cached on MyApp.app.
 * Each network call is an AsyncTask that posts JSON synchronously on a pool thread and handles the
 * reply on the UI thread, passing it through responseFilter before parsing. The post list pages by
 * offset: a refresh starts at zero and each load-more starts at the number of posts already held.
 * Login gates the weather fetch and every click handled by the fragment itself.
 */
package com.selnelor.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.melnykov.fab.FloatingActionButton;
import com.mixiaoxiao.dynamicweather.BaseDrawer;
import com.mixiaoxiao.dynamicweather.DynamicWeatherView;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddressC;
import com.selnelor.entity.AddressP;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsItem;
import com.selnelor.entity.WeatherData;
import com.selnelor.entity.base.Request;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AIFaceActivity;
import com.selnelor.ui.activity.AddPostsActivity;
import com.selnelor.ui.activity.ChaoDaActivity;
import com.selnelor.ui.activity.ConstellationActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.NumberExplainActivity;
import com.selnelor.ui.activity.PostsInfoListActivity;
import com.selnelor.ui.activity.WeatherInfoActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.utils.LBSUtils;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.widget.SImageView;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for refresh, header and fab clicks, load-more and both location
 * callbacks. The fix listener is registered only once location permission is available. It is
 * removed after the first fix is handled, when a city is picked by hand, and in onDestroy.
 */
public class DiscoveryFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        BDLocationManager.OnReceiveLocationListener,
        BDLocationManager.OnLocationContextChangedListener, BaseQuickAdapter.RequestLoadMoreListener {

    private SwipeRefreshLayout swipeRefreshLayout;
    private DynamicWeatherView dynamicWeatherView;
    private MyAdapter adapter;
    private View headerView;
    private TimePickerView timePickerView;
    /**
     * Rebuilt on every call to showAddressDialog, so each opening preselects from the current
     * pCode and cCode.
     */
    private OptionsPickerView<String> optionsPickerView;

    /**
     * Holds the forecast days after the first, one fixed-width cell per day. The first day is
     * shown in the header instead.
     */
    private BaseQuickAdapter<WeatherData.SevenDayWeather, BaseViewHolder> weatherAdapter;
    /**
     * Last parsed weather reply, or null after a failed parse. The today-weather click reads it to
     * open the detail screen.
     */
    private WeatherData info;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes this fragment as the InitUI callback together with the layout.
        showContentView(R.layout.fragment_discovery, this);
    }

    @Override
    public void initUi() {
        // The order of steps below matters. The adapter must exist before the header is added, and
        // the header must be inflated before setLocation writes the city into it.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            private int itemColor = Color.parseColor("#f8f8f8");
            private int space = 7;
            private int spanCount = 2;
            private int positionOffset = 1;
            Paint paint = new Paint();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adapter position 0 is the header added below, so positionOffset 1 leaves the
                // header without spacing.
                int position = parent.getChildAdapterPosition(view);
                if (position < positionOffset) {
                    return;
                }
                outRect.left = space;
                outRect.top = space;
                outRect.right = space;
                outRect.bottom = space;
                // Positions 1 and 2 form the first row of the two-span grid and get a doubled top
                // gap, 14 instead of 7, so that row's gap above matches the 7 + 7 between later
                // rows.
                if (position < spanCount + positionOffset) {
                    outRect.top += space;
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                paint.setColor(itemColor);
                float top = 0;
                // Paints the light gray from the bottom of the visible header rect down to the
                // canvas bottom, so the gaps between cards show that color. When the first child
                // has no headerView, top stays 0 and the whole canvas is filled.
                View headerView = parent.getChildAt(0).findViewById(R.id.headerView);
                if (headerView != null) {
                    Rect rect = new Rect();
                    headerView.getGlobalVisibleRect(rect);
                    top = rect.bottom;
                }
                c.drawRect(0, top, c.getWidth(), c.getHeight(), paint);
            }
        });

        dynamicWeatherView = (DynamicWeatherView) findViewById(R.id.dynamicWeatherView);
        // Starts with the unknown drawer until a forecast reply sets the first day's type in
        // notifyWeatherDataChanged.
        dynamicWeatherView.setDrawerType(BaseDrawer.Type.UNKNOWN_D);

        adapter = new MyAdapter();

        // Inflated with no parent because the adapter hosts it as its header view, not this
        // fragment's layout.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.layout_discovery_header, null);

        RecyclerView weatherRecyclerView = (RecyclerView) headerView.findViewById(R.id.weatherRecyclerView);
        weatherAdapter = new BaseQuickAdapter<WeatherData.SevenDayWeather, BaseViewHolder>(R.layout.item_weather_list) {

            // Each forecast cell is a fifth of the screen width, so five days fit across before
            // the row scrolls. The width is computed once, when the adapter is created.
            private int width = S.getScreenWidth(requireActivity()) / 5;

            @Override
            protected void convert(BaseViewHolder helper, WeatherData.SevenDayWeather item) {
                // The width is set on every bind, so a recycled cell keeps the fixed size.
                helper.itemView.getLayoutParams().width = width;

                S.setText(helper.itemView, R.id.dateText, item.getDate());
                ImageView imageView = (ImageView) helper.getView(R.id.weatherIcon);
                imageView.setImageResource(item.getWeaIcon());
                S.setText(helper.itemView, R.id.wenduA, item.getTem_l() + " ~ " + item.getTem_h());
                S.setText(helper.itemView, R.id.weatherDesc, item.getWea());
                // Wind direction and wind level are shown on two lines.
                String feng = item.getWin2() + "\n" + item.getLevel();
                S.setText(helper.itemView, R.id.feng, feng);
            }
        };
        weatherRecyclerView.setAdapter(weatherAdapter);

        // The header is added before the adapter is attached, which makes it position 0, and the
        // item decoration depends on that.
        adapter.addHeaderView(headerView);
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);

        // Scrolling near the end calls onLoadMoreRequested, which asks for the next page by
        // offset.
        adapter.setOnLoadMoreListener(this, recyclerView);

        headerView.findViewById(R.id.todayWeather).setOnClickListener(this);
        headerView.findViewById(R.id.dateView).setOnClickListener(this);
        headerView.findViewById(R.id.aiFace).setOnClickListener(this);
        headerView.findViewById(R.id.chaoda).setOnClickListener(this);
        headerView.findViewById(R.id.xingzuo).setOnClickListener(this);
        headerView.findViewById(R.id.shuzinengliang).setOnClickListener(this);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Attaching the fab to the list lets the button react to the list's scrolling.
        fab.attachToRecyclerView(recyclerView);
        fab.setOnClickListener(this);

        // The receiver lets refreshList reload the first page from elsewhere. It is unregistered
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter(ACTION_REFRESH_LIST);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(localReceiver, intentFilter);

        // A stored context fills the city label and starts the weather fetch right away. Null
        // shows a locating label instead.
        setLocation(BDLocationManager.getInstance(mContext).getLocationContext());
        BDLocationManager.getInstance(mContext).registerContextChangedListener(this);
        // Starts location updates, or asks for permission first.
        applyWritePermission();

        // While no location is stored, a default city is shown and fetched first, and location
        // results replace it.
        if (BDLocationManager.getInstance(mContext).getLocationContext() == null) {
            S.setText(headerView, R.id.city, "深圳（默认）");
            initWeatherNet("深圳市");
        }
    }

    /**
     * On API 23 and up, checks fine location permission at runtime. When it is missing, an
     * explanation dialog is shown and the request is made only when that dialog is dismissed, with
     * request code 10086, which onRequestPermissionsResult matches. Below API 23 location starts
     * at once.
     */
    private void applyWritePermission() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        if (Build.VERSION.SDK_INT >= 23) {
            boolean hasWritePermission = ContextCompat.checkSelfPermission(requireActivity(), permissions[0]) == PackageManager.PERMISSION_GRANTED;
            if (hasWritePermission) {
                applyLocation();
            } else {
                OkDialog okDialog = new OkDialog();
                okDialog.content("APP需要您的位置权限用于天气和推荐服务，请允许定位以获得更好的服务")
                        .onDis(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10086);
                            }
                        });
                okDialog.show(getChildFragmentManager(), "");
            }
        } else {
            applyLocation();
        }
    }

    private void applyLocation() {
        // Subscribes this fragment to location fixes and turns on the LBSUtils flag.
        BDLocationManager.getInstance(mContext).registerListener(this);
        LBSUtils.ENABLE = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        dynamicWeatherView.onResume();
        // Restores the label to the last requested city. After the default-city path, this swaps
        // the default label for the plain city name that was queried.
        if (S.isNotEmpty(cityName)) {
            S.setText(headerView, R.id.city, cityName);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        dynamicWeatherView.onStop();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant starts location. A denial, or an empty result from a cancelled request, shows a
        // toast and stores FAIL_LOCATION, which setLocation handles as the default-city case.
        if (requestCode == 10086) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                applyLocation();
            } else {
                BaseToast.showToast("定位失败，请手动选择您所在的城市");
                BDLocationManager.getInstance(mContext).setLocationContext(BDLocationManager.FAIL_LOCATION);
            }
        }
    }

    /**
     * With no stored context, or a failed one, the fix is stored at once. Otherwise a dialog asks
     * before switching, and only when the new city name is non-empty and differs from the stored
     * one. The listener is removed in both cases, so only the first fix after registration is
     * handled.
     */
    @Override
    public void onReceiveLocation(final BDLocation bdLocation) {
        final BDLocationManager bdLocationManager = BDLocationManager.getInstance(mContext);
        if (bdLocationManager.getLocationContext() == null || bdLocationManager.getLocationContext() == BDLocationManager.FAIL_LOCATION) {
            bdLocationManager.setLocationContext(bdLocation);
        } else {
            final BDLocation oldLocation = bdLocationManager.getLocationContext();
            if (S.isNotEmpty(bdLocation.getCity()) && !bdLocation.getCity().equals(oldLocation.getCity())) {
                BaseDialog.showDialog(mContext, "提示", "定位到您位于新的城市，是否切换到该城市？", "切换", "取消", new BaseDialog.DialogClick() {
                    @Override
                    public void onSure() {
                        bdLocationManager.setLocationContext(bdLocation);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
        bdLocationManager.unregisterListener(this);
    }

    @Override
    public void onLocationContextChanged(@Nullable BDLocation locationContext, @Nullable BDLocation oldLocationContext) {
        // Any change of the shared context refreshes the city label and weather.
        setLocation(locationContext);
    }

    /**
     * Null means still locating and starts no fetch. FAIL_LOCATION falls back to the default city.
     * Any other location uses its city for both the label and the query.
     */
    private void setLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            S.setText(headerView, R.id.city, "定位中");
        } else {
            if (bdLocation == BDLocationManager.FAIL_LOCATION) {
                S.setText(headerView, R.id.city, "深圳（默认）");
                initWeatherNet("深圳市");
            } else {
                S.setText(headerView, R.id.city, bdLocation.getCity());
                initWeatherNet(bdLocation.getCity());
            }
        }
    }

    /**
     * Last city passed to initWeatherNet, reused by onRefresh and onResume.
     */
    private String cityName;

    @SuppressLint("StaticFieldLeak")
    private void initWeatherNet(final String cityName) {
        this.cityName = cityName;
        if (!PrefManager.getInstance(mContext).isLogined()) {
            return;
        }
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setCity(cityName);
                String json = new Gson().toJson(request);
                String s = null;
                try {
                    s = BaseNetwork.syncPost(UrlUtils.getSevenWeatherUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    // info is replaced before onResponse runs, so a null parse also clears it, and
                    // the today-weather click then does nothing.
                    info = (new GsonUtil<WeatherData>() {
                    }).deal(s);
                    onResponse(info);
                    return;
                }
                onError();
            }

            private void onError() {

            }

            private void onResponse(WeatherData data) {
                // No parsed data falls back to the default city and fetches again, unless this
                // already was the default city.
                if (data == null) {
                    if ("深圳市".equals(cityName)) return;
                    BaseToast.showToast("暂无数据，已为您显示默认城市天气");
                    S.setText(headerView, R.id.city, "深圳（默认）");
                    initWeatherNet("深圳市");
                } else {
                    // info and data are the same object here, so the city name travels with the
                    // reply to the detail screen.
                    info.cityName = cityName;
                    notifyWeatherDataChanged(data);
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A blank temperature leaves the previous text in place. The rest of the header is filled from
     * the first forecast day.
     */
    private void notifyWeatherDataChanged(WeatherData data) {
        if (S.isNotEmpty(data.getTemperature())) {
            S.setText(headerView, R.id.wendu, data.getTemperature());
        }

        // The first day is shown in the header, the rest go to the list
        ArrayList<WeatherData.SevenDayWeather> infoList = data.getSevenWeatherListData();
        // With seven days, day one fills the header and the remaining six reach weatherAdapter.
        // The first entry is removed from the very list returned by getSevenWeatherListData.
        if (S.isNotEmpty(infoList)) {
            WeatherData.SevenDayWeather now = infoList.get(0);
            S.setText(headerView, R.id.dateText, now.getDate());
            ImageView imageView = (ImageView) headerView.findViewById(R.id.weatherIcon);
            imageView.setImageResource(now.getWeaIcon());
            S.setText(headerView, R.id.wenduA, now.getTem_l() + " ~ " + now.getTem_h());
            S.setText(headerView, R.id.weatherDesc, now.getWea());
            String feng = now.getWin2() + "\n" + now.getLevel();
            S.setText(headerView, R.id.feng, feng);
            // The animated background follows the first day's weather type.
            dynamicWeatherView.setDrawerType(now.getWeaType());
            infoList.remove(0);
        }
        // Runs even when the list is empty or null, so stale days from the previous city are
        // replaced.
        weatherAdapter.setNewData(infoList);

    }

    @Override
    public void onClick(View v) {
        // While logged out, any of these clicks opens the login screen instead of its target.
        if(!PrefManager.getInstance(mContext).isLogined()){
            startActivity(new Intent(mContext, LoginActivity_1.class));
            return;
        }
        switch (v.getId()) {
            case R.id.fab:
                AddPostsActivity.startActivity(mContext);
                break;
            case R.id.dateView:
                showSelectCity();
                break;
            case R.id.aiFace:
                AIFaceActivity.startActivity(mContext);
                break;
            case R.id.chaoda:
                ChaoDaActivity.startActivity(mContext);
                break;
            case R.id.xingzuo:
                ConstellationActivity.startActivity(mContext);
                break;
            case R.id.shuzinengliang:
                NumberExplainActivity.startActivity(mContext);
                break;
            case R.id.todayWeather:
                // Opens details only after a parsed reply with a non-empty seven-day list, passing
                // the city name stored with it.
                if (info != null && S.isNotEmpty(info.getSevenWeatherList()))
                    WeatherInfoActivity.startActivity(mContext, info.cityName, info);
                break;
        }
    }

    /**
     * Parallel lists: index i of provinceCodes and pName is one province, and cityCodes.get(i) and
     * cName.get(i) hold its cities in the same order.
     */
    private List<String> provinceCodes;
    private List<List<String>> cityCodes;

    private List<String> pName;
    private List<List<String>> cName;
    /**
     * Codes of the last picked city and province, used to preselect the picker the next time it
     * opens.
     */
    private String cCode;
    private String pCode;
    private TextView city_title;

    /**
     * The area data is fetched on first use. Later calls reuse the built lists and open the picker
     * directly.
     */
    private void showSelectCity() {
        if (S.isNotEmpty(provinceCodes) && S.isNotEmpty(cityCodes)) {
            showAddressDialog();
        } else {
            getPCANet();
        }
    }

    private void showAddressDialog() {
        // indexOf gives -1 when nothing has been picked yet or the code is absent, and the clamp
        // turns that into 0. For example, on the first opening pCode is null, so p is 0 and c is
        // 0, selecting the first city of the first province.
        int p = Math.max(provinceCodes.indexOf(pCode), 0);
        int c = Math.max(cityCodes.get(p).indexOf(cCode), 0);
        optionsPickerView = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                pCode = provinceCodes.get(options1);
                cCode = cityCodes.get(options1).get(options2);
                String cityName = cName.get(options1).get(options2);
                // Removes the text 市辖区 from the picked name before using it as both the label and
                // the weather query.
                cityName = cityName.replace("市辖区", "");
                // Stops fix handling so a later fix cannot offer to replace the manual choice. The
                // shared location context itself is left unchanged.
                BDLocationManager.getInstance(mContext).unregisterListener(DiscoveryFragment.this);
                S.setText(headerView, R.id.city, cityName);
                initWeatherNet(cityName);
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .isDialog(false)
                .isCenterLabel(false)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.parseColor("#eeeeee"))
                .setCancelColor(Color.GRAY)
                .setSubmitColor(getResources().getColor(R.color.color_d43c33))
                .setContentTextSize(15)
                .setSubCalSize(14)
                .setSelectOptions(p, c)
                .isRestoreItem(true)
                .build();

        // A two-level picker: provinces, then the cities of the selected province.
        optionsPickerView.setPicker(pName, cName);
        optionsPickerView.show();
    }

    @SuppressLint("StaticFieldLeak")
    private void getPCANet() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before the background fetch. Both onError and onResponse
                // dismiss it.
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                if (TextUtils.isEmpty(MyApp.app.cityData)) {
                    Request request = new Request(mContext);
                    String json = new Gson().toJson(request);
                    try {
                        return BaseNetwork.syncPost(UrlUtils.getAllAreaList(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return MyApp.app.cityData;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    // A reply that passes the filter is cached on the app object before parsing,
                    // so later openings skip the network.
                    MyApp.app.cityData = s;
                    ArrayList<AddressP> provinceData = (new GsonUtil<ArrayList<AddressP>>() {
                    }).deal(s);
                    onResponse(provinceData);
                    return;
                }
                onError();
            }

            private void onError() {
                dismissLoadingDialog();
                BaseToast.showToast("获取省市县数据失败，请检查网络");
            }

            private void onResponse(ArrayList<AddressP> provinceData) {
                dismissLoadingDialog();
                // The four lists are rebuilt from scratch, each sized to the province count,
                // keeping their indexes aligned.
                provinceCodes = new ArrayList<>(provinceData.size());
                cityCodes = new ArrayList<>(provinceData.size());
                pName = new ArrayList<>(provinceData.size());
                cName = new ArrayList<>(provinceData.size());
                for (AddressP bean : provinceData) {
                    provinceCodes.add(bean.getProvinceCode());
                    pName.add(bean.getProvinceName());
                    List<String> names = new ArrayList<>(bean.getCityList().size());
                    List<String> codes = new ArrayList<>(bean.getCityList().size());
                    for (AddressC c : bean.getCityList()) {
                        names.add(c.getCityName());
                        codes.add(c.getCityCode());
                    }
                    cityCodes.add(codes);
                    cName.add(names);
                }
                // With no provinces parsed, the loading dialog closes and no picker opens.
                if (S.isNotEmpty(provinceCodes) && S.isNotEmpty(cityCodes)) {
                    showAddressDialog();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
        // Posting to the view's queue runs the spinner and the first-page load after pending
        // layout work. Weather is not refetched here.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet(0);
            }
        });
    }

    @Override
    public void onUserLogout() {
        super.onUserLogout();
        // Logging out empties the post list.
        adapter.setNewData(null);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Mirrors menu visibility onto a show or hide transaction. It is skipped before the
        // fragment is attached. commitAllowingStateLoss lets the commit go through even after
        // state is saved, at the risk of the change not surviving a restore.
        super.setMenuVisibility(menuVisible);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (menuVisible) {
            activity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        L.e(this.getClass().getName() + ":" + menuVisible);
    }

    @Override
    public void onRefresh() {
        // Reloads the first page of posts, and refetches weather only when a city has been
        // requested before.
        initNet(0);
        if (S.isNotEmpty(cityName))
            initWeatherNet(cityName);
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet(final int start) {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                MyRequest request = new MyRequest(mContext);
                request.setType(0);
                request.setStart(start);
                request.setFetch(pageSize);
                String json = new Gson().toJson(request);
                String s = null;
                try {
                    s = BaseNetwork.syncPost(UrlUtils.getPostsListUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return s;
            }

            @Override
            protected void onPostExecute(String s) {
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        onError();
                        return;
                    }
                    ArrayList<PostsItem> data = (new GsonUtil<ArrayList<PostsItem>>() {
                    }).deal(s);
                    onResponse(data);
                    return;
                }
                onError();
            }

            // Stops the spinner. Only a load-more (start > 0) marks the adapter's load-more as
            // failed, because a refresh has nothing pending there.
            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    adapter.loadMoreFail();
                }
            }

            // A load-more appends a non-empty page and completes, or marks the end when the page
            // is empty or null. A refresh replaces the whole list, and load-more is turned off
            // when the first page does not fill the screen.
            private void onResponse(ArrayList<PostsItem> data) {
                swipeRefreshLayout.setRefreshing(false);
                if (start > 0) {
                    if (S.isNotEmpty(data)) {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                } else {
                    adapter.setNewData(data);
                    adapter.disableLoadMoreIfNotFullPage();
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds one post per card. One listener serves both the card and the like control. Each
     * clickable view carries its current item and holder as tags, so onClick and doZan can find
     * them.
     */
    private class MyAdapter extends BaseQuickAdapter<PostsItem, BaseViewHolder> implements View.OnClickListener {
        private int colorTop = Color.parseColor("#ff8800");
        private int colorAdvert = Color.parseColor("#aaaaaa");

        public MyAdapter() {
            super(R.layout.item_discovery_list);
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void convert(BaseViewHolder helper, PostsItem item) {
            {
                SImageView imageView = (SImageView) helper.getView(R.id.icon);
                float frac;
                // Read as floats so the width over height ratio below is not cut by integer
                // division.
                float originalW = item.getPicWidth();
                float originalH = item.getPicHeight();
                // Aspect ratio clamped between 0.5 and 1.33
                frac = originalH == 0 ? 1.33f : Math.max(0.5f, Math.min(1.33f, originalW / originalH));
                // Height is 1000 divided by the clamped ratio. An 800x600 picture gives 1.33 and a
                // height of 751. A 400x1000 picture gives 0.4, which is raised to 0.5, for a
                // height of 2000. A zero height gives 1.33, whatever the width.
                imageView.setWidthS(1000);
                imageView.setHeightS((int) (1000 / frac));
                // The post picture loads at immediate priority, is cached on disk from its source,
                // and skips the memory cache.
                Glide.with(DiscoveryFragment.this)
                        .load(item.getPicList())
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .into(imageView);
            }
            helper.setText(R.id.title, item.getTitle());
            // Appending "" passes a string. A bare int would be taken as a string resource id.
            helper.setText(R.id.zanCount, item.getPraiseNum() + "");
            ImageView headHolderView = (ImageView) helper.getView(R.id.headIcon);
            Glide.with(DiscoveryFragment.this)
                    .load(item.getPic())
                    .error(R.drawable.placeholder_head)
                    .into(headHolderView);
            helper.setText(R.id.name, item.getNickName());

            ImageView zanView = (ImageView) helper.getView(R.id.zan);
            // A like state of 1 means liked: filled icon tinted red. Anything else shows the
            // outline with no tint. Both branches set the icon and the filter, because recycled
            // views carry over the old state.
            if (item.getIfPraise() == 1) {
                helper.setImageResource(R.id.zan, R.mipmap.zan_pass);
                zanView.setColorFilter(Color.RED);
            } else {
                helper.setImageResource(R.id.zan, R.mipmap.zan);
                zanView.clearColorFilter();
            }
            // Tags are rewritten on every bind, so a recycled view always points at the post it
            // now shows. doZan relies on this to spot rebinding.
            helper.getView(R.id.zanView).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.zanView).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.zanView).setOnClickListener(this);

            // An advert reuses the isTop label as a gray advert tag and hides the avatar (keeping
            // its space), the name and the like control. Other posts show the orange label only
            // when ifTop is 1.
            if (item.getIfAdvert() == 1) {
                helper.setGone(R.id.isTop, true);
                helper.setText(R.id.isTop, "[广告]");
                headHolderView.setVisibility(View.INVISIBLE);
                helper.setVisible(R.id.name, false);
                helper.setVisible(R.id.zanView, false);
                helper.setTextColor(R.id.isTop, colorAdvert);
            } else {
                helper.setGone(R.id.isTop, item.getIfTop() == 1);
                helper.setText(R.id.isTop, "置顶");
                headHolderView.setVisibility(View.VISIBLE);
                helper.setVisible(R.id.name, true);
                helper.setVisible(R.id.zanView, true);
                helper.setTextColor(R.id.isTop, colorTop);
            }
            helper.getView(R.id.cardView).setTag(R.id.TAG_DATA, item);
            helper.getView(R.id.cardView).setTag(R.id.TAG_VIEW_HOLDER, helper);
            helper.getView(R.id.cardView).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Cards come in three cases: an advert with a URL opens the web view with its URL,
                // uuid and title; an advert without one does nothing; any other post opens its
                // detail list by uuid.
                case R.id.cardView: {
                    PostsItem item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    if (item.getIfAdvert() == 1) {
                        if (S.isNotEmpty(item.getUrl())) {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("second_parmas", item.getUrl());
                            intent.putExtra("advertUuid", item.getUuid());
                            intent.putExtra("title", "详情");
                            startActivity(intent);
                        }
                    } else {
                        PostsInfoListActivity.startActivity(mContext, item.getUuid());
                    }
                }
                break;
                case R.id.zanView: {
                    PostsItem item = (PostsItem) v.getTag(R.id.TAG_DATA);
                    BaseViewHolder helper = (BaseViewHolder) v.getTag(R.id.TAG_VIEW_HOLDER);
                    // The icon animation starts right away, without waiting for the server reply.
                    S.largeAndSamllAnimatorSet(helper.getView(R.id.zan)).start();
                    doZan(item, v);
                }
                break;
            }
        }

        @SuppressLint("StaticFieldLeak")
        private void doZan(final PostsItem item, final View v) {
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    MyRequest request = new MyRequest(mContext);
                    request.setPostUuid(item.getUuid());
                    String json = new Gson().toJson(request);
                    String s = null;
                    try {
                        s = BaseNetwork.syncPost(UrlUtils.getAddPraiseUrl(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return s;
                }

                @Override
                protected void onPostExecute(String s) {
                    if (S.isNotEmpty(s)) {
                        if (responseFilter(s)) {
                            return;
                        }
                        try {
                            JSONObject dataJson = new JSONObject(s);
                            Integer data = dataJson.getInt("data");
                            onResponse(data);
                            return;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    onError();
                }

                private void onError() {

                }

                // The like state is stored first. If the view now shows another post, only the
                // item's count changes and the next bind displays it. Otherwise the icon and
                // number update in place. For example, count 5 with data 1 becomes 6 with a red
                // filled icon; any other data value turns 5 into 4.
                private void onResponse(Integer data) {
                    if (data != null) {
                        item.setIfPraise(data);
                        if (v.getTag(R.id.TAG_DATA) != item) {
                            item.setPraiseNum(item.getPraiseNum() + (data == 1 ? 1 : -1));
                            return;
                        }
                        TextView zanCount = (TextView) v.findViewById(R.id.zanCount);
                        ImageView zan = (ImageView) v.findViewById(R.id.zan);
                        if (data == 1) {
                            item.setPraiseNum(item.getPraiseNum() + 1);
                            zan.setImageResource(R.mipmap.zan_pass);
                            zan.setColorFilter(Color.RED);
                        } else {
                            item.setPraiseNum(item.getPraiseNum() - 1);
                            zan.setImageResource(R.mipmap.zan);
                            zan.clearColorFilter();
                        }
                        zanCount.setText(String.valueOf(item.getPraiseNum()));
                    }
                }
            };
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the receiver registration and both location registrations from initUi and
        // applyLocation, then stops the weather animation.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(localReceiver);
        BDLocationManager.getInstance(mContext).unregisterListener(this);
        BDLocationManager.getInstance(mContext).unregisterContextChangedListener(this);
        dynamicWeatherView.onDestroy();
    }

    /**
     * Shared by the receiver's filter and refreshList, so both must use this exact action.
     */
    private static final String ACTION_REFRESH_LIST = "DiscoveryFragmentRefreshList";

    private BroadcastReceiver localReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Same as onUserLogin: the spinner turns on and the first page is reloaded after
            // pending layout work.
            swipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                    initNet(0);
                }
            });
        }
    };

    /**
     * Any code with a Context can ask for a reload. It takes effect only while a fragment's
     * receiver is registered, between initUi and onDestroy.
     */
    public static void refreshList(Context context) {
        Intent intent = new Intent(ACTION_REFRESH_LIST);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Number of posts requested per page.
     */
    private int pageSize = 20;

    @Override
    public void onLoadMoreRequested() {
        // getData holds only posts, not the header, so the offset equals the number of posts
        // loaded: 40 posts held gives start 40.
        initNet(adapter.getData().size());
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected void lazyLoad() {

    }
}
