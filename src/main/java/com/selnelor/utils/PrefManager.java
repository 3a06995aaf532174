/*
 * Persists the app's settings and cached data in one private SharedPreferences file named by
 * PREF_CONFIG. Each getter fetches that file by name and reads a key with a fixed default, and
 * each setter opens an Editor, puts one value and writes it back. Some keys are built at call time
 * from the current account (getPhone) and, for partner data, from UrlUtils.getRootUrl(), so each
 * account keeps its own value. The login, account and first-run reads are delegated to the
 * commonlib PrefManager instead of this file. The shared instance comes from getInstance; the
 * constructor is private.
 */
package com.selnelor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selnelor.commonlib.utils.BaseTimes;
import com.selnelor.entity.push.WmhMessageType;

import java.util.Date;
import java.util.Set;

/**
 * Holds no cached values: every call goes back to SharedPreferences, so a value written through
 * one method is visible to the next read, whichever caller made it.
 */
public class PrefManager {

    /**
     * Lazily created by getInstance and then reused for the life of the process.
     */
    private static PrefManager mPrefManager;

    /**
     * Context taken from the first caller of getInstance; used only to open the preferences file
     * and to reach the commonlib PrefManager.
     */
    private Context mContext;

    /**
     * Name of the single preferences file every method here reads and writes, including the raw
     * keys used by saveShared and getShared.
     */
    private final String PREF_CONFIG = "wmhConfig";

    // 是否第一次打开程序
    private final String KEY_IS_FIRST = "isFirst";
    // 是否已经登录
    private final String KEY_IS_LOGINED = "isLogined";
    // 上次登录的手机号
    private final String KEY_RECENT_ACCOUNT = "phone";
    // 唯一识别码
    private final String KEY_UUID = "uuid";
    // 最优门店更新时间。
    private final String KEY_STORE_LAST_UPDATE_TIME = "store_last_update_time";
    // 优惠列表更新时间。
    private final String KEY_DISCOUNT_LAST_UPDATE_TIME = "discount_last_update_time";
    // 用于签到。
    private final String KEY_SIGN_DATE = "sign_date";
    // Demo地址模式切换。
    private final String KEY_DEMO_URL_SWITCH = "demo_switch";
    // 个推id。
    private final String KEY_CLIENT_ID = "client_id";
    // 是否有新消息。
    private final String KEY_HAVE_NEW_MSG = "have_new_msg";
    // 优惠列表是否更改了。
    private final String KEY_STORE_CHANGED = "store_changed";
    // 服务器id。
    private final String KEY_SERVER_ID = "server_id";
    // 服务器IP。
    private final String KEY_SELF_IP = "my_ip";
    // 服务器端口号。
    private final String KEY_SELF_PORT = "my_port";
    // 存储当前应用的版本号。
    private final String KEY_VERSION_CODE = "version_code";
    // 是否更新完了用户信息。
    private final String KEY_USER_INFO_UPDATED = "user_info_update";
    // 门店可见状态是否更改了。
    private final String KEY_STORE_VISIBLE_CHANGED = "store_visible_changed";
    // 存储积分是否改变过了。
    private final String KEY_SCORE_CHANGED = "score_changed";
    // 存储首页活动信息。
    private final String KEY_ADVERT = "advert_data";
    // 存储启动页面的活动信息。
    private final String KEY_LOAD_ADVERT = "load_advert_data";
    // 存储手机屏幕宽度。
    private final String KEY_SCREEN_WIDTH = "screen_width";
    // 存储手机屏幕高度。
    private final String KEY_SCREEN_HEIGTH = "screen_heigth";
    // 存储新版本信息。
    private final String KEY_UPDATE_CHECK = "update_data";
    // 存储上次查询新版本日期。
    public final String KEY_QUERY_NEWVERSION_DATE = "newversion_date";
    // 存储activity是否被回收的状态信息。
    private final String KEY_ACTIVITYSTATE = "key_activitystate";
    // 存储已发展商家数据。
    private final String KEY_NEWLY_STORE = "key_newly_store";
    // 存储合伙人引导状态信息。
    private final String KEY_PARTNER_STATE = "key_partner_state";
    // 存储用户定位信息。
    private final String KEY_USER_LOCATION = "user_location";
    // 存储天气信息
    private final String KEY_WEATHER_DATA = "weather_data";
    // 存储用户二维码信息
    private final String KEY_USER_QRCODE = "user_qrcode";
    /**
     * 门店获得积分后是否更新积分。
     */
    public static String KEY_STORE_EXCITE = "store_excite";

