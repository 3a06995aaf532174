/*
 * Process-wide wrapper around one SharedPreferences file, with typed getters and setters for
 * flags, cached strings, timestamps and device values. Each setter opens its own Editor and writes
 * one key. Most setters use commit, which writes to disk before returning; saveLoginState and
 * savePhone use apply instead. Some keys are scoped per account by prefixing the stored phone
 * value, so the phone must be saved before those flags mean anything for an account. saveShared
 * and getShared expose the same file for other keys.
 */
package com.selnelor.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.selnelor.commonlib.event.WmhMessageType;

import java.util.Date;
import java.util.Set;

public class PrefManager {

    private static final String PREF_CONFIG = "wmhConfig";
    private static final String KEY_IS_FIRST = "isFirst";
    private static final String KEY_IS_LOGINED = "isLogined";
    private static final String KEY_RECENT_ACCOUNT = "phone";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_STORE_LAST_UPDATE_TIME = "store_last_update_time";
    private static final String KEY_DISCOUNT_LAST_UPDATE_TIME = "discount_last_update_time";
    private static final String KEY_SIGN_DATE = "sign_date";
    private static final String KEY_DEMO_URL_SWITCH = "demo_switch";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_HAVE_NEW_MSG = "have_new_msg";
    private static final String KEY_STORE_CHANGED = "store_changed";
    private static final String KEY_SERVER_ID = "server_id";
    private static final String KEY_SELF_IP = "my_ip";
    private static final String KEY_SELF_PORT = "my_port";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_USER_INFO_UPDATED = "user_info_update";
    private static final String KEY_STORE_VISIBLE_CHANGED = "store_visible_changed";

    private static final String KEY_SCORE_CHANGED = "score_changed";
    private static final String KEY_ADVERT = "advert_data";
    private static final String KEY_TAG = "tag_data";
    private static final String KEY_LOAD_ADVERT = "load_advert_data";

    private static final String KEY_SCREEN_WIDTH = "screen_width";
    private static final String KEY_SCREEN_HEIGTH = "screen_heigth";

    private static final String KEY_UPDATE_CHECK = "update_data";

    /**
     * Unlike the private keys above, these four are public; the last three are instance fields,
     * reached through getInstance.
     */
    public static String KEY_STORE_EXCITE = "store_excite";
    public final String KEY_QUERY_NEWVERSION_DATE = "newversion_date";
    public final String KEY_PROFIT = "key_profit";
    public final String KEY_PERSONAL = "personal_data";

    private final SharedPreferences mPreferences;

    /**
     * Created lazily and kept for the life of the process; the constructor receives the
     * application context, not the caller's context.
     */
    private static PrefManager mPrefManager;

    /**
     * synchronized so that two threads calling at once cannot each build an instance.
     */
    public static synchronized PrefManager getInstance(Context context) {
        if (mPrefManager == null) {
            mPrefManager = new PrefManager(context.getApplicationContext());
        }
        return mPrefManager;
    }

    private PrefManager(Context context) {
        mPreferences = context.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
    }

    public int getScreenWidth() {
        // -1 means no width has been saved yet; getScreenHeigth uses the same marker.
        return mPreferences.getInt(KEY_SCREEN_WIDTH, -1);
    }

    public void saveScreenWidth(int width) {
        Editor editor = mPreferences.edit();
        editor.putInt(KEY_SCREEN_WIDTH, width);
        editor.commit();
    }

    public int getScreenHeigth() {
        return mPreferences.getInt(KEY_SCREEN_HEIGTH, -1);
    }

    public void saveScreenHeigth(int heigth) {
        Editor editor = mPreferences.edit();
        editor.putInt(KEY_SCREEN_HEIGTH, heigth);
        editor.commit();
    }

    public String getLoadAdvert() {
        return mPreferences.getString(KEY_LOAD_ADVERT, null);
    }

