/*
 * Runs a settings screen whose rows open other screens, clear the app's file cache and check for a
 * newer app version. Cache size and cleaning are done by CacheManagerService, which is started
 * with a command and the app root directory. Its results come back as broadcasts that the inner
 * receiver, registered only between onResume and onPause, writes into the cache status text. Cache
 * and update actions need storage permission first; when it is missing, the action is remembered
 * in mPendingAction and resumed from onRequestPermissionsResult. An update check fetches JSON over
 * Volley, compares version codes and may start AppUpdateService to download the APK, then follows
 * its status through the download callback.
 */
package com.selnelor.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.ui.activity.AboutActivity;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.update.UpdateRsp;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.service.AppUpdateService;
import com.selnelor.service.CacheManagerService;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.DeviceUtils;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.PermissionUtil;
import com.selnelor.utils.UrlUtils;

import org.json.JSONObject;

/**
 * Finishes with RESULT_OK to ask the caller to log out, and with RESULT_CANCELED when the user
 * only leaves through back or the left button.
 */
public class SettingActivity extends WmhActivity implements View.OnClickListener, AppUpdateService.IDownloadCallback {
	private static final String TAG = SettingActivity.class.getSimpleName(); 
	private TextView mAccountText;
	private TextView mCleanStateText;
	private JsonObjectRequest mUpdateRequest;
	private UpdateRsp mUpdateRsp;
	private CacheManagerReceiver mReceiver;
	private IntentFilter mFilter;
	private Handler mHandler;
	/**
	 * Set only once a cache size broadcast succeeds; until then every onResume starts a new
	 * calculation.
	 */
	private boolean receiveCacheSize=false;
	/**
	 * Shared by calcCacheSize and cleanCache and removed in onDestroy, so a post that is still
	 * waiting cannot run after the activity is gone.
	 */
	private Runnable mRequestPermissionRunnable;
	
