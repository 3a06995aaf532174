/*
 * Shows the user's settings screen, where the avatar, name, sex, birthday, phone, password and app
 * cache can be changed, and where the user can log out. The user object passed in the launch
 * intent fills the views. Sex and birthday changes are posted to the server on a background
 * AsyncTask, and the views change only after a "200" reply. A new avatar comes from the camera or
 * the gallery, goes through a square Crop, and is then handed to FileUploadService. Cache size and
 * cleaning are left to CacheManagerService, whose broadcast replies are caught only while the
 * screen is resumed. Storage permission gates the cache and avatar paths. A refusal opens the
 * app's system settings page, and its result comes back under the same request code.
 */
package com.selnelor.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.MyItemDialogListener;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.LogUtils;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.crop.Crop;
import com.selnelor.entity.replaceInfoRequest;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.service.CacheManagerService;
import com.selnelor.service.FileUploadService;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.ConstellationFragment;
import com.selnelor.ui.widget.CircleImageView;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.PermissionUtil;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("ALL")
public class SettingActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI {
    /**
     * Key for two different extras. This screen reads the user parcel under it, and
     * ChangePhoneOrNameOrPswActivity receives a mode int under it: 0 for phone, 1 for name, 2 for
     * password.
     */
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    private static final int PERMISSIONS_REQUEST_CALL_CAMERA = 4;
    private static final String TAG = "SettingActivity";
    /**
     * Both storage permissions are checked together by PermissionUtil.hasSelfPermission.
     * onRequestPermissionsResult, however, looks only at the first grant result, which is
     * READ_EXTERNAL_STORAGE.
     */
    public static String[] PERMISSIONS_STORAGE = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Serves both as the requestPermissions code and as the request code for the system
     * app-settings screen, so it is handled in onRequestPermissionsResult and in onActivityResult.
     */
    public final int REQUEST_STORAGE = 501;
    Intent intent;
    PrefManager mPrefManager;
    private final int REQUEST_CAMERA = 1;
    private final int REQUEST_GALLERY = 2;
    private final int REQUEST_USER_MODIFY = 3;
    private TextView mSetting_phone_manager_text;
    private TextView sex;
    private TextView birthday;
    /**
     * User parcel taken from the launch intent. Successful sex, birthday and name changes are
     * written back into it, so later dialogs start from the current values.
     */
    private UserInfoEntity mUser;
    /**
     * Set only by the name-edit result. When it is non-empty, returnUserName hands it back to the
     * caller as the result of this screen.
     */
    private String mNameStr;
    private TextView mAccountText;
    private Dialog mPhotoSetDialog;
    private UserInfoEntity mUserInfo;
    private String mPhotoResetUrl;
    private CircleImageView mPhotoImage;
    private TimePickerView timePickerView;

    /**
     * 清理状态的文本
     */
    private TextView mCleanStateText;
    /**
     * 标记是否已经收到计算缓存数据的回调(如果是，则不需要再请求一次计算)
     */
    private boolean receiveCacheSize = false;
    /**
     * Registered in onResume and unregistered in onPause, so a reply the service sends while the
     * screen is paused is not seen.
     */
    private CacheManagerReceiver mReceiver;
    private IntentFilter mFilter;
    private Handler mHandler;
    /**
     * 标记是否首次计算缓存大小(仅首次计算时自动请求存储权限)
     */
    private boolean isFristCalc = true;
    /**
     * Set when a clean waits for the storage grant.
     */
    private boolean mPendingClean = false;
    /**
     * Built once in initReceiver and posted with a delay from calcCacheSize and cleanCache.
     * onDestroy removes it so it cannot fire after the activity is gone.
     */
    private Runnable mRequestPermissionRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        // Passes the activity itself as the InitUI callback for the inflated settings layout.
        showContentView(R.layout.activity_setting, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Builds the shared title bar with a black back arrow and the title text. The arrow calls
     * finish, which this class overrides so that a changed name still goes back to the caller.
     */
    private void initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.page_back_arrow);
        imageView.setImageResource(R.drawable.icon_back_arrow_black);
        TextView textView = (TextView) view.findViewById(R.id.tv_title_name);
        textView.setTextColor(Color.BLACK);
        textView.setText("设置");
        setTitleView(view);
        initEmptyView();

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initUi() {
        // Every row and the logout button send their clicks to onClick, which chooses the action
        // from the view id.
        findViewById(R.id.setting_about_layout).setOnClickListener(this);
        findViewById(R.id.setting_clear_layout).setOnClickListener(this);
        findViewById(R.id.setting_user_info_layout).setOnClickListener(this);
        findViewById(R.id.setting_phone_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_name_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_sex_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_birthday_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_account_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_loginout_btn).setOnClickListener(this);
        mPhotoImage = (CircleImageView) findViewById(R.id.civ_info_logo);

        mSetting_phone_manager_text = (TextView) findViewById(R.id.setting_phone_manager_text);
        mAccountText = (TextView) findViewById(R.id.setting_current_account_text);
        sex = (TextView) findViewById(R.id.setting_current_sex_text);
        birthday = (TextView) findViewById(R.id.setting_current_birthday_text);
        mCleanStateText = (TextView) findViewById(R.id.setting_clean_state_text);//清理的状态

        mPrefManager = PrefManager.getInstance(getApplicationContext());

        // The receiver and handler must exist before onResume registers the receiver or posts the
        // permission runnable.
        initReceiver();// 缓存大小的广播   请求存储权限
        initData();

    }

