/*
 * Keeps app settings and account state in one private SharedPreferences file through a single
 * shared instance. Every getter opens the file and returns the stored value or a fixed default.
 * Every setter writes one key and commits it synchronously, so the value is on disk when the
 * setter returns. Components share state only through these keys, so a flag set by one is seen by
 * any other that reads it later.
 */
package com.selnelor.storage;

import android.content.Context;
import android.content.SharedPreferences;

/********************************************************************************
 * File Name:    PrefManager.java
 *
 * Description: 
 *           配置文件管理，记录用户选项，手机推送通知号等信息
 *******************************************************************************/

public class PrefManager {
	
	
	/**
	 * Private, so instances come only from getInstance.
	 */
	private PrefManager(Context context){
		mContext = context;
	}
	
	/**
	 * The single shared instance, created on the first getInstance call.
	 */
	private static PrefManager mPrefManager;
	
	/**
	 * The context from the first getInstance call, kept for the life of the process and used for
	 * every read and write.
	 */
	private Context mContext;
	
	// 配置文件名
	private final String PREF_CONFIG = "wmhConfig";

	// 配置文件中的"是否第一次启动"KEY值
	private final String KEY_IS_FIRST = "isFirst";

	// 配置文件中的"是否已经登录"KEY值
	private final String KEY_IS_LOGINED = "isLogined";

	// 配置文件中记录的"最近一次登录的账号"KEY值
	private final String KEY_RECENT_ACCOUNT = "phone";

	// 保存本地uuid KEY值
	private final String KEY_UUID = "uuid";
	
	// 配置文件中的最新分店信息更新日期
	private final String KEY_STORE_LAST_UPDATE_TIME = "store_last_update_time";

	// 配置文件中的最新折扣信息更新日期
	private final String KEY_DISCOUNT_LAST_UPDATE_TIME = "discount_last_update_time";

	// 配置文件中的最近签到日期
	private final String KEY_SIGN_DATE = "sign_date";

	// 配置文件中的Demo服务配置
	private final String KEY_DEMO_URL_SWITCH = "demo_switch";

	// 推送服务客户端标识
	private final String KEY_CLIENT_ID = "client_id";

	// 是否有新消息的标识
	private final String KEY_HAVE_NEW_MSG = "have_new_msg";

	// 门店是否发生改变
	private final String KEY_STORE_CHANGED = "store_changed";

	// 服务器ID，默认为1
	private final String KEY_SERVER_ID = "server_id";

	// 客户端ip
	private final String KEY_SELF_IP = "my_ip";

	// 客户端口
	private final String KEY_SELF_PORT = "my_port";

	// 客户端版本号
	private final String KEY_VERSION_CODE = "version_code";
	
	// 用户信息是否更新
	private final String KEY_USER_INFO_UPDATED = "user_info_update";
	
	// 门店可见性是否发生改变
	private final String KEY_STORE_VISIBLE_CHANGED = "store_visible_changed";
	
	// 用户积分增加是否发生改变
	private final String KEY_SCORE_CHANGED = "score_changed";
	
	// 广告图片
	private final String KEY_ADVERT = "advert_data";
	
	// 加载广告数据
	private final String KEY_LOAD_ADVERT = "load_advert_data";
	
	// 屏幕寬度
	private final String KEY_SCREEN_WIDTH = "screen_width";
	
	// 屏幕高度
	private final String KEY_SCREEN_HEIGTH = "screen_heigth";
	
	// 版本更新检查
	private final String KEY_UPDATE_CHECK = "update_data";
	
	/**
	 * Synchronized, so concurrent first calls create one instance; later calls ignore their
	 * context argument and return the existing one.
	 */
	public static synchronized PrefManager getInstance(Context context){
		if(null ==mPrefManager){
			mPrefManager=new PrefManager(context);
		}
		return mPrefManager;
	}

	/**
	 * 返回当前屏幕宽度
	 * @return 
	 */
	public int getScreenWidth(){
		// Returns -1 until a width has been saved, so callers can tell a missing value from a real
		// size.
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(KEY_SCREEN_WIDTH, -1);
	}
	
	/**
	 * 保存当前屏幕宽度
	 * @param width
	 */
	public void saveScreenWidth(int width){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
		// commit writes to disk on the calling thread and blocks until it is done.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_SCREEN_WIDTH, width);
		editor.commit();
	}
	
	/**
	 * 返回当前屏幕高度
	 * @return 
	 */
	public int getScreenHeigth(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
		// Uses the same -1 default as the width for an unsaved height.
		return sharedPreferences.getInt(KEY_SCREEN_HEIGTH, -1);
	}
	