	/**
	 * Cleared by the first automatic permission prompt or by the first size result, so
	 * calcCacheSize prompts on its own at most once.
	 */
	private boolean isFristCalc=true;
	/**
	 * 0 means nothing waits for permission, 1 means show the clean dialog, 2 means run the update
	 * check; it is read and reset to 0 on a granted result.
	 */
	private int mPendingAction=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// Bound to the main looper so the delayed permission prompts run on the UI thread.
		mHandler=new Handler(getMainLooper());
		((RelativeLayout)findViewById(R.id.setting_about_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.setting_clear_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.setting_check_update_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.setting_account_manager_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.setting_store_manager_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.setting_user_info_layout)).setOnClickListener(this);
		((RelativeLayout)findViewById(R.id.setting_user_info_layout)).setVisibility(View.GONE);
		((ImageButton)findViewById(R.id.setting_left_action_btn)).setOnClickListener(this);
		((Button)findViewById(R.id.setting_loginout_btn)).setOnClickListener(this);
		mAccountText=(TextView)findViewById(R.id.setting_current_account_text);
		mCleanStateText=(TextView)findViewById(R.id.setting_clean_state_text);
		((TextView)findViewById(R.id.setting_current_version)).setText(String.format(getString(R.string.setting_current_version), DeviceUtils.getVersionName(this)));
		mReceiver=new CacheManagerReceiver();
		// Matches the action that CacheManagerReceiver checks again in onReceive.
		mFilter=new IntentFilter("com.selnelor.broadcast.CacheManager");
		mRequestPermissionRunnable=new Runnable() {
			
			@TargetApi(Build.VERSION_CODES.M)
			@Override
			public void run() {
				// Shows the notice toast before the system prompt when the user has already denied
				// once.
				if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
					Toast.makeText(SettingActivity.this, R.string.permission_cache_storage_notice, Toast.LENGTH_SHORT).show();
				}
				// Request code 501 routes the answer to onRequestPermissionsResult;
				// PERMISSIONS_STORAGE is the same array checked before each storage action.
				requestPermissions(PERMISSIONS_STORAGE, 501);
			}
		};
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mReceiver, mFilter);
		// After a successful size result, coming back to the screen keeps the shown size instead
		// of calculating it again.
		if(!receiveCacheSize){
			calcCacheSize();
		}
	}
	
	
	@TargetApi(Build.VERSION_CODES.M)
	private void calcCacheSize(){
		// Without permission the prompt is posted 500 ms later, and only on the first try; later
		// resumes skip it without a message.
		if(PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)){
			startCalcCacheSize();
		}else if (isFristCalc) {
			isFristCalc=false;
			mHandler.postDelayed(mRequestPermissionRunnable, 500);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void checkUpdate(){
		if(PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)){
			startCheckUpdate();
		}else{
			if(shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)){
				Toast.makeText(this, R.string.permission_update_storage_notice, Toast.LENGTH_SHORT).show();
			}
			// Set before asking, so that a grant continues with startCheckUpdate.
			mPendingAction=2;
			requestPermissions(PERMISSIONS_STORAGE, 501);
		}
	}
	
	private void cleanCache(){
		if(PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)){
			showCleanNoticeDlg();
		}else{
			mPendingAction=1;
			// Posted with a 200 ms delay instead of being asked directly; the runnable shows the
			// cache notice toast, not the update one.
			mHandler.postDelayed(mRequestPermissionRunnable, 200);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if(requestCode==501){
			// Only the first entry is checked; an empty result array counts as a denial.
			if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){ 
				// Any grant recalculates the size and then runs the waiting action; for example,
				// mPendingAction 1 after a tap on clear opens the clean dialog.
				startCalcCacheSize();
				Toast.makeText(this, R.string.permision_available_storage, Toast.LENGTH_SHORT).show();
				if(mPendingAction==1){
					showCleanNoticeDlg();
				}else if(mPendingAction==2){
					startCheckUpdate();
				}
				mPendingAction=0;
			} else { 
				// On denial mPendingAction is left as it is; the dialog is given code 501, which
				// onActivityResult also handles.
				showRequestPermissionsDlg(getString(R.string.permissions_dlg_cache_storage_notice),501);
			}
		}else{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	private void startCalcCacheSize(){
		// The text shows a calculating state until the service broadcasts a CMD_CALC result back.
		mCleanStateText.setText(R.string.setting_cache_calcing);
		Intent intent=new Intent("com.selnelor.service.CacheManager");
		intent.setClass(this, CacheManagerService.class);
		intent.putExtra("command", CacheManagerService.CMD_CALC);
		// Both service commands act on the app root directory.
		intent.putExtra("dir", PathUtils.getAppRoot());
		startService(intent);
	}
	
	private void startClean(){
		// Replaced by success or failure text when the CMD_CLEAN_CACHE broadcast arrives.
		mCleanStateText.setText(R.string.setting_cleaning);
		Intent intent=new Intent("com.selnelor.service.CacheManager");
		intent.setClass(this, CacheManagerService.class);
		intent.putExtra("command", CacheManagerService.CMD_CLEAN_CACHE);
		intent.putExtra("dir", PathUtils.getAppRoot());
		startService(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Read again on every start, so the shown phone follows whatever PrefManager holds when
		// the screen comes back into view.
		mAccountText.setText(PrefManager.getInstance(getApplicationContext()).getPhone());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_left_action_btn:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		// This row is hidden in onCreate, so this case is reached only if the row is made visible
		// again.
		case R.id.setting_user_info_layout:
			startUserInfoAct();
			break;
		case R.id.setting_store_manager_layout:
			startStoreManagerAct();
			break;
		case R.id.setting_about_layout:
			startAboutAct();
			break;
		case R.id.setting_account_manager_layout:
			startAccountManagerAct();
			break;
		case R.id.setting_clear_layout:
			cleanCache();
			break;
		case R.id.setting_check_update_layout:
			checkUpdate();
			break;
		case R.id.setting_loginout_btn:
			loginOut();
			break;

		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		// Back is consumed on its down event and finishes with RESULT_CANCELED, like the left
		// button; other keys get the default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK&&KeyEvent.ACTION_DOWN==event.getAction()){
			setResult(Activity.RESULT_CANCELED);
			finish();
		}else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void loginOut(){
		// RESULT_OK tells the caller to log out; a RESULT_OK from the account manager screen also
		// leads here.
		setResult(Activity.RESULT_OK);
		finish();
	}

	private void startAccountManagerAct(){
		Intent intent=new Intent();
		intent.setClass(this, AccountManagerActivity.class);
		// Started for a result so that onActivityResult can turn its RESULT_OK into loginOut.
		startActivityForResult(intent, SelneLor.REQ_CODE_ACCOUNT_MANAGER);
	}
	
	private void startAboutAct(){
		Intent intent=new Intent();
		intent.setClass(this, AboutActivity.class);
		startActivity(intent);
	}
	
	private void startStoreManagerAct(){
		Intent intent=new Intent();
		intent.setClass(this, StoreManagerActivity.class);
		startActivity(intent);
	}
	
	private void startUserInfoAct(){
		Intent intent=new Intent();
		intent.setClass(this, UserInfoActivity.class);
		startActivity(intent);
	}
	
	private void startCheckUpdate(){
		// Kept in a field so onDestroy can cancel it if it is still queued.
		mUpdateRequest=new JsonObjectRequest(Request.Method.GET, UrlUtils.getUpdateUrl(), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "onResponse : "+response);
				// Stored for download and onDownlaodStatus, which read its version code, force
				// flag and URL later.
				mUpdateRsp=(UpdateRsp) WMHJsonParser.formJson(response, UpdateRsp.class);
				// Only a strictly greater server code offers an update: server 12 against
				// installed 11 opens the dialog, while 11 against 11 shows the no-update notice.
				if(mUpdateRsp.getVersionCode()>DeviceUtils.getVersionCode(getApplication())){
					String msg=mUpdateRsp.isForceUpdate()?getString(R.string.dlg_update_force_content):getString(R.string.dlg_update_content);
					msg=String.format(msg, mUpdateRsp.getVersionName());
					showUpdateDlg(mUpdateRsp.isForceUpdate(), mUpdateRsp.getUrl(),msg);
				}else{
					showMsg(R.string.notice_no_update);
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "=====onErrorResponse====="+error.getMessage());
				showMsg(R.string.notice_check_update_failure);
			}
		});
		// Queued on the shared request queue from WMHNetworkLoader.
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mUpdateRequest);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The account manager finishing with RESULT_OK logs out here too; code 501 is a return
		// from the permission dialog and only retries the size calculation.
		if(SelneLor.REQ_CODE_ACCOUNT_MANAGER==requestCode){
			if(Activity.RESULT_OK==resultCode){
				loginOut();
			}
		}else if(501==requestCode){
			if(PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE)){
				startCalcCacheSize();
			}else{
				Toast.makeText(this, R.string.permissions_storage_not_granted, Toast.LENGTH_SHORT).show();
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	private void showUpdateDlg(final boolean forceUpdate, final String url, String content){
		final Dialog dialog=new Dialog(this, R.style.SelneLorDialog);
	    dialog.setContentView(R.layout.dlg_confirm);
	    View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_dlg_ok:
					dialog.dismiss();
					download(url);
					break;
				case R.id.btn_dlg_cancel:
					dialog.dismiss();
					// In forced mode, declining finishes this activity and the ones below it in
					// the task instead of just closing the dialog.
					if(forceUpdate){
						finishAffinity();
					}
					break;

				default:
					break;
				}
			}
		};
		// A forced dialog cannot be dismissed with back, which leaves only update or exit; no
		// version of the dialog closes on an outside touch.
		dialog.setCancelable(!forceUpdate);
		dialog.setCanceledOnTouchOutside(false);
		((TextView)dialog.findViewById(R.id.dlg_content_text)).setText(content);
		Button okBtn=(Button)dialog.findViewById(R.id.btn_dlg_ok);
		okBtn.setOnClickListener(clickListener);
		okBtn.setText(R.string.dlg_update_btn);
		
		Button cancalBtn=(Button)dialog.findViewById(R.id.btn_dlg_cancel);
		cancalBtn.setOnClickListener(clickListener);
		cancalBtn.setText(forceUpdate?R.string.dlg_exit_btn:R.string.dlg_cancel_btn);
		
		dialog.show();
	}
	
	private void download(String url){
		// Registered before the service starts so status reports reach onDownlaodStatus; it is
		// removed on 1013, on 1000 and in onDestroy.
		AppUpdateService.addDownloadCallback(this);
		Intent intent=new Intent(this,AppUpdateService.class);
		intent.putExtra("cmd", AppUpdateService.CMD_DOWNLOAD);
		// The target path depends on the offered version code, so mUpdateRsp must already be set,
		// which happens only after a successful check.
		intent.putExtra("path", PathUtils.getApkPath(mUpdateRsp.getVersionCode()));
		intent.putExtra("url", url);
		startService(intent);
	}
	
	@Override
	public void onDownlaodStatus(int status) {
		// 1013: download failed, offer the update again
		if(1013==status){
			AppUpdateService.removeDownloadCallback(this);
			// The same dialog is shown again with a failure message, keeping the forced flag and
			// URL from the last response.
			showUpdateDlg(mUpdateRsp.isForceUpdate(), mUpdateRsp.getUrl(), getString(R.string.update_download_failure));
		}else if(1000==status){
			// Status 1000 also ends listening; any other status leaves the callback registered.
			AppUpdateService.removeDownloadCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume; while paused, cache results are not received
		// and the status text keeps its last value.
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a delayed permission prompt that has not run yet.
		mHandler.removeCallbacks(mRequestPermissionRunnable);
		AppUpdateService.removeDownloadCallback(this);
		// Cancels an update check that is still in flight so its listeners do not fire on a
		// finished activity.
		if(mUpdateRequest!=null&&!mUpdateRequest.isCanceled()){
			mUpdateRequest.cancel();
			mUpdateRequest=null;
		}
	}
	
	/**
	 * An inner class, so it writes directly into the activity's views and flags.
	 */
	class CacheManagerReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("com.selnelor.broadcast.CacheManager".equals(intent.getAction())){
				int cmd=intent.getIntExtra("command", -1);
				int status=intent.getIntExtra("result", -1);
				switch (cmd) {
				case CacheManagerService.CMD_CALC:
					// A size result of either kind ends the first-time automatic prompt.
					isFristCalc=false;
					if(status==CacheManagerService.RESULT_SUCCESS){
						String size=intent.getStringExtra("result_data");
						mCleanStateText.setText(size);
						// Only success stops recalculation on later resumes; after a failure the
						// next onResume tries again.
						receiveCacheSize=true;
					}else{
						mCleanStateText.setText(R.string.setting_cache_calc_failure);
					}
					break;
				case CacheManagerService.CMD_CLEAN_CACHE:
					if(status==CacheManagerService.RESULT_SUCCESS){
						mCleanStateText.setText(R.string.setting_clean_success);
					}else{
						mCleanStateText.setText(R.string.setting_cache_clean_failure);
					}
					break;
				default:
					break;
				}
			}
		}
		
	}
	
	/**
	 * Asks for confirmation before cleaning; only the ok button starts the service, while back or
	 * cancel leave the cache untouched.
	 */
	private void showCleanNoticeDlg() {
        final Dialog dialog=new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);
        View.OnClickListener clickListener=new View.OnClickListener() {
 			
 			@Override
 			public void onClick(View v) {
 				switch (v.getId()) {
 				case R.id.btn_dlg_ok:
 					dialog.dismiss();
 					startClean();
 					
 					break;
 				case R.id.btn_dlg_cancel:
 					dialog.dismiss();
 					break;

 				default:
 					break;
 				}
 			}
 		};
 		dialog.setCancelable(true);
 		dialog.setCanceledOnTouchOutside(false);
 		((TextView)dialog.findViewById(R.id.dlg_content_text)).setText(R.string.cache_clean_notice);
 		Button okBtn=(Button)dialog.findViewById(R.id.btn_dlg_ok);
 		okBtn.setOnClickListener(clickListener);
 		okBtn.setText(R.string.cache_clean_ok_btn);
 		
 		Button cancalBtn=(Button)dialog.findViewById(R.id.btn_dlg_cancel);
 		cancalBtn.setOnClickListener(clickListener);
 		cancalBtn.setText(R.string.cache_clean_cancel_btn);
 		
 		dialog.show();        
    }
	
	
}