    /**
     * With no user parcel, the avatar, name, sex and birthday keep the values from the layout.
     */
    private void initData() {
        //加载图片或重置username
        mUser = getIntent().getParcelableExtra(ARG_PARAM1);
        if (mUser != null) {
            setUserData();
        }

    }

    /**
     * A SimpleTarget is used instead of into(ImageView), so the loaded drawable is set on the
     * CircleImageView only once it is ready. Until then the placeholder rule applies to the
     * request.
     */
    private void setUserData() {
        //userPhote
        Glide.with(UIUtils.getContext())
            .load(UrlUtils.getImageUrl(mUser.getPic()))
            .centerCrop()
            .placeholder(R.drawable.placeholder_head)
            .into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        mPhotoImage.setImageDrawable(resource);
                }
            });

        //username
        mAccountText.setText(mUser.getName()); //userAccount and name

        //sex
        sex.setText("1".equals(mUser.getSex())?"男":"女");

        //birthDay
        birthday.setText(mUser.getBirthDay());
    }

    /**
     * Both Handler and receiver work on the main looper, so the permission runnable and the view
     * updates it leads to run on the UI thread.
     */
    private void initReceiver() {
        mHandler = new Handler(getMainLooper());
        mReceiver = new CacheManagerReceiver();
        mFilter = new IntentFilter("com.selnelor.broadcast.CacheManager");

        mRequestPermissionRunnable = new Runnable() {
            // shouldShowRequestPermissionRationale and requestPermissions are Activity methods
            // from API 23 on, which is why the runnable is marked for that level. The toast
            // appears only when the system says a rationale should be shown, that is, after an
            // earlier refusal.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void run() {
                if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    BaseToast.showToast(R.string.permission_cache_storage_notice);
                }
                requestPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE);
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiver, mFilter);
        // After one successful size broadcast, later resumes skip the recount. A finished clean
        // sets the label to "0B" itself and does not reset this flag.
        if (!receiveCacheSize) {
            WMHLog.d("aaaa1111>");
            calcCacheSize();
        }
    }

    /**
     * With permission, the count starts at once. Without it, the permission dialog is posted 500
     * ms later, and only the first time. If a CMD_CALC broadcast has already arrived, isFristCalc
     * is false and no dialog is posted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void calcCacheSize() {
        if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)) {
            startCalcCacheSize();
        } else {
            if (isFristCalc) {
                isFristCalc = false;
                mHandler.postDelayed(mRequestPermissionRunnable, 500 );
            }
        }
    }

    /**
     * Asks for storage permission with an update-specific rationale toast. Nothing happens when
     * the permission is already held.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkUpdate() {
        if (!PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                BaseToast.showToast(R.string.permission_update_storage_notice);
            }
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
    }

    /**
     * Goes through the same delayed runnable as the first count, but after 200 ms and on every
     * tap. isFristCalc does not stop it.
     */
    private void cleanCache() {
        if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)) {
            startClean();
        } else {
            // Without storage permission this asks for it first; after a grant the cache is
            // recounted and then cleaned.
            mPendingClean = true;
            mHandler.postDelayed(mRequestPermissionRunnable, 200);
        }
    }

    /**
     * After a storage grant, the count starts first and a pending clean follows. Both start
     * CacheManagerService, and the state label ends on the cleaning text. A refusal opens the app
     * details screen, whose return is handled in onActivityResult under REQUEST_STORAGE.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCalcCacheSize();
                BaseToast.showToast(R.string.permision_available_storage);
                if (mPendingClean) {
                    mPendingClean = false;
                    startClean();
                }
            } else {
                requestSetPermissions(REQUEST_STORAGE);
            }
        } else {
            // PERMISSIONS_REQUEST_CALL_CAMERA is the code the camera request in toggleImagePicker
            // uses. A grant goes straight on to the capture.
            if(requestCode == PERMISSIONS_REQUEST_CALL_CAMERA) {
                if (grantResults.length > 0&&grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    takePhoto();
                } else {
                   BaseToast.showToast("请进入系统设置界面打开摄像头权限");
                }
                return;
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Opens the system details page for this package using a "package:" URI, so the user can grant
     * permissions by hand.
     */
    private void requestSetPermissions(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The work is done in CacheManagerService on the app root folder. The size text comes back
     * later through the CacheManager broadcast with command CMD_CALC.
     */
    private void startCalcCacheSize() {
        mCleanStateText.setText(R.string.setting_cache_calcing);
        Intent intent = new Intent("com.selnelor.service.CacheManager");
        intent.setClass(this, CacheManagerService.class);
        intent.putExtra("command", CacheManagerService.CMD_CALC);
        intent.putExtra("dir", PathUtils.getAppRoot());
        startService(intent);
    }

    /**
     * Same service and folder as the count, with CMD_CLEAN_CACHE. The receiver shows the outcome.
     */
    private void startClean() {
        mCleanStateText.setText(R.string.setting_cleaning);
        Intent intent = new Intent("com.selnelor.service.CacheManager");
        intent.setClass(this, CacheManagerService.class);
        intent.putExtra("command", CacheManagerService.CMD_CLEAN_CACHE);
        intent.putExtra("dir", PathUtils.getAppRoot());
        startService(intent);
    }

    /**
     * The phone is read from PrefManager on every start instead of from the user parcel, so a
     * number changed in the phone-edit screen shows when the user comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        String phoneNumber = PrefManager.getInstance(getApplicationContext()).getPhone();
        mSetting_phone_manager_text.setText(phoneNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_about_layout:
                startAboutAct();
                break;
            case R.id.setting_clear_layout:
                cleanCache();
                break;
            case R.id.setting_loginout_btn:
                loginOut();
                break;
            case R.id.setting_user_info_layout:
                showImagePicker();
                break;
            case R.id.setting_sex_manager_layout:
                changeToSex();
                break;
            case R.id.setting_birthday_manager_layout:
                changeToBirthday();
                break;
            case R.id.setting_name_manager_layout:
                changeToName();
                break;
            case R.id.setting_account_manager_layout:
                changeToPsw();
                break;
            case R.id.setting_phone_manager_layout:
                changeToPhone();
                break;
            default:
                break;
        }
    }

    /**
     * Item order matters. Position 0 is "女" and sends 0; any other position sends 1. For example,
     * tapping "男" at position 1 sends 1, which setUserData later shows as "男" because it equals
     * "1".
     */
    private void changeToSex() {
        BaseDialog.showBottomItemDialog(this, new String[]{"女", "男"}, "取消", true, true, new MyItemDialogListener() {
            @Override
            public void onItemClick(String msg, int position) {
                if (position == 0) {
                    updateSex(0);
                } else {
                    updateSex(1);
                }
            }

            @Override
            public void onBottomBtnClick() {

            }
        });
    }

    /**
     * The picker is built only on the first tap and reused after that. The type array turns on
     * year, month and day only, so hours, minutes and seconds are hidden.
     */
    private void changeToBirthday() {
        if (timePickerView == null) {
            timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // The chosen date is formatted as yyyy-MM-dd; 5 March 1990, for example,
                    // becomes "1990-03-05". This is the same pattern used to parse the stored
                    // birthday when the picker opens.
                    String strTime = S.getTimeString(date, "yyyy-MM-dd");
                    updateBirthday(strTime);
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
                    .setLabel("年", "月", "日", "", "", "").build();
        }
        // Defaults to today. It is replaced by the stored birthday only when that value is
        // non-empty.
        Calendar selectedDate = Calendar.getInstance();
        if (S.isNotEmpty(mUser.getBirthDay())) {
            selectedDate.setTimeInMillis(S.getTimeMillis(mUser.getBirthDay(), "yyyy-MM-dd"));
        }
        timePickerView.setDate(selectedDate);
        timePickerView.show();

    }

    /**
     * Sends the change on the thread-pool executor. The loading dialog and every view or toast
     * change happen in onPreExecute and onPostExecute on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateSex(final int sex) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog("正在保存");
            }

            @Override
            protected String doInBackground(Void... params) {
                replaceInfoRequest request = new replaceInfoRequest(mContext, sex, replaceInfoRequest.CHANGE_SEX);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                // A null result, from an IOException, or an empty result falls through to the
                // failure toast in onPostExecute.
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.replaceInfo(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String s) {
                dismissLoadingDialog();
                if (S.isNotEmpty(s)) {
                    // When responseFilter accepts the body, the method returns without any toast
                    // and without changing the user.
                    if (responseFilter(s)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString turns a numeric code into text too, so 200 and "200" both
                        // pass. A missing "code" key throws, is caught, and ends at the failure
                        // toast.
                        if ("200".equals(jsonObject.getString("code"))) {
                            BaseToast.showToast("保存成功");
                            // The stored and shown sex change only after the server confirms, so a
                            // failed save keeps the old value.
                            mUser.setSex(String.valueOf(sex));
                            SettingActivity.this.sex.setText("1".equals(mUser.getSex())?"男":"女");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BaseToast.showToast("保存失败，请检查网络");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same request and reply handling as updateSex, but it sends the formatted date with
     * CHANGE_BIRTHDAY.
     */
    @SuppressLint("StaticFieldLeak")
    private void updateBirthday(final String birthdayDate) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog("正在保存");
            }

            @Override
            protected String doInBackground(Void... params) {
                replaceInfoRequest request = new replaceInfoRequest(mContext, birthdayDate, replaceInfoRequest.CHANGE_BIRTHDAY);
                Gson gson = new Gson();
                String json = gson.toJson(request);
                String result = null;
                try {
                    result = BaseNetwork.syncPost(UrlUtils.replaceInfo(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
             protected void onPostExecute(String s) {
                dismissLoadingDialog();
                if (S.isNotEmpty(s)) {
                    if (responseFilter(s)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        if ("200".equals(jsonObject.getString("code"))) {
                            BaseToast.showToast("保存成功");
                            // After a confirmed save, all five refresh flags on
                            // ConstellationFragment are raised.
                            ConstellationFragment.needRefresh1 = true;
                            ConstellationFragment.needRefresh2 = true;
                            ConstellationFragment.needRefresh3 = true;
                            ConstellationFragment.needRefresh4 = true;
                            ConstellationFragment.needRefresh5 = true;
                            // The user object is updated so that the next picker opens on the new
                            // date.
                            mUser.setBirthDay(birthdayDate);
                            birthday.setText(birthdayDate);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                BaseToast.showToast("保存失败，请检查网络");
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Started without waiting for a result, so this screen shows nothing new after a password
     * change.
     */
    private void changeToPsw() {
        intent = new Intent(mContext, ChangePhoneOrNameOrPswActivity.class);
        intent.putExtra(ARG_PARAM1, 2);  //改密码
        startActivity(intent);
    }

    /**
     * The current name is sent as ARG_PARAM2 to prefill the edit screen. The new name comes back
     * under request code 1022 and is read in onActivityResult.
     */
    private void changeToName() {
        intent = new Intent(mContext, ChangePhoneOrNameOrPswActivity.class);
        intent.putExtra(ARG_PARAM1, 1);  //改name
        if (mUser != null) {
            intent.putExtra(ARG_PARAM2, mUser.getName()); //需要把username传递过去
        }
        startActivityForResult(intent, 1022);
    }

    /**
     * Uses no result. The new number is picked up from PrefManager when onStart runs again.
     */
    private void changeToPhone() {
        intent = new Intent(mContext, ChangePhoneOrNameOrPswActivity.class);
        intent.putExtra(ARG_PARAM1, 0); //改手机号码
        startActivity(intent);
    }


    /**
     * Storage permission is needed before the picker dialog appears. A grant from the app-settings
     * page reopens the picker through the REQUEST_STORAGE branch of onActivityResult.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showImagePicker() {
        if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)) {
            toggleImagePicker();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                BaseToast.showToast(R.string.permission_storage_notice);
            }
            requestPermissions(PERMISSIONS_STORAGE, REQUEST_STORAGE);
        }
    }

    private void toggleImagePicker() {
        BaseDialog.showBottomItemDialog(this, mContext.getResources().getStringArray(R.array.info_photo_select_desc), "取消", true, true, new MyItemDialogListener() {
            @Override
            public void onItemClick(String msg, int position) {
                if (position == 0) { // 拍摄

                    // The camera permission is checked only when "take photo" is chosen. Picking
                    // from the gallery needs only the storage permission already held.
                    if (ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(SettingActivity.this, new String[] {Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CALL_CAMERA);

                    } else {
                        takePhoto();
                    }

                } else { // 相册
                    pickPhoto();
                }
            }

            @Override
            public void onBottomBtnClick() {

            }
        });
    }

    /**
     * Does nothing when no activity can handle ACTION_PICK for images. This avoids an
     * ActivityNotFoundException.
     */
    protected void pickPhoto() {
        Intent photo = new Intent(Intent.ACTION_PICK, null);
        photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (!isIntentAvailable(photo)) {
            return;
        }

        startActivityForResult(photo, REQUEST_GALLERY);
    }

    /**
     * The first block handles crop, gallery, camera, user-modify, name and storage results. The
     * second block is then checked again for 1013 and REQUEST_STORAGE, so a REQUEST_STORAGE return
     * can both reopen the picker and start a cache count.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);

        if (Activity.RESULT_OK == resultCode) {
            // The Crop screen started in beginCrop comes back under request code 6709. Its error
            // result (404) is passed to handleCrop in the branch below.
            if (requestCode == Crop.REQUEST_CROP) {  //RESULT_OK, 裁切
                handleCrop(resultCode, data);

            } else if (requestCode == REQUEST_GALLERY) { //值是2, 跳转到相册,
                // The gallery returns the picked image's content URI in the data, and that URI
                // becomes the crop source.
                if (data != null) {
                    beginCrop(data.getData());
                }

            } else if (requestCode == REQUEST_CAMERA) { //值是1, 跳转到相机
                // The camera was given EXTRA_OUTPUT, so the result intent holds no image. The
                // photo is read back from the same temporary path that takePhoto wrote.
                final File file = new File(PathUtils.getTempPhotoPath());
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (file != null) {
                    beginCrop(Uri.parse("file://" + file.getAbsolutePath()));
                }

            } else if (requestCode == REQUEST_USER_MODIFY) {  //值是3
                onUserModifyResult(data);
            }

        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else { //修改username请求码为1022

            if (requestCode == 1022 && data != null) {
                mNameStr = data.getStringExtra("data");
                //如果不为空, 就显示到UI上
                if (!TextUtils.isEmpty(mNameStr) && mUser!=null) {
                    mUser.setName(mNameStr);
                    mAccountText.setText(mNameStr);
                }
            } else if (REQUEST_STORAGE == requestCode) {

                if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)) {
                    toggleImagePicker();
                } else {
                    BaseToast.showToast(R.string.permissions_storage_not_granted);
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }

        // A RESULT_OK under 1013 is passed up as RESULT_OK and closes this screen.
        if (requestCode == 1013) {
            if (Activity.RESULT_OK == resultCode) {
                setResult(Activity.RESULT_OK);
                finish();
            }

        } else if (REQUEST_STORAGE == requestCode) {
            if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)) {
                startCalcCacheSize();
            } else {
                BaseToast.showToast(R.string.permissions_storage_not_granted);
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Takes the updated user from the "data" extra, keeps its picture URL, and marks in
     * PrefManager that the user info has changed.
     */
    private void onUserModifyResult(Intent data) {
        mUserInfo = data.getParcelableExtra("data");
        mPhotoResetUrl = mUserInfo.getPic();
        mPrefManager.saveUserInfoUpdated(true);
    }

    /**
     * The cropped square is written to a path built from the stored phone number, so each crop for
     * the same phone overwrites one file.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(PathUtils.getPhotoPath(mPrefManager.getPhone())));
        new Crop(source).output(outputUri).asSquare().start(this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // ImageView.setImageURI does nothing when given the URI it already shows. Because the
            // crop output path is fixed, the drawable is cleared first so a new crop is really
            // reloaded.
            mPhotoImage.setImageDrawable(null);
            Uri uri = Crop.getOutput(result);
            mPhotoImage.setImageURI(uri);
            uploadFile(UrlUtils.getPhotoUplodeUrl(), uri.getPath());

        } else if (resultCode == Crop.RESULT_ERROR) {
            showMsg(Crop.getError(result).getMessage());
        }
    }

    public void showMsg(String message) {
        BaseToast.showToast(message);
    }

    /**
     * Uploading is handed to FileUploadService together with the target URL, the local file path
     * and change type 100. This screen does not wait for the upload to finish.
     */
    private void uploadFile(String url, String path) {
        Intent intent = new Intent("action.service.file.uploadPhoto");
        intent.setClass(this, FileUploadService.class);
        intent.putExtra("key_change_type", 100);
        intent.putExtra("file_upload_url", url);  //头像 的url
        intent.putExtra("file_path", path);
        startService(intent);
    }

    @Override
    public void onBackPressed() {
        returnUserName();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        returnUserName();
        super.finish();
    }

    /**
     * Runs from both onBackPressed and finish, so any route out of the screen returns a name
     * changed under 1022 with RESULT_OK.
     */
    private void returnUserName() {
        if (!TextUtils.isEmpty(mNameStr)) {//如果用户名称不为空, 就将name返回
            Intent data = new Intent();
            setResult(Activity.RESULT_OK, data);
            data.putExtra("data", mNameStr);
        }
    }

    /**
     * Returns true when at least one activity answers the intent with MATCH_DEFAULT_ONLY, which is
     * the same filter startActivity uses for implicit intents.
     */
    protected boolean isIntentAvailable(Intent intent) {
        return getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }


    /**
     * Any old temporary photo is deleted and the parent folders are created before the camera
     * starts. The camera then writes to that file through the file URI in EXTRA_OUTPUT.
     */
    protected void takePhoto() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final File file = new File(PathUtils.getTempPhotoPath());
        if (file.exists()) {
            file.delete();  // 删除原来的文件
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        if (!isIntentAvailable(camera)) {
            LogUtils.i("dev_log", "takePhoto() intent is not available!");
            return;
        }
        //有拍摄的返回值，就是为了拍完照片后，把拍完的照片显示在imageview上
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    /**
     * Takes the back-key down event before onBackPressed. It sets RESULT_CANCELED and then calls
     * finish, where returnUserName replaces that result with RESULT_OK if a name was changed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Confirming logout returns RESULT_OK with extra_key_type 1 to the caller. Cancel leaves the
     * screen as it is.
     */
    private void loginOut() {
        BaseDialog.showDialog(mContext, "提示", "确定退出登录", "确定", "取消", new BaseDialog.DialogClick() {
            @Override
            public void onSure() {
                Intent data = new Intent();
                data.putExtra("extra_key_type", 1); //退出登录
                setResult(Activity.RESULT_OK, data);
                finish();  //关闭页面
            }

            @Override
            public void onCancel() {

            }
        });
    }

    // 跳转到版本信息
    private void startAboutAct() {
        Intent intent = new Intent();
        intent.setClass(this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Paired with the registration in onResume, so the receiver is never left registered after the
     * activity pauses.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRequestPermissionRunnable);
    }

    /**
     * Inner class, so it updates this activity's label and flags directly. Broadcasts with any
     * other action or command are ignored.
     */
    class CacheManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.selnelor.broadcast.CacheManager".equals(intent.getAction())) {
                // A missing extra reads as -1. For "result" that falls into the failure branch;
                // only RESULT_SUCCESS means success.
                int cmd = intent.getIntExtra("command", -1);
                int result = intent.getIntExtra("result", -1);
                switch (cmd) {
                    case CacheManagerService.CMD_CALC: // 计算缓存大小
                        // Any CMD_CALC reply, success or failure, stops calcCacheSize from posting
                        // the first-time permission request.
                        isFristCalc = false;
                        if (result == CacheManagerService.RESULT_SUCCESS) {
                            String cacheDesc = intent.getStringExtra("result_data");
                            WMHLog.d("aaaa>" + cacheDesc);
                            mCleanStateText.setText(cacheDesc);
                            receiveCacheSize = true;
                        } else {
                            mCleanStateText.setText(R.string.setting_cache_calc_failure);
                        }
                        break;

                    case CacheManagerService.CMD_CLEAN_CACHE: // 清理缓存
                        if (result == CacheManagerService.RESULT_SUCCESS) {
                            BaseToast.showToast(R.string.setting_clean_success);
                            // After a successful clean the label is set directly to "0B" and no
                            // recount is started.
                            mCleanStateText.setText("0B");
                        } else {
                            BaseToast.showToast(R.string.setting_cache_clean_failure);
                        }
                        break;
                }
            }
        }

    }
}
