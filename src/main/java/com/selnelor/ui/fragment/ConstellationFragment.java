/*
 * Hosts five horoscope pages (today, tomorrow, week, month, year) in a ViewPager with a TabLayout,
 * plus a back arrow and a share button for the user's QR code. Each page receives the shared
 * setBirthdayListener. When a page calls it, this fragment remembers the page's
 * OnBirthdaySetListener, opens a year-month-day picker, and posts the chosen date to the server in
 * an AsyncTask. On a 200 response it sets the five public static needRefresh flags and calls back
 * the remembered listener; any other outcome shows a failure toast. When this fragment becomes
 * visible, it forwards that to the page currently shown.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.entity.replaceInfoRequest;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.ShareQRCodeActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 星座运势Tab页的Fragment
 */
public class ConstellationFragment extends BaseFragment implements IBaseView.InitUI,View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Public static flags, one per page, set to true together after a successful birthday save;
     * being static, they can be reached without a reference to this fragment.
     */
    public static boolean needRefresh1 = false;
    public static boolean needRefresh2 = false;
    public static boolean needRefresh3 = false;
    public static boolean needRefresh4 = false;
    public static boolean needRefresh5 = false;


    public ConstellationFragment() {
    }

    public static ConstellationFragment newInstance() {
        return new ConstellationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        showContentView(R.layout.fragment_constellation, this);


    }


    @Override
    public void initUi() {
        findViewById(R.id.page_back_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes the whole host activity, not just this fragment.
                requireActivity().finish();
            }
        });
        int orangeColor = getResources().getColor(R.color.color_d43c33);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(orangeColor);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabTextColors(Color.GRAY, orangeColor);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // With the limit equal to the page count, all five pages stay alive once they have been
        // created.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment;
                // Positions map to page types in the same order as TITLES; the default branch
                // covers positions beyond 4, which getCount never produces.
                switch (position) {
                    case 0:
                        fragment = FragmentConstellationDay.newInstance(position, setBirthdayListener);
                        break;
                    case 1:
                        fragment = FragmentConstellationNextDay.newInstance(position, setBirthdayListener);
                        break;
                    case 2:
                        fragment = FragmentConstellationWeek.newInstance(position, setBirthdayListener);
                        break;
                    case 3:
                        fragment = FragmentConstellationMonth.newInstance(position, setBirthdayListener);
                        break;
                    case 4:
                        fragment = FragmentConstellationYear.newInstance(position, setBirthdayListener);
                        break;
                    default:
                        fragment = FragmentConstellationDay.newInstance(position, setBirthdayListener);
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        findViewById(R.id.share).setOnClickListener(this);

        // The share button is shown only when a QR code is stored; INVISIBLE keeps its space in
        // the layout.
        if (S.isNotEmpty(PrefManager.getInstance(mContext).getQRCode())) {
            findViewById(R.id.share).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onUserLogin() {
        super.onUserLogin();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int currentItem = viewPager.getCurrentItem();
        // Assumes the child fragment list holds the pages in pager order and that each is a
        // LazyFragment, so the list index equals the current item.
        LazyFragment fragment = (LazyFragment) getChildFragmentManager().
                getFragments().get(currentItem);
        if (fragment != null) {
            fragment.onFirstUserVisible();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share:
                ShareQRCodeActivity.startActivity(mContext, PrefManager.getInstance(mContext).getQRCode());
                break;
        }
    }

    private void openLogin(int action) {
        // The action is kept in a field so onActivityResult can read it after the login screen
        // returns.
        loginAction = action;
        Intent intent = new Intent(mContext, LoginActivity_1.class);
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOGIN:
                // The stored action is read only when login actually succeeded.
                if (com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).isLogined()) {
                    int action = loginAction;
                }
                break;
        }
    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (menuVisible) {
            // commitAllowingStateLoss lets the show or hide go through even after the activity has
            // saved its state, at the cost of not restoring it.
            activity.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
        } else {
            activity.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        L.e(getClass().getName() + ":" + menuVisible);
    }

    private static final int REQUEST_CODE_LOGIN = 1;
    private int loginAction;

    /**
     * Tab titles; their length also sets the page count and the offscreen limit.
     */
    private static final String[] TITLES = {"今日运势", "明日运势", "本周运势", "本月运势", "今年运势"};
    private TimePickerView timePickerView;
    /**
     * Only the most recent page's listener is kept, so a save notifies the page that last opened
     * the picker.
     */
    private OnBirthdaySetListener onBirthdaySetListener;

    private SetBirthdayListener setBirthdayListener = new SetBirthdayListener() {
        @Override
        public void setBirthday(OnBirthdaySetListener onBirthdaySetListener) {
            // Overwrites any earlier listener before opening the picker.
            ConstellationFragment.this.onBirthdaySetListener = onBirthdaySetListener;
            changeBirthday();
        }
    };

    /**
     * 弹出日历对话框，让用户重新设置生日
     */
    private void changeBirthday() {
        // The picker is built once and reused; later calls only reset its date and show it.
        if (timePickerView == null) {
            timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // The picked date is formatted as a four-digit year, month and day joined by
                    // dashes before it is sent.
                    String s = S.getTimeString(date, "yyyy-MM-dd");
                    //更新服务器端生日数据
                    updateBirthday(s);
                }
            }).isDialog(false)
                    .isCenterLabel(false)
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.parseColor("#eeeeee"))
                    .setCancelColor(Color.GRAY)
                    .setSubmitColor(getResources().getColor(R.color.color_d43c33))
                    .setContentTextSize(15)
                    .setSubCalSize(14)
                    .setType(new boolean[]{true, true, true, false, false, false})
                    .setLabel("年", "月", "日", "", "", "")
                    .build();
        }
        Calendar date = Calendar.getInstance();
        // Each opening starts at the current date rather than at the last choice.
        timePickerView.setDate(date);
        timePickerView.show();
    }

    //更新服务器端生日数据，成功后将needRefresh1~5设为true并通知监听者
    @SuppressLint("StaticFieldLeak")
    private void updateBirthday(final String birthday) {
        // Runs on the thread pool executor, so the save does not wait behind other AsyncTasks on
        // the default serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog("正在保存");
            }

            @Override
            protected String doInBackground(Void... params) {
                String url = UrlUtils.replaceInfo();
                com.selnelor.entity.replaceInfoRequest dto = new replaceInfoRequest(mContext,birthday,4);
                Gson gson = new Gson();
                String json = gson.toJson(dto);
                String result = null;
                try {
                    // An IOException leaves result null, which onPostExecute reports as a failed
                    // save.
                    result = BaseNetwork.syncPost(url, json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String result) {
                dismissLoadingDialog();
                if (S.isNotEmpty(result)) {
                    // When responseFilter returns true, the method returns without showing the
                    // failure toast.
                    if (responseFilter(result)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString also converts a numeric code to text, so both a string "200"
                        // and a number 200 in the response match.
                        String status = jsonObject.getString("code");
                        if ("200".equals(status)) {
                            // All five flags are set together because a new birthday affects every
                            // page.
                            needRefresh1 = true;
                            needRefresh2 = true;
                            needRefresh3 = true;
                            needRefresh4 = true;
                            needRefresh5 = true;

                            if (onBirthdaySetListener != null) {
                                onBirthdaySetListener.onBirthdaySet();
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for an empty result, a code other than 200, or a JSON parsing error.
                BaseToast.showToast("保存失败，请检查网络");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Implemented by pages to learn that the birthday was saved.
     */
    public interface OnBirthdaySetListener {
        void onBirthdaySet();
    }

    /**
     * Passed to each page so it can ask this fragment to change the birthday.
     */
    public interface SetBirthdayListener {
        void setBirthday(OnBirthdaySetListener onBirthdaySetListener);
    }
}