	/**
	 * 保存当前屏幕高度
	 * @param heigth
	 */
	public void saveScreenHeigth(int heigth){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_SCREEN_HEIGTH, heigth);
		editor.commit();
	}
	
	/**
	 * 获取加载广告数据
	 * @return
	 */
	public String getLoadAdvert() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Null when nothing has been saved yet.
		return sharedPreferences.getString(KEY_LOAD_ADVERT, null);
	}
	
	/**
	 * 保存加载广告数据
	 * @param string
	 */
	public void saveLoadAdvert(String string) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saving null removes the key, so the getter returns null again.
		editor.putString(KEY_LOAD_ADVERT, string);
		// 提交修改
		editor.commit();
	}
	
	/**
	 * 获取广告图片
	 * @return
	 */
	public String getAdvert() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Null until saveAdvert has stored a value.
		return sharedPreferences.getString(KEY_ADVERT, null);
	}
	
	/**
	 * 保存广告图片
	 * @param string
	 */
	public void saveAdvert(String string) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_ADVERT, string);
		// 提交修改
		editor.commit();
	}
	
	/**
	 * 是否用户积分增加发生改变
	 * @return
	 */
	public boolean isScoreChanged(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// False until set; ShareReportService sets it to true after a successful share report.
		return sharedPreferences.getBoolean(KEY_SCORE_CHANGED, false);
	}
	
	/**
	 * 设置用户积分是否发生变化
	 * @param isVisibleChanged
	 */
	public void setScoreChanged(boolean isVisibleChanged){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The flag stays set until some caller writes false; reading it does not reset it.
		editor.putBoolean(KEY_SCORE_CHANGED, isVisibleChanged);
		editor.commit();
	}
	
	public String getMyPort(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Defaults to the text 8080 when no port has been saved; the port is kept as a string, not
		// an int.
		return sharedPreferences.getString(KEY_SELF_PORT, "8080");
	}
	
	public void saveMyPort(String port){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SELF_PORT, port);
		// 提交修改
		editor.commit();
	}

	public String getMyIp(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// The default is a full address with the http scheme, not a bare host.
		return sharedPreferences.getString(KEY_SELF_IP, "http://192.168.100.10");
	}

	public void saveMyIp(String ip){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_SELF_IP, ip);
		// 提交修改
		editor.commit();
	}
	
	/**
	 * 是否门店可见性发生改变
	 * @return
	 */
	public boolean isStoreVisibleChanged(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// False until setStoreVisibleChanged(true) is written.
		return sharedPreferences.getBoolean(KEY_STORE_VISIBLE_CHANGED, false);
	}
	
	/**
	 * 设置门店可见性发生变化
	 * @param isVisibleChanged
	 */
	public void setStoreVisibleChanged(boolean isVisibleChanged){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_STORE_VISIBLE_CHANGED, isVisibleChanged);
		editor.commit();
	}

	/**
	 * 判断门店是否发生改变
	 * 
	 * @return
	 */
	public boolean isStoreChanged() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// False by default; like the other flags, it stays set until a caller writes false.
		return sharedPreferences.getBoolean(KEY_STORE_CHANGED, false);
	}

	/**
	 * 门店是否发生改变
	 * 
	 * @param isChanged
	 */
	public void setStoreChanged(boolean isChanged) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_STORE_CHANGED, isChanged);
		// 提交修改
		editor.commit();
	}

	/**
	 * 是否有新消息的标识
	 * 
	 * @return
	 */
	public boolean haveNewMsg() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// False by default; the flag persists across restarts until false is written.
		return sharedPreferences.getBoolean(KEY_HAVE_NEW_MSG, false);
	}

	/**
	 * 是否有新消息的标识
	 * 
	 * @param bool
	 */
	public void setHaveNewMsg(boolean bool) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_HAVE_NEW_MSG, bool);
		// 提交修改
		editor.commit();
	}
	
	/**
	 * 获取用户是否信息更新标识
	 * @return
	 */
	public boolean isUserInfoUpdated(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// False until saveUserInfoUpdated(true) is written.
		return sharedPreferences.getBoolean(KEY_USER_INFO_UPDATED, false);
	}

	/**
	 * 用戶是否更新信息
	 * @param isUpdated
	 */
	public void saveUserInfoUpdated(boolean isUpdated) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_USER_INFO_UPDATED, isUpdated);
		// 提交修改
		editor.commit();
	}

	/**
	 * 保存服务器的配置ID
	 * @param serverId
	 */
    public void setServerId(int serverId) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_SERVER_ID, serverId);
		editor.commit();
	}
    
    /**
     * 获取服务器的配置ID
     * @return
     */
    public int getServerId() {
    	SharedPreferences sharedPreferences = mContext.getSharedPreferences(
    			PREF_CONFIG, Context.MODE_PRIVATE);
    	// Defaults to 1 when no server id has been saved.
    	return sharedPreferences.getInt(KEY_SERVER_ID, 1);
    }

	/**
	 * 是否正在做一个DEMO
	 * 
	 * @return
	 */
	public boolean isDemo() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);

		// False by default, so the non-demo setting applies until setDemo(true) is called.
		return sharedPreferences.getBoolean(KEY_DEMO_URL_SWITCH, false);
	}

	/**
	 * 切换服务器地址
	 * 
	 * @param isDemo
	 */
	public void setDemo(boolean isDemo) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_DEMO_URL_SWITCH, isDemo);
		// 提交修改
		editor.commit();
	}

	/**
	 * 取得保存的最新折扣资料更新日期
	 * 
	 * @return
	 */
	public long getDiscountUpdateLastTime() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Returns -1 until saveDiscountUpdateLastTime has run; after that it returns epoch
		// milliseconds.
		return sharedPreferences.getLong(KEY_DISCOUNT_LAST_UPDATE_TIME, -1);
	}

	/**
	 * 保存最新折扣资料更新日期
	 */
	public void saveDiscountUpdateLastTime() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores the current wall-clock time rather than a value from the caller, so it marks when
		// the save happened.
		editor.putLong(KEY_DISCOUNT_LAST_UPDATE_TIME, System.currentTimeMillis());
		// 提交修改
		editor.commit();
	}

	/**
	 * 取得保存的最新分店资料更新日期
	 * 
	 * @return
	 */
	public long getStoreUpdateLastTime() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Uses the same -1 default and epoch-millisecond value as the discount time.
		return sharedPreferences.getLong(KEY_STORE_LAST_UPDATE_TIME, -1);
	}

	/**
	 * 保存最新分店资料更新日期
	 */
	public void saveStoreUpdateLastTime() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(KEY_STORE_LAST_UPDATE_TIME, System.currentTimeMillis());
		// 提交修改
		editor.commit();
	}

	/**
	 * 取得本地UUID
	 * 
	 * @return
	 */
	public String getLocalUUID() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Null until a UUID is saved; ShareReportService sends this value as a request header.
		return sharedPreferences.getString(KEY_UUID, null);
	}

	/**
	 * 保存UUID
	 * @param uuid
	 */
	public void saveUUID(String uuid){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_UUID, uuid);
		// 提交修改
		editor.commit();
	}
	
	/**
	 * 取得保存的客户端版本号
	 * @return
	 */
	public int getVersionCode(){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Defaults to 0, so ReloadingPushDataService sees a fresh install as a version change.
		return sharedPreferences.getInt(KEY_VERSION_CODE, 0);
	}
	
	/**
	 * 保存当前客户端版本号
	 */
	public void saveVersionCode(int versionCode){
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Written after a successful push-data conversion, so the same version is not processed
		// again.
		editor.putInt(KEY_VERSION_CODE, versionCode);
		// 提交修改
		editor.commit();
	}

	/**
	 * 获取是否第一次启动
	 * @return
	 */
	public boolean isFirst() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Defaults to true, so a fresh install reports a first launch until saveFirstState(false)
		// is written.
		return sharedPreferences.getBoolean(KEY_IS_FIRST, true);
	}

	/**
	 * 是否第一次启动
	 * @param isFirst
	 */
	public void saveFirstState(boolean isFirst) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_IS_FIRST, isFirst);
		// 提交修改
		editor.commit();
	}
	
	/**
	 * 获取是否登录过的标记
	 * 
	 * @return
	 */
	public boolean isLogined() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// False by default; ReloadingPushDataService does nothing unless this is true.
		return sharedPreferences.getBoolean(KEY_IS_LOGINED, false);
	}

	/**
	 * 保存登录状态
	 * 
	 * @param isLogined
	 */
	public void saveLoginState(boolean isLogined) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Only the flag is written; the saved phone and UUID are left as they are.
		editor.putBoolean(KEY_IS_LOGINED, isLogined);
		// 提交修改
		editor.commit();
	}

	/**
	 * 获取最近一次登录的账号
	 * 
	 * @return
	 */
	public String getPhone() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Null until an account is saved; ReloadingPushDataService uses it as the account key for
		// stored push data and messages.
		return sharedPreferences.getString(KEY_RECENT_ACCOUNT, null);
	}

	/**
	 * 保存账号
	 * 
	 * @param phone
	 */
	public void savePhone(String phone) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Passing null removes the key, so getPhone returns null afterwards.
		editor.putString(KEY_RECENT_ACCOUNT, phone);
		// 提交修改
		editor.commit();
	}

	/**
	 * 获取推送服务客户端标识
	 * 
	 * @return
	 */
	public String getClientId() {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		// Null until the push client id has been saved.
		return sharedPreferences.getString(KEY_CLIENT_ID, null);
	}

	/**
	 * 保存推送服务客户端标识
	 * 
	 * @param clientId
	 */
	public void saveClientId(String clientId) {
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(
				PREF_CONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_CLIENT_ID, clientId);
		// 提交修改
		editor.commit();
	}
}