    public void saveLoadAdvert(String advert) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_LOAD_ADVERT, advert);
        editor.commit();
    }

    public String getAdvert() {
        return mPreferences.getString(KEY_ADVERT, null);
    }

    public void saveAdvert(String advert) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_ADVERT, advert);
        editor.commit();
    }

    public String getTab() {
        return mPreferences.getString(KEY_TAG, null);
    }

    public void saveTab(String tag) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_TAG, tag);
        editor.commit();
    }

    public boolean isScoreChanged() {
        return mPreferences.getBoolean(KEY_SCORE_CHANGED, false);
    }

    public void setScoreChanged(boolean update) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_SCORE_CHANGED, update);
        editor.commit();
    }

    public String getMyPort() {
        return mPreferences.getString(KEY_SELF_PORT, "");
    }

    public void saveMyPort(String port) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_SELF_PORT, port);
        editor.commit();
    }

    public String getMyIp() {
        // Falls back to a fixed host string when nothing is saved, while getMyPort falls back to
        // "".
        return mPreferences.getString(KEY_SELF_IP, "http://rt.service.example");
    }

    public void saveMyIp(String ip) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_SELF_IP, ip);
        editor.commit();
    }

    public boolean isStoreVisibleChanged() {
        return mPreferences.getBoolean(KEY_STORE_VISIBLE_CHANGED, false);
    }

    public void setStoreVisibleChanged(boolean visible) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_STORE_VISIBLE_CHANGED, visible);
        editor.commit();
    }

    public boolean isStoreChanged() {
        return mPreferences.getBoolean(KEY_STORE_CHANGED, false);
    }

    public void setStoreChanged(boolean changed) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_STORE_CHANGED, changed);
        editor.commit();
    }

    /**
     * The key is phone + "have_new_msg" + index, so index must equal the WmhMessageType ordinal
     * given to setHaveNewMsg: phone "138" and ordinal 2 give "138have_new_msg2". With no phone
     * saved, string concatenation turns null into "null", giving "nullhave_new_msg2".
     */
    public boolean haveNewMsg(int index) {
        return mPreferences.getBoolean(getPhone() + KEY_HAVE_NEW_MSG + index, false);
    }

    public void setHaveNewMsg(boolean have, WmhMessageType type) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(getPhone() + KEY_HAVE_NEW_MSG + type.ordinal(), have);
        editor.commit();
    }

    public boolean isUserInfoUpdated() {
        return mPreferences.getBoolean(KEY_USER_INFO_UPDATED, false);
    }

    public void saveUserInfoUpdated(boolean update) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_USER_INFO_UPDATED, update);
        editor.commit();
    }

    public int getVersionCode() {
        return mPreferences.getInt(KEY_VERSION_CODE, 0);
    }

    public void saveVersionCode(int versionCode) {
        Editor editor = mPreferences.edit();
        editor.putInt(KEY_VERSION_CODE, versionCode);
        editor.commit();
    }

    public String getClientId() {
        return mPreferences.getString(KEY_CLIENT_ID, null);
    }

    public void saveClientId(String clientId) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_CLIENT_ID, clientId);
        editor.commit();
    }

    public String getLocalUUID() {
        return mPreferences.getString(KEY_UUID, null);
    }

    public void saveUUID(String uuid) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_UUID, uuid);
        editor.commit();
    }

    public long getDiscountUpdateLastTime() {
        // -1 means nothing has been recorded; the save methods store System.currentTimeMillis()
        // rather than a passed-in value.
        return mPreferences.getLong(KEY_DISCOUNT_LAST_UPDATE_TIME, -1);
    }

    public void saveDiscountUpdateLastTime() {
        Editor editor = mPreferences.edit();
        editor.putLong(KEY_DISCOUNT_LAST_UPDATE_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public long getStoreUpdateLastTime() {
        return mPreferences.getLong(KEY_STORE_LAST_UPDATE_TIME, -1);
    }

    public void saveStoreUpdateLastTime() {
        Editor editor = mPreferences.edit();
        editor.putLong(KEY_STORE_LAST_UPDATE_TIME, System.currentTimeMillis());
        editor.commit();
    }

    public boolean isFirst() {
        // Defaults to true, so a fresh install reads as a first run until saveFirstState(false) is
        // called.
        return mPreferences.getBoolean(KEY_IS_FIRST, true);
    }

    public void saveFirstState(boolean isFirst) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_IS_FIRST, isFirst);
        editor.commit();
    }

    public boolean isLogined() {
        return mPreferences.getBoolean(KEY_IS_LOGINED, false);
    }

    public void saveLoginState(boolean isLogined) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(KEY_IS_LOGINED, isLogined);
        // apply returns before the write reaches disk, but reads through this instance see the new
        // value at once.
        editor.apply();
    }

    /**
     * Removes every key in the file, including the saved phone and the per-phone flags, so all
     * getters fall back to their defaults.
     */
    public void clearShared() {
        Editor editor = mPreferences.edit();
        editor.clear();
        editor.commit();
    }

    public String getPhone() {
        return mPreferences.getString(KEY_RECENT_ACCOUNT, null);
    }

    public void savePhone(String phone) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_RECENT_ACCOUNT, phone);
        editor.apply();
    }

    /**
     * Uses the put method matching the runtime type of data, and stores a Set as a string set.
     * Null, or a type outside these six such as Double, matches no branch, so the commit writes
     * nothing.
     */
    public void saveShared(String key, Object data) {
        Editor editor = mPreferences.edit();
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
        if (data instanceof Set) {
            editor.putStringSet(key, (Set<String>) data);
        }
        editor.commit();
    }

    /**
     * Direct access to the same preferences, for example for keys written through saveShared.
     */
    public SharedPreferences getShared() {
        return mPreferences;
    }

    public String getQyeryNewVersionDate() {
        return mPreferences.getString(KEY_QUERY_NEWVERSION_DATE, null);
    }

    public void saveNewVersionDate() {
        Editor editor = mPreferences.edit();
        // Stores the current date as "yyyy-MM-dd" text, unlike the millisecond timestamps saved
        // above.
        editor.putString(KEY_QUERY_NEWVERSION_DATE, BaseTimes.formatDate(new Date(), "yyyy-MM-dd"));
        editor.commit();
    }

    public boolean getProfit() {
        // Scoped like haveNewMsg: the key is the saved phone followed by "key_profit".
        return mPreferences.getBoolean(getPhone() + KEY_PROFIT, false);
    }

    public void setProfit(boolean haveNewMsg) {
        Editor editor = mPreferences.edit();
        editor.putBoolean(getPhone() + KEY_PROFIT, haveNewMsg);
        editor.commit();
    }

    public void savePersonalDate(String data) {
        Editor editor = mPreferences.edit();
        editor.putString(KEY_PERSONAL, data);
        editor.commit();
    }

    /**
     * Returns null until savePersonalDate has stored a value.
     */
    public String getPersonalDate() {
        return mPreferences.getString(KEY_PERSONAL, null);
    }


}
