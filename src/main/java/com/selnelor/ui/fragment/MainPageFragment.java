/*
 * Home-page fragment that shows a scrolling advert banner and shortcut buttons that open other
 * screens. In onCreate it fills the advert list from a JSON string cached in preferences, or from
 * three bundled images if none is cached. Half a second after the view is created it requests
 * fresh adverts. A successful reply whose data differs from the cache refills the same list,
 * restarts the banner and re-caches the JSON. While the fragment is started, one receiver shows
 * the new-message dot and toggles the network-settings button on connectivity changes.
 */
package com.selnelor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.banner.widget.Banner.base.BaseBanner;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.advert.BannerAdvertEntity;
import com.selnelor.entity.advert.BannerAdvertRequest;
import com.selnelor.entity.advert.BannerAdvertResponse;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.AlarmNoticeService;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.GiftActivity;
import com.selnelor.ui.LoginActivity;
import com.selnelor.ui.MessageActivity;
import com.selnelor.ui.SchemeActivity;
import com.selnelor.ui.SignActivity;
import com.selnelor.ui.StoreSelectActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.adapter.AdvertBanner;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPageFragment extends WmhPagerFragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        BaseBanner.OnItemClickL {
    private final String TAG = MainPageFragment.class.getSimpleName();

    private ImageButton mOrderBtn;
    private ImageButton mGiftBtn;
    private RelativeLayout mMessageBtn;
    private ImageButton mSignBtn;
    private ImageButton mSchemeBtn;
    private View mNetSettingBtn;
    private ImageView mNewMsgImage;
    private AdvertBanner mBanner;

    /**
     * Bound to the main looper in onCreate, so the posted advert runnable runs on the UI thread.
     */
    private Handler mHandler;
    /**
     * Registered in onStart and unregistered in onStop, so broadcasts sent while the fragment is
     * stopped are not seen.
     */
    private NewMsgReceiver mNewMsgReceiver;
    private IntentFilter mFilter;
    private PrefManager mPrefManager;
    /**
     * The banner is handed this list object, and onItemClick indexes into it by banner position.
     * Updates must therefore change this instance in place, not replace it.
     */
    private ArrayList<BannerAdvertEntity> mAdvs;

    private WMHJsonRequest mObjRequest;
    private BannerAdvertRequest mAdvRequest;
    private Runnable mAdvRunnable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHandler = new Handler(getActivity().getMainLooper());
        mNewMsgReceiver = new NewMsgReceiver();
        // One filter carries both actions so a single receiver handles new-message broadcasts and
        // connectivity changes.
        mFilter = new IntentFilter("com.selnelor.broadcast.NewMessage");
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mPrefManager = PrefManager.getInstance(getActivity().getApplicationContext());

        mAdvs = new ArrayList<>();
        // Must run after mPrefManager is assigned, because it reads the cached advert JSON.
        initAdvert();

        // The runnable wraps requestAdvs because that method declares JSONException, which run()
        // cannot throw. Such a failure is only printed and no request is sent.
        mAdvRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    requestAdvs();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void initAdvert() {
        // This is the JSON string that requestAdvs stores with saveAdvert after a changed server
        // reply.
        String advert = mPrefManager.getAdvert();
        if(TextUtils.isEmpty(advert)) {
            // No cached adverts yet: show the bundled default banners
            mAdvs.add(new BannerAdvertEntity(R.drawable.banner1));
            mAdvs.add(new BannerAdvertEntity(R.drawable.banner2));
            mAdvs.add(new BannerAdvertEntity(R.drawable.banner3));
        } else {
            // Replacing the list object is harmless here, since it happens in onCreate before
            // onCreateView gives mAdvs to the banner.
            mAdvs = new Gson().fromJson(advert, new TypeToken<ArrayList<BannerAdvertEntity>>(){}.getType());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_page, container, false);
        mOrderBtn = (ImageButton) root.findViewById(R.id.page_content_order_btn);
        mOrderBtn.setOnClickListener(this);
        mGiftBtn = (ImageButton) root.findViewById(R.id.page_content_gift_btn);
        mGiftBtn.setOnClickListener(this);
        mMessageBtn = (RelativeLayout) root.findViewById(R.id.page_content_message_btn);
        mMessageBtn.setOnClickListener(this);
        mSignBtn = (ImageButton) root.findViewById(R.id.page_content_sign_btn);
        mSignBtn.setOnClickListener(this);
        mSchemeBtn = (ImageButton) root.findViewById(R.id.page_content_exclusive_btn);
        mSchemeBtn.setOnClickListener(this);
        mNetSettingBtn = root.findViewById(R.id.page_net_setting_btn);
        mNetSettingBtn.setOnClickListener(this);
        mNewMsgImage = (ImageView) root.findViewById(R.id.page_message_new_icon);
        mBanner = (AdvertBanner) root.findViewById(R.id.banner);
        // The banner gets the same list that onItemClick reads, so click positions map to these
        // entries.
        mBanner.setSource(mAdvs);
        mBanner.setOnItemClickL(this);
        mBanner.startScroll();

        // Built per view, before onViewCreated posts the runnable that calls requestAdvs with it.
        mAdvRequest = new BannerAdvertRequest(getActivity().getApplicationContext());

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The 500 ms post is removed in onDestroyView, so a view torn down within that delay never
        // sends the request.
        mHandler.postDelayed(mAdvRunnable, 500);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is off while stopped, so on each start the dot and the network button are
        // re-read from stored state.
        mNewMsgImage.setVisibility(mPrefManager.haveNewMsg() ? View.VISIBLE : View.INVISIBLE);
        setNetStateBtn();

        if (getActivity() != null)
            getActivity().registerReceiver(mNewMsgReceiver, mFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (getActivity() != null)
            getActivity().unregisterReceiver(mNewMsgReceiver);
    }

    private void requestAdvs() throws JSONException {
        Log.d(TAG, "requestAdvs:" + mAdvRequest.toJson());
        // Volley posts the request object as a JSON body and delivers the listener callbacks on
        // the main thread.
        mObjRequest = new WMHJsonRequest(UrlUtils.getAdvUrl(), mAdvRequest.toJsonObj(),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject arg0) {
                        Log.d(TAG, "requestAdvs : rsp=" + arg0);
                        BannerAdvertResponse response = WMHJsonParser.formJson(arg0, BannerAdvertResponse.class);
                        if(response != null) {
                            if ("200".equals(response.getCode())) {
                                if (response.getData() != null && !response.getData().isEmpty()) {
                                    String data = new Gson().toJson(response.getData());
                                    // The new data is serialized and compared with the cached
                                    // string. If the server returns the same list twice, the
                                    // second reply neither resets the banner nor rewrites the
                                    // cache.
                                    if(!TextUtils.equals(data, mPrefManager.getAdvert())) {
                                        mAdvs.clear();
                                        mAdvs.addAll(response.getData());
                                        mBanner.setSource(mAdvs);
                                        mBanner.startScroll();
                                        mPrefManager.saveAdvert(data);
                                    }
                                }
                            } else if ("202".equals(response.getCode())) {
                                // A "202" code is handled as a login-state error, passing the
                                // unlogged state and the phone from the advert request.
                                LoginActivity.loginStateError(getActivity(), SelneLor.LOGIN_STATE_UNLOGINED, mAdvRequest.getPhone());
                            }
                        } else {
                            // Here response is null, so this logs only that parsing produced
                            // nothing.
                            MyLog.d(TAG, "onResponse : " + response);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.d(TAG, "requestAdvs onErrorResponse : " + arg0);
                        arg0.printStackTrace();
                    }
                });
        // The UUID header is added before queueing, because the request leaves once it is on the
        // queue.
        mObjRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
        WMHNetworkLoader.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mObjRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_net_setting_btn:
                startNetworkSetting();
                break;
            case R.id.page_content_order_btn:
                startOrderAct();
                break;
            case R.id.page_content_gift_btn:
                startGiftAct();
                break;
            case R.id.page_content_message_btn:
                // Only the view is hidden here. The stored flag is not changed, so onStart sets
                // the dot again from haveNewMsg.
                mNewMsgImage.setVisibility(View.INVISIBLE);
                startMessageAct();
                break;
            case R.id.page_content_sign_btn:
                startSignAct();
                break;
            case R.id.page_content_exclusive_btn:
                startSchemeAct();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This runs after super, so a destroyed view neither fires a pending advert request nor
        // receives a late reply that would touch the old banner.
        mHandler.removeCallbacks(mAdvRunnable);

        if(mObjRequest != null && !mObjRequest.isCanceled())
            mObjRequest.cancel();
        mObjRequest = null;
    }

    private void startSignAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SignActivity.class);
        startActivity(intent);
    }

    private void startAlarmNoticeService() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AlarmNoticeService.class);
        intent.putExtra("data", 1);
        getActivity().startService(intent);
    }

    private void startSchemeAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), SchemeActivity.class);
        startActivity(intent);
    }

    private void startOrderAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), StoreSelectActivity.class);
        // This tells StoreSelectActivity which entry point opened it.
        intent.putExtra("select_from", StoreSelectActivity.FROM_START);
        startActivity(intent);
    }

    private void startMessageAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), MessageActivity.class);
        startActivity(intent);
    }

    private void startGiftAct() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), GiftActivity.class);
        startActivity(intent);
    }


    /**
     * These ViewPager callbacks are required by the interface, but this fragment reacts to none of
     * them.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * The button shows only when no network is available and hides otherwise. Visibility changes
     * only when it differs from the target.
     */
    private void setNetStateBtn() {
        if(DeviceUtils.isNetworkAvailable(getActivity().getApplicationContext())) {
            if(mNetSettingBtn.getVisibility() == View.VISIBLE)
                mNetSettingBtn.setVisibility(View.GONE);
        } else {
            if(mNetSettingBtn.getVisibility() != View.VISIBLE)
                mNetSettingBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 启动网络设置界面
     */
    private void startNetworkSetting() {
        Intent intent = null;
        // API levels above 10 open the general settings screen. Level 10 and below open the
        // wireless settings screen.
        if(Build.VERSION.SDK_INT > 10) {
            intent = new Intent(Settings.ACTION_SETTINGS);
        } else {
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        }
        getActivity().startActivity(intent);
    }

    /**
     * Non-static inner class, so it can reach the fragment's views and setNetStateBtn directly.
     */
    class NewMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals("com.selnelor.broadcast.NewMessage", action)) {
                Log.d(TAG, "=======onReceive new message======");
                mNewMsgImage.setVisibility(View.VISIBLE);
            } else if(TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, action)) {
                setNetStateBtn();
            }
        }
    }

    @Override
    public void onPageSelected() {

    }

    @Override
    public void onItemClick(int position) {
        BannerAdvertEntity advertEntity = mAdvs.get(position);
        // A click on an entry with no link, or with an empty link URL, does nothing.
        if(advertEntity.getLink() == null || TextUtils.isEmpty(advertEntity.getLink().getLinkUrl())) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        // The whole entity is passed as an extra, so BannerAdvertEntity must be Serializable or
        // Parcelable for putExtra to accept it.
        intent.putExtra("data", advertEntity);
        startActivity(intent);
    }
}