    private PrefManager(Context context) {
        mContext = context;
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances. Only the first
     * call's context is kept; later calls return the existing instance and ignore their argument.
     */
    public synchronized static PrefManager getInstance(Context context) {
        if (mPrefManager == null) {
            mPrefManager = new PrefManager(context);
        }
        return mPrefManager;
    }

    /**
     * 获取屏幕宽度
     */
    public int getScreenWidth() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Returns -1 until saveScreenWidth has run, so callers can tell "never measured" from a
        // real width.
        return pref.getInt(KEY_SCREEN_WIDTH, -1);
    }

    /**
     * 存储屏幕宽度
     * 
     * @param screenWidth
     */
    public void saveScreenWidth(int screenWidth) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt(KEY_SCREEN_WIDTH, screenWidth);
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is ignored here; the value is readable right after this call.
        editor.commit();
    }

    /*
     * 获取屏幕高度
     */
    public int getScreenHeigth() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return pref.getInt(KEY_SCREEN_HEIGTH, -1);
    }

    /**
     * 存储屏幕高度
     * 
     * @param screenHeigth
     */
    public void saveScreenHeigth(int screenHeigth) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putInt(KEY_SCREEN_HEIGTH, screenHeigth);
        editor.commit();
    }


    public String getLoadAdvert() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Null until saveLoadAdvert is called, unlike the later string getters, which default to
        // an empty string.
        return pref.getString(KEY_LOAD_ADVERT, null);
    }

    public void saveLoadAdvert(String loadAdvert) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(KEY_LOAD_ADVERT, loadAdvert);
        editor.commit();
    }

    /**
     * 获取广告信息。
     */
    public String getAdvert() {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return pref.getString(KEY_ADVERT, null);
    }

    public void saveAdvert(String advert) {
        SharedPreferences pref = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.putString(KEY_ADVERT, advert);
        editor.commit();
    }

    /**
     * 获得积分 是否改变过了显示。
     */
    public boolean isScoreChanged() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Defaults to false, so a flag that was never set reads as "not changed".
        return sp.getBoolean(KEY_SCORE_CHANGED, false);
    }

    /**
     * 设置积分是否改变过了显示。
     *
     * @param state
     */
    public void setScoreChanged(boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(KEY_SCORE_CHANGED, state);
        edit.commit();
    }

    /**
     * 获取我的端口号。
     */
    public String getMyPort() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // The default "8080" is returned until saveMyPort stores another value.
        return sp.getString(KEY_SELF_PORT, "8080");
    }

    /**
     * 保存我的端口号。
     */
    public void saveMyPort(String port) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(KEY_SELF_PORT, port);
        edit.commit();
    }

    /**
     * 获取IP。
     */
    public String getMyIp() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Returns the built-in default until saveMyIp has stored a value; the value is kept as a
        // plain string, scheme included.
        return sp.getString(KEY_SELF_IP, "http://192.168.100.10");
    }

    /**
     * 保存IP。
     */
    public void saveMyIp(String port) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(KEY_SELF_IP, port);
        edit.commit();
    }

    /**
     * 门店是否发生过可见性改变
     */
    public boolean isStoreVisibleChanged() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_STORE_VISIBLE_CHANGED, false);
    }

    /**
     * 设置门店可见性是否更改过了
     *
     * @param state
     */
    public void setStoreVisibleChanged(boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(KEY_STORE_VISIBLE_CHANGED, state);
        edit.commit();
    }

    /**
     * 门店优惠是否改变过了。
     */
    public boolean isStoreChanged() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_STORE_CHANGED, false);
    }

    /**
     * 设置门店优惠是否改变过了。
     *
     * @param state
     */
    public void setStoreChanged(boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(KEY_STORE_CHANGED, state);
        edit.commit();
    }

    /**
     * 是否有新消息。
     */
    public boolean haveNewMsg(int type) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Key is the account phone, then "have_new_msg", then the type number; for phone "p1" and
        // type 2 it reads "p1have_new_msg2". The int passed must equal the ordinal that
        // setHaveNewMsg used, or a different key is read. If getPhone returns null, Java string
        // concatenation makes the prefix "null".
        return sp.getBoolean(getPhone() + KEY_HAVE_NEW_MSG + type, false);
    }

    /**
     * 设置是否有新消息。
     *
     * @param have
     */
    public void setHaveNewMsg(boolean have, WmhMessageType type) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        // Uses the enum's ordinal, so reordering WmhMessageType constants changes the keys and
        // stored flags no longer match their types.
        edit.putBoolean(getPhone() + KEY_HAVE_NEW_MSG + type.ordinal(), have);
        edit.commit();
    }

    public void saveActivityState(boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(KEY_ACTIVITYSTATE, state);
        edit.commit();
    }

    public boolean getActivityState() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Defaults to true, the opposite of the other boolean flags here, so a never-saved state
        // reads as true.
        return sp.getBoolean(KEY_ACTIVITYSTATE, true);
    }

    /**
     * 获取用户个人信息是否更新过了。
     */
    public boolean isUserInfoUpdated() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_USER_INFO_UPDATED, false);
    }

    /**
     * 保存用户个人信息是否更新过了。
     *
     * @param state
     */
    public void saveUserInfoUpdated(boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(KEY_USER_INFO_UPDATED, state);
        edit.commit();
    }

    /**
     * 获取版本码。
     */
    public int getVersionCode() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Returns 0 when no version code has been saved, for example on a fresh install.
        return sp.getInt(KEY_VERSION_CODE, 0);
    }

    /**
     * 保存版本号。
     *
     * @param code
     */
    public void saveVersionCode(int code) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putInt(KEY_VERSION_CODE, code);
        edit.commit();
    }

    /**
     * 获取个推的ClientId
     */
    public String getClientId() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_CLIENT_ID, null);
    }

    /**
     * 保存个推的ClientId
     *
     * @param clientId
     */
    public void saveClientId(String clientId) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(KEY_CLIENT_ID, clientId);
        edit.commit();
    }

    /**
     * 获取本地的唯一识别码。
     */
    public String getLocalUUID() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_UUID, null);
    }

    /**
     * 保存本地的唯一识别码。
     *
     * @param id
     */
    public void saveUUID(String id) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putString(KEY_UUID, id);
        edit.commit();
    }

    /**
     * 获取优惠列表上次更新的时间。
     */
    public long getDiscountUpdateLastTime() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Holds epoch milliseconds from System.currentTimeMillis, or -1 if
        // saveDiscountUpdateLastTime has never run; callers can subtract it from the current time
        // to get the data's age.
        return sp.getLong(KEY_DISCOUNT_LAST_UPDATE_TIME, -1);
    }

    /**
     * 优惠列表更新的最后时间。
     */
    public void saveDiscountUpdateLastTime() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        // Always stamps the current time; the caller cannot pass another value.
        edit.putLong(KEY_DISCOUNT_LAST_UPDATE_TIME, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * 获取最近店铺更新的时间。
     */
    public long getStoreUpdateLastTime() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getLong(KEY_STORE_LAST_UPDATE_TIME, -1);
    }

    /**
     * 门店更新的最后时间。
     */
    public void saveStoreUpdateLastTime() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putLong(KEY_STORE_LAST_UPDATE_TIME, System.currentTimeMillis());
        edit.commit();
    }

    /**
     * 判断是否是第一次安装并运行。
     *
     * @return true 第一次打开，false 已经不是第一次打开了。
     */
    public boolean isFirst() {
        // Answered by the commonlib PrefManager, not by the KEY_IS_FIRST entry in this class's
        // file.
        return com.selnelor.commonlib.utils.PrefManager.getInstance(mContext)
                .isFirst();
    }

    /**
     * 保存是否是第一次运行的状态。
     *
     * @param isFirst
     *            true第一次，false不是第一次了。
     */
    public void saveFirstState(boolean isFirst) {
        // Writes KEY_IS_FIRST into this class's own file under PREF_CONFIG.
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean(KEY_IS_FIRST, isFirst);
        editor.commit();
    }

    /**
     * 判断是否已经登录
     */
    public boolean isLogined() {
        // Both parts must hold: the commonlib login flag, then S.isNotEmpty on the stored phone.
        // The && short-circuits, so getPhone is read only when the flag is true.
        return com.selnelor.commonlib.utils.PrefManager.getInstance(mContext)
                .isLogined() && S.isNotEmpty(getPhone());
    }

    /**
     * 获取上次登录时的帐号
     */
    public String getPhone() {
        // The account returned here also prefixes the per-account keys in haveNewMsg,
        // setHaveNewMsg and the partner methods, so changing the account switches which stored
        // values those methods see.
        return com.selnelor.commonlib.utils.PrefManager.getInstance(mContext)
                .getPhone();
    }

    /**
     * 保存帐号
     *
     * @param account
     */
    public void savePhone(String account) {
        com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).savePhone(
                account);
    }

    /**
     * Generic writer for any key in the same file; the value's runtime type picks the put method.
     * Types not listed, such as Double, and a null value match no branch, so nothing is stored but
     * commit still runs.
     */
    public void saveShared(String key, Object data) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The checked types are disjoint, so at most one of these branches puts a value even
        // though they are separate ifs.
        if (data instanceof String) {
            editor.putString(key, (String) data);
        }
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        }
        if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        }
        if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        }
        if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        }
        // The cast is unchecked: the set's elements must be Strings, because putStringSet expects
        // a Set of String.
        if (data instanceof Set<?>) {
            editor.putStringSet(key, (Set<String>) data);
        }
        // Committed once after the type checks, so exactly one disk write happens per call.
        editor.commit();
    }

    /**
     * Exposes the same file so callers can read the keys they wrote with saveShared.
     */
    public SharedPreferences getShared() {
        return mContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
    }

    /**
     *
     * 获取版本更新查询日期。
     */
    public String getQyeryNewVersionDate() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Null until saveNewVersionDate has run; otherwise a year-month-day string.
        return sp.getString(KEY_QUERY_NEWVERSION_DATE, null);
    }

    /**
     * 存储版本更新查询日期。
     */
    public void saveNewVersionDate() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // The "yyyy-MM-dd" pattern drops the time of day, so two checks on the same day give equal
        // strings; callers can compare with today's formatted date to run the check at most once
        // per day.
        editor.putString(KEY_QUERY_NEWVERSION_DATE,
                BaseTimes.formatDate(new Date(), "yyyy-MM-dd"));
        editor.commit();
    }


    /**
     * 存储最后一个已发展商家信息
     *
     * @param data
     */
    public void saveNewlyStore(long data) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Key is UrlUtils.getRootUrl() + getPhone() + "key_newly_store", so each pair of server
        // root and account keeps its own value; the same concatenation must be used in
        // getNewlyStore.
        editor.putLong(UrlUtils.getRootUrl() + getPhone() + KEY_NEWLY_STORE,
                data);
        editor.commit();
    }

    /**
     * 获取最后一个已发展商家信息
     */
    public long getNewlyStore() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Returns -1 when nothing has been saved for the current root and account pair.
        return sp.getLong(UrlUtils.getRootUrl() + getPhone() + KEY_NEWLY_STORE,
                -1);
    }

    public void savePartnerGuide(boolean state) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Scoped like saveNewlyStore by root URL and phone; getPartnerGuide reads the same key and
        // defaults to false.
        editor.putBoolean(UrlUtils.getRootUrl() + getPhone() + KEY_PARTNER_STATE, state);
        editor.commit();
    }

    public boolean getPartnerGuide() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean(UrlUtils.getRootUrl() + getPhone() + KEY_PARTNER_STATE, false);
    }

    public void saveLocation(String location) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_USER_LOCATION, location);
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure, unlike the commit-based setters above.
        editor.apply();
    }

    public String getLocation() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Empty string rather than null when no location has been saved, so callers can use the
        // result without a null check.
        return sp.getString(KEY_USER_LOCATION, "");
    }

    public String getQRCode() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString(KEY_USER_QRCODE, "");
    }

    public void saveQRCode(String qrcodeUrl) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString(KEY_USER_QRCODE, qrcodeUrl);
        editor.apply();
    }

    public void saveWeatherData(String weatherData) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Uses the literal "weather_data" directly; it must stay identical to the key read in
        // getWeatherData.
        editor.putString("weather_data", weatherData);
        editor.apply();
    }

    public String getWeatherData() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Returns an empty string when no weather data has been cached yet.
        return sp.getString("weather_data", "");
    }
    public void saveCityContext(String cityContext) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Stored under the literal key "cityContext"; getCityContext reads the same literal.
        editor.putString("cityContext", cityContext);
        editor.apply();
    }

    public String getCityContext() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("cityContext", "");
    }

    public void savePostsData(String postsData) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Stored under the literal key "posts"; getPostsData reads it and returns an empty string
        // when nothing has been saved.
        editor.putString("posts", postsData);
        editor.apply();
    }

    public String getPostsData() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("posts", "");
    }

    public void saveUserData(String userData) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("userData", userData);
        // Stored under the literal key "userData"; getUserData returns an empty string when
        // nothing is cached.
        editor.apply();
    }

    public String getUserData() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("userData", "");
    }

    public void saveHasPicAdvert(boolean hasPicAdvert) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("hasPicAdvert", hasPicAdvert);
        // Picture and video advert flags use separate keys, so both can be true at once; each
        // defaults to false when read.
        editor.apply();
    }

    public boolean getHasPicAdvert() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean("hasPicAdvert", false);
    }

    public void saveHasVideoAdvert(boolean hasVideoAdvert) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("hasVideoAdvert", hasVideoAdvert);
        editor.apply();
    }

    public boolean getHasVideoAdvert() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getBoolean("hasVideoAdvert", false);
    }

    public void savePicAdvertClick(String picAdvertClick) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("picAdvertClick", picAdvertClick);
        // The click value and the uuid of the picture advert are saved by separate calls, each
        // with its own apply, so a reader between the two calls can see one updated without the
        // other.
        editor.apply();
    }

    public String getPicAdvertClick() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("picAdvertClick", "");
    }

    public void savePicAdvertUuid(String picAdvertUuid) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("picAdvertUuid", picAdvertUuid);
        editor.apply();
    }


    public String getPicAdvertUuid() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("picAdvertUuid", "");
    }
    public void saveVideoAdvertClick(String videoAdvertClick) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("videoAdvertClick", videoAdvertClick);
        editor.apply();
    }

    public String getVideoAdvertClick() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("videoAdvertClick", "");
    }

    public void saveVideoAdvertUuid(String videoAdvertUuid) {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("videoAdvertUuid", videoAdvertUuid);
        editor.apply();
    }

    public String getVideoAdvertUuid() {
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("videoAdvertUuid", "");
    }

    public String getLastPicFileUrl(){
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        // Returns an empty string when no picture file URL has been recorded.
        return sp.getString("lastPicFileUrl", "");
    }

    public void saveLastPicFileUrl(String url ){
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("lastPicFileUrl", url);
        editor.apply();
    }

    public String getLastVideoFileUrl(){
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        return sp.getString("lastVideoFileUrl", "");
    }

    public void saveLastVideoFileUrl(String url ){
        SharedPreferences sp = mContext.getSharedPreferences(PREF_CONFIG,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Same pattern as saveLastPicFileUrl but under the key "lastVideoFileUrl";
        // getLastVideoFileUrl returns an empty string until this has run.
        editor.putString("lastVideoFileUrl", url);
        editor.apply();
    }
}
