/*
 * Shows the signed-in user's profile and lets the user replace the profile photo or open an editor
 * for the other fields. On start it loads the profile once. If a preference flag says the profile
 * was saved before, it reads it from the local database on a worker thread; otherwise it asks the
 * server. It then fills the text fields, loads six code-to-label lists from asset JSON and turns
 * stored numeric codes into labels. A photo change passes through a storage permission check, a
 * camera or gallery pick, a square crop and an upload service, whose outcome comes back as a
 * broadcast handled here. Leaving returns RESULT_OK with the new photo URL and sex code only when
 * a photo URL was set in this session.
 */
package com.selnelor.ui;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.crop.Crop;
import com.selnelor.entity.ListEntity;
import com.selnelor.entity.NationEntity;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.user.PhotoUploadResponse;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.entity.user.UserInfoRequest;
import com.selnelor.entity.user.UserInfoResponse;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.service.DBCacheSaveService;
import com.selnelor.service.FileUploadService;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.fragment.UserEditBirthFragment;
import com.selnelor.ui.view.circularimageview.CircularImageView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.PathUtils;
import com.selnelor.utils.PermissionUtil;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.Tools;
import com.selnelor.utils.UrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *展示个人信息
 */
@TargetApi(23)
public class UserInfoActivity extends WmhActivity implements View.OnClickListener, ImageLoader.ImageListener
{
    private final String TAG = UserInfoActivity.class.getSimpleName();
    private TextView mNameText;
    private TextView mMobileText;
    private TextView mWeChatText;
    private TextView mQqText;
    private TextView mEmailText;
    private TextView mTelText;
    private TextView mNativePlaceText;
    private TextView mSexText;
    private TextView mNationText;
    private TextView mBirthdayText;
    private TextView mHoroscopeText;
    private TextView mBloodTypeText;
    private TextView mHeightText;
    private TextView mWeightText;
    private TextView mEducationText;
    private TextView mCareerText;
    private TextView mHobbyText;
    /**
     * Null until the first load finishes, and init() does nothing once it is set. It is written
     * from the worker thread in InitThread, from the network callback and from the editor's
     * result.
     */
    private UserInfoEntity mUserInfo;
    /**
     * The six option lists are parsed once from assets by InitThread and stay null until then.
     * They feed both the label maps and the editor screen.
     */
    private ArrayList<ListEntity> mSexs;
    private ArrayList<NationEntity> mNations;
    private ArrayList<ListEntity> mHoroscopes;
    private ArrayList<ListEntity> mBloodTypes;
    private ArrayList<ListEntity> mEducations;
    private ArrayList<ListEntity> mCareers;
    private Button mModifyBtn;
    private IntentFilter mBroadcastFilter;
    private MainReceiver mMainReceiver;
    private WMHJsonRequest mJsonRequest;
    private CircularImageView mPhotoImage;
    private PrefManager mPrefManager;
    private DBManager mDBManager;
    private UserInfoRequest mUserInfoRequest;
    private Dialog mPhotoSetDialog;
    /**
     * Request URL of the last bitmap actually shown. setPhoto() compares against it to skip
     * reloading the same image, and setDefaultPhoto() only applies while it is empty.
     */
    private String mRecordUrl;
    /**
     * Set after a successful upload or an editor return. When it is non-empty, leaving goes
     * through resultOk() instead of resultCancel().
     */
    private String mPhotoResetUrl;
    /**
     * Request codes for startActivityForResult; onActivityResult also handles Crop.REQUEST_CROP
     * and the permission code 501.
     */
    private final int REQUEST_CAMERA=1;
    private final int REQUEST_GALLERY=2;
    private final int REQUEST_USER_MODIFY=3;
    private InitThread mInitThread;
    /**
     * Guard so that only one profile request is in flight. It is cleared in both the success and
     * error listeners.
     */
    private boolean isRequesting = false;
    /**
     * Records whether the last image load produced a bitmap.
     */
    private boolean isPhotoSetted=false;
    /**
     * Set when the editor returns. onRestart() then redraws once and clears it.
     */
    private boolean needReset=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Only binds views and helpers here. Loading data is left to onStart(), so it runs again
        // each time the activity becomes visible.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        
        TextView titleText = (TextView)findViewById(R.id.title_text);
        titleText.setText(R.string.user_info_title);
        findViewById(R.id.left_action_btn).setOnClickListener(this);
        
        mModifyBtn = (Button) findViewById(R.id.edit_btn);
        mModifyBtn.setOnClickListener(this);
        
        mNameText = (TextView) findViewById(R.id.name_text);
        mMobileText = (TextView) findViewById(R.id.mobile_text);
        mWeChatText = (TextView) findViewById(R.id.wechat_text);
        mQqText = (TextView) findViewById(R.id.qq_text);
        mEmailText = (TextView) findViewById(R.id.email_text);
        mTelText = (TextView) findViewById(R.id.tel_text);
        mNativePlaceText = (TextView) findViewById(R.id.native_place_text);
        mSexText = (TextView) findViewById(R.id.sex_text);
        mNationText = (TextView) findViewById(R.id.nation_text);
        mBirthdayText = (TextView) findViewById(R.id.birthday_text);
        mHoroscopeText = (TextView) findViewById(R.id.horoscope_text);
        mBloodTypeText = (TextView) findViewById(R.id.blood_type_text);
        mHeightText = (TextView) findViewById(R.id.height_text);
        mWeightText = (TextView) findViewById(R.id.weight_text);
        mEducationText = (TextView) findViewById(R.id.education_text);
        mCareerText = (TextView) findViewById(R.id.career_text);
        mHobbyText = (TextView) findViewById(R.id.hobby_text);
        
        mMainReceiver = new MainReceiver();
        // Matches the action sent back by the upload service; MainReceiver checks it again before
        // acting.
        mBroadcastFilter = new IntentFilter("action.broadcast.file.upload");
        mPrefManager = PrefManager.getInstance(getApplicationContext());
        mDBManager = DBManager.getInstance(getApplicationContext());
        // Carries the phone number the request is made for. onRestart() compares it with the
        // stored login phone to detect an account switch.
        mUserInfoRequest = new UserInfoRequest(getApplicationContext());
        mPhotoImage=(CircularImageView)findViewById(R.id.photo_image);
        mPhotoImage.setOnClickListener(this);
    }
    
   
    /**
     * Shown when the profile request fails. OK sends the request again and Cancel finishes the
     * activity as cancelled. Because the dialog is cancelable, the back key just dismisses it and
     * does neither.
     */
    private void showRetryDlg()
    {
        final Dialog dialog = new Dialog(this, R.style.SelneLorDialog);
        dialog.setContentView(R.layout.dlg_confirm);
        
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            public void onClick(View btn)
            {
                switch (btn.getId())
                {
                case R.id.btn_dlg_ok:
                    dialog.dismiss();
                    try
                    {
                        // The error listener clears isRequesting before showing this dialog, so
                        // this retry is not dropped by the guard.
                        requestUserInfo();                        
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_dlg_cancel:
                    dialog.dismiss();
                    resultCancel();
                    break;
                }
            }
        };
        
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView contentText = (TextView) dialog.findViewById(R.id.dlg_content_text);
        contentText.setText(R.string.user_info_retry_notice);
        Button ok = (Button) dialog.findViewById(R.id.btn_dlg_ok);
        ok.setOnClickListener(clickListener);
        ok.setText(R.string.user_info_modify_retry_dlg_retry);
        Button cancel = (Button) dialog.findViewById(R.id.btn_dlg_cancel);
        cancel.setOnClickListener(clickListener);
        cancel.setText(R.string.user_info_modify_retry_dlg_cancel);
        dialog.show();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        
        // Back presses go through goBack() so the caller gets a result that reflects a changed
        // photo; the event is consumed.
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                goBack();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        default:
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * For example, after an upload answered with code 200, mPhotoResetUrl holds the new URL, so
     * back returns RESULT_OK rather than cancelling.
     */
    private void goBack(){
    	if(TextUtils.isEmpty(mPhotoResetUrl))
    	   resultCancel();
    	else
    	   resultOk();
    }
    
    /**
     * The caller receives the new photo URL under "data" and the sex code string under "data1".
     * This reads mUserInfo, so it needs a loaded profile.
     */
    private void resultOk()
    {
        Intent intent = new Intent();
        intent.putExtra("data", mPhotoResetUrl);
        intent.putExtra("data1",mUserInfo.getSex());
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * Runs on every onStart() but only loads while mUserInfo is null. The preference flag picks
     * between a database read on a worker thread and a fresh server request.
     */
    private void init()
    {
        if (mUserInfo == null)
        {
            if (mPrefManager.isUserInfoUpdated())
            {
                mInitThread = new InitThread(true);
                mInitThread.start();
            }
            else
            {
                try
                {
                    requestUserInfo();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Fills only the free-text fields and the default photo; code-valued fields such as sex and
     * nation are labelled later by resetListData().
     */
    private void initViewData()
    {
    	setDefaultPhoto();
        mNameText.setText(mUserInfo.getName());
        mMobileText.setText(mUserInfo.getMobile());
        mWeChatText.setText(mUserInfo.getWechat());
        mQqText.setText(mUserInfo.getQq());
        mEmailText.setText(mUserInfo.getEmail());
        mTelText.setText(mUserInfo.getTelNumber());
        mNativePlaceText.setText(mUserInfo.getNativePlace());
        mBirthdayText.setText(mUserInfo.getBirthDay());
        mHeightText.setText(mUserInfo.getHeight());
        mWeightText.setText(mUserInfo.getWeight());
        mHobbyText.setText(mUserInfo.getHobby());
    }
    /**
     * Only applies when no remote image has been shown and a sex code exists. "0" selects the
     * woman placeholder, "1" the man placeholder, and any other code leaves the current image.
     */
    private void setDefaultPhoto(){
    	if(TextUtils.isEmpty(mRecordUrl)&&!TextUtils.isEmpty(mUserInfo.getSex())){
    		if("0".equals(mUserInfo.getSex()))
    			mPhotoImage.setImageResource(R.drawable.default_woman);
    		else if("1".equals(mUserInfo.getSex()))
    			mPhotoImage.setImageResource(R.drawable.default_man);
    	} 
    }
    /**
     * Falls back to key 2 when the code is missing or not numeric. For example, a sex of "x" fails
     * to parse, so the label stored under value 2 is shown, if the list has one.
     */
    private void setSex(Map<Integer, String> sexMap)
    {
        int sex = 2;
        try
        {
            sex = Integer.parseInt(mUserInfo.getSex());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        mSexText.setText(sexMap.get(sex));
    }
    
    /**
     * A code that does not parse leaves the previous text in place, because the exception skips
     * setText.
     */
    private void setNation(Map<Integer, String> nationMap)
    {
        try
        {
            int nation = Integer.parseInt(mUserInfo.getNation());
            mNationText.setText(nationMap.get(nation));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    /**
     * Works out the sign from the birthday rather than from a stored code. Calendar.MONTH is
     * zero-based, so a 15 March birthday passes month 2 and day 15 to getHoroscope. Any exception,
     * such as an unparseable birthday, leaves the text unchanged.
     */
    private void setHoroscope(Map<Integer, String> horoscopeMap)
    {
        try
        {
            Calendar calendar = Calendar.getInstance();
            Date date = TimeUtils.parseDayTime(mUserInfo.getBirthDay());
            calendar.setTime(date);
            int horoscope = UserEditBirthFragment.getHoroscope(calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            mHoroscopeText.setText(horoscopeMap.get(horoscope));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    private void setBloodType(Map<Integer, String> bloodTypeMap)
    {
        try
        {
            int type = Integer.parseInt(mUserInfo.getBloodType());
            mBloodTypeText.setText(bloodTypeMap.get(type));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    private void setEducation(Map<Integer, String> educationMap)
    {
        try
        {
            int education = Integer.parseInt(mUserInfo.getEducation());
            mEducationText.setText(educationMap.get(education));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    private void setCareer(Map<Integer, String> careerMap)
    {
        try
        {
            int career = Integer.parseInt(mUserInfo.getCareer());
            mCareerText.setText(careerMap.get(career));            
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }        
    }
    
    
    /**
     * The receiver is registered before loading and unregistered in onStop(), so upload results
     * that arrive while the activity is stopped are not received.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        registerReceiver(mMainReceiver, mBroadcastFilter);
        init();
    }
    
    /**
     * If another account logged in while this screen was hidden, it closes as cancelled.
     * Otherwise, after an editor return, it redraws both the text fields and the coded fields
     * once.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (!TextUtils.equals(mUserInfoRequest.getPhone(), mPrefManager.getPhone()))
        {
            resultCancel();
        }
        else
        {
            if(needReset){
             needReset=false;
            resetBaseData();
            resetListData();
            }
        }
    }
    
    private void resultCancel()
    {
        setResult(RESULT_CANCELED);
        finish();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        unregisterReceiver(mMainReceiver);
    }
    
    /**
     * Cancelling the queued Volley request keeps its listeners from running after destruction. The
     * loader thread is interrupted and dropped.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        cancelRequest();
        if (mInitThread != null && mInitThread.isAlive())
        {
            mInitThread.interrupt();
            mInitThread = null;
        }
    }
    
    /**
     * Safe to call repeatedly; the reference is cleared either way.
     */
    private void cancelRequest()
    {
        if (mJsonRequest != null && !mJsonRequest.isCanceled())
        {
            mJsonRequest.cancel();
        }
        mJsonRequest = null;
    }
    
    @Override
    public void onClick(View btn)
    {
    	switch (btn.getId())
        {
        case R.id.left_action_btn:
            goBack();
            break;
        case R.id.edit_btn:
            startUserModifyAct();
            break;
        case R.id.photo_image:
    		showImagePicker();
			break;
        }
    }
    /**
     * When permission is missing, a rationale toast may be shown first, and the request uses code
     * 501. The answer comes back through onRequestPermissionsResult, which calls this method
     * again.
     */
    private void showImagePicker() {
		// Check for permissions
		if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE))
			toggleImagePicker();
		else {
			if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE))
				Toast.makeText(this, R.string.permission_storage_notice, Toast.LENGTH_SHORT)
						.show();
			requestPermissions(PERMISSIONS_STORAGE, 501);
		}
	}
    /*
                   修改个人信息页面
     */
    private void startUserModifyAct(){
    	// Sends the profile and all six option lists under the keys data through data6. The edit
    	// button only becomes visible at the end of InitThread, after the lists are loaded.
    	Intent intent=new Intent();
    	intent.setClass(UserInfoActivity.this, UserInfoModifyActivity.class);
    	intent.putExtra("data", mUserInfo);
    	intent.putExtra("data1", mSexs);
    	intent.putExtra("data2", mNations);
    	intent.putExtra("data3", mHoroscopes);
    	intent.putExtra("data4", mEducations);
    	intent.putExtra("data5", mBloodTypes);
    	intent.putExtra("data6", mCareers);
    	startActivityForResult(intent, REQUEST_USER_MODIFY);
    }
    
    
    @Override
    public void showMsg(int resId)
    {
        showMsg(getString(resId));
    }
    
    @Override
    public void showMsg(String msg)
    {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    
  //设置头像服务完成
    private void onPhotoSetting(Intent intent){
    	// Status 0 carries the server's JSON reply, and -100 to -102 are reported as a failure.
    	// Any other value, including -1 when the extra is missing, is ignored.
    	int resultState=intent.getIntExtra("file_upload_status", -1);
    	switch (resultState) {
		case 0:
			String resultStr=intent.getStringExtra("upload_result_data");
			onUploadSuccess(resultStr);		
			break;
		case -102:
		case -101:
		case -100:
			showMsg(R.string.photo_setting_failure);
			break;
		}
    }
    
    
    /**
     * Code "200" stores the new URL for the caller, updates the cached logo in the database (a
     * failure there is ignored), loads the image and confirms. Code "202" reports a lost login and
     * closes the screen. Any other code shows the server's message. Empty content is ignored.
     */
    private void onUploadSuccess(String content){
    	if (!TextUtils.isEmpty(content))
		{
			try
			{
				PhotoUploadResponse result = WMHJsonParser.formJson(new JSONObject(content),
						PhotoUploadResponse.class);
				if ("200".equals(result.getCode()))
				{
					mPhotoResetUrl=result.getUrl();
					try{
						mDBManager.updateUserLogo(mPrefManager.getPhone(), result.getUrl());
					}catch (Exception e)
					{
						e.printStackTrace();
					}
					setPhoto(result.getUrl());
					showMsg(R.string.photo_setting_success);
				}else if ("202".equals(result.getCode()))
				{
					LoginActivity.loginStateError(UserInfoActivity.this, SelneLor.LOGIN_STATE_UNLOGINED_MAIN,
							mPrefManager.getPhone());
					resultCancel();
				}
				else
				{
			        showMsg(result.getMsg());	
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Skips the load when the resolved URL equals the one already shown. The result arrives in
     * onResponse or onErrorResponse, sized to the photo view's current dimensions.
     */
    private void setPhoto(String url)
    {
        if (!TextUtils.equals(UrlUtils.getImageUrl(url), mRecordUrl))
        {
            WMHImageLoader
                    .getInstance(getApplicationContext())
                    .getImageLoader()
                    .get(UrlUtils.getImageUrl(url), this, mPhotoImage.getWidth(),
                            mPhotoImage.getHeight());
        }
    }
    
    @Override
    public void onErrorResponse(VolleyError e)
    {
        isPhotoSetted = false;
    	setDefaultPhoto();
    }
    
    /**
     * Volley's ImageLoader may call this first with a null bitmap while the image is still
     * loading, which shows the placeholder. A later call brings the bitmap.
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
    {
        if (response.getBitmap() != null)
        {
            isPhotoSetted = true;
            // Keeping the request URL gives setPhoto() the same form it builds with
            // UrlUtils.getImageUrl, so a repeat request for this image is skipped.
            mRecordUrl = response.getRequestUrl();
            mPhotoImage.setImageBitmap(response.getBitmap());
        }
        else
        {
        	isPhotoSetted = false;
        	setDefaultPhoto();
        }
    }
    
    /*
     * 头像设置
     */
    public void toggleImagePicker()
	{
    	// Both choices launch their intent before dismissing the dialog held in mPhotoSetDialog.
    	View.OnClickListener clickListener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.mine_camera_image:
	    			takePhoto();
	    			mPhotoSetDialog.dismiss();
	    		break;
	    		case R.id.mine_gallery_image:
	    			pickPhoto();
	    			mPhotoSetDialog.dismiss();
	    		break;
				}
			}
		};
    	
    	View mCameraView = LayoutInflater.from(this).inflate(R.layout.mine_portrait_dialog, null);
		ImageView mCameraImage, mGalleryImage;
		mCameraImage = (ImageView) mCameraView.findViewById(R.id.mine_camera_image);
		mCameraImage.setOnClickListener(clickListener);
		mGalleryImage = (ImageView) mCameraView.findViewById(R.id.mine_gallery_image);
		mGalleryImage.setOnClickListener(clickListener);
		// The content view is set after show(), because an AlertDialog installs its own layout
		// when it is first shown.
		mPhotoSetDialog = new AlertDialog.Builder(this).create();
		mPhotoSetDialog.show();
		mPhotoSetDialog.setContentView(mCameraView);
	}
    /**
     * A leftover temp file is deleted and its folder created before launching the camera, which
     * writes its full-size image to that path. When no camera app can handle the intent, it only
     * logs.
     */
    protected void takePhoto()
    {
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    	File camaraCacheFile=new File(PathUtils.getTempPhotoPath());
    	if (camaraCacheFile.exists())
		{
			camaraCacheFile.delete();
		}
		if (camaraCacheFile.getParentFile().exists() == false)
		{
			camaraCacheFile.getParentFile().mkdirs();
		}
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(camaraCacheFile));
        if (!isIntentAvailable(intent))
		{
			MyLog.i(TAG,"takePhoto() intent is not available!");
		}
		else
		{
			startActivityForResult(intent, REQUEST_CAMERA);
		}
    }
    /**
     * Does nothing when no gallery app can handle the pick intent.
     */
    protected void pickPhoto()
    {
    	Intent intent = new Intent(Intent.ACTION_PICK, null);
    	intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (isIntentAvailable(intent))
        {
            startActivityForResult(intent, REQUEST_GALLERY);
        }
    }
	/**
	 * Counts activities that accept the intent with the default category; at least one means it
	 * can be started.
	 */
	protected boolean isIntentAvailable(Intent intent)
	{
		PackageManager packageManager = getApplicationContext().getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0 ? true : false;
	}
	
	/**
	 * Writes the square crop to a per-phone photo path. The crop result returns to
	 * onActivityResult with Crop.REQUEST_CROP.
	 */
	private void beginCrop(Uri source) {
	    Uri outputUri = Uri.fromFile(new File(PathUtils.getPhotoPath(mPrefManager.getPhone())));
	    new Crop(source).output(outputUri).asSquare().start(this);
	}
	
	/**
	 * The drawable is cleared first because ImageView.setImageURI ignores a URI equal to the one
	 * it already shows, and the crop output path is the same each time. The cropped file is shown
	 * as a local preview, then uploaded.
	 */
	private void handleCrop(int resultCode, Intent result) {
	    if (resultCode == RESULT_OK) {
	       mPhotoImage.setImageDrawable(null);
	       Uri uri=Crop.getOutput(result);
	       mPhotoImage.setImageURI(uri);
	       uploadFile(UrlUtils.getPhotoUplodeUrl(), uri.getPath());
	    } else if (resultCode == Crop.RESULT_ERROR) {
	         showMsg(Crop.getError(result).getMessage());
	    }
	}
	/**
	 * The upload runs in FileUploadService. Its outcome comes back as an
	 * "action.broadcast.file.upload" broadcast to MainReceiver.
	 */
	private void uploadFile(String url, String filePath){
    	Intent intent=new Intent("action.service.file.upload");
		intent.setClass(UserInfoActivity.this, FileUploadService.class);
		intent.putExtra("file_upload_url",url);
		intent.putExtra("file_path",filePath);
		startService(intent);
    }
	
	//修改个人信息回调
	private void onUserModifyResult(Intent data)
	{
		// The editor's entity replaces the profile and its picture URL becomes the returned photo
		// URL. The flag is saved so later loads read the database, and needReset makes onRestart()
		// redraw again.
		needReset=true;
		mUserInfo=data.getParcelableExtra("data");
		mPhotoResetUrl=mUserInfo.getPic();
		mPrefManager.saveUserInfoUpdated(true);
		resetBaseData();
		resetListData();
    }
	@Override
	@TargetApi(23)
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{

		// When granted, showImagePicker() now passes its check and opens the picker. When denied,
		// a dialog is shown with code 501, whose later return is rechecked in onActivityResult.
		if (requestCode == 501)
		{
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				showImagePicker();
				Toast.makeText(this, R.string.permision_available_storage, Toast.LENGTH_SHORT).show();
			}
			else
				showRequestPermissionsDlg(getString(R.string.permissions_dlg_storage_notice),
						501);
		}
		else
		{
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d(TAG, "onActivityResult:" + requestCode + ", " + resultCode);
		// Successful results are dispatched by request code. A crop result is handled whatever its
		// result code, so crop errors are shown. A non-OK return for 501 rechecks the storage
		// permission.
		if (RESULT_OK == resultCode)
		{
			if (requestCode == Crop.REQUEST_CROP)
				handleCrop(resultCode, data);
			else if (requestCode == REQUEST_GALLERY)
			{
				if (data != null)
				{
					Uri imageUri = data.getData();
					beginCrop(imageUri);
				}
			}
			else if (requestCode == REQUEST_CAMERA)
			{
				// Rebuilds the same temp path that takePhoto() passed to the camera; the photo is
				// read from there, not from the returned intent.
				File camaraCacheFile = new File(PathUtils.getTempPhotoPath());
				if (camaraCacheFile.getParentFile().exists() == false)
				{
					camaraCacheFile.getParentFile().mkdirs();
				}
				if (camaraCacheFile != null)
				{
					// 拍照成功
	            	Uri imageUri = Uri.parse("file://" + camaraCacheFile.getAbsolutePath());
		            beginCrop(imageUri);
				}
			} else if (requestCode == REQUEST_USER_MODIFY)
			{
				onUserModifyResult(data);
			}  
		}
		else if (requestCode == Crop.REQUEST_CROP)
			handleCrop(resultCode, data);
		else if(501 == requestCode)
		{
			if (PermissionUtil.hasSelfPermission(this, PERMISSIONS_STORAGE))
				toggleImagePicker();
			else
				Toast.makeText(this, R.string.permissions_storage_not_granted, Toast.LENGTH_SHORT).show();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
    
    
    
    
    /**
     * Both synchronized and isRequesting drop a call made while one request is in flight. Volley
     * delivers the listeners on the main thread.
     */
    private synchronized void requestUserInfo() throws JSONException
    {
        if (!isRequesting)
        {
            isRequesting = true;
            String url = UrlUtils.getUserInfoUrl();
            Log.d(TAG, "requestUserInfo : request : json=" + mUserInfoRequest);
            
            mJsonRequest = new WMHJsonRequest(url, mUserInfoRequest.toJsonObj(),
                    new Response.Listener<JSONObject>()
                    {
                        @Override
                        public void onResponse(JSONObject json)
                        {
                            // The flag is cleared first so that a later retry or reload can start
                            // a new request.
                            isRequesting = false;
                            Log.d(TAG, "requestUserInfo : onResponse : obj=" + json);
                            UserInfoResponse response = WMHJsonParser.formJson(json, UserInfoResponse.class);
                            if ("200".equals(response.getCode()))
                            {
                                //保存到数据库
                                try
                                {
                                    // On success the entity is handed to the cache service, the
                                    // flag is set so later starts read the database, and
                                    // InitThread(false) fills the views without a database read.
                                    saveUserInfo(response.getData());
                                    mPrefManager.saveUserInfoUpdated(true);
                                    mUserInfo=response.getData();
                                    mInitThread = new InitThread(false);
                                    mInitThread.start();                                    
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else if ("202".equals(response.getCode()))
                            {
                                LoginActivity.loginStateError(UserInfoActivity.this,
                                        SelneLor.LOGIN_STATE_UNLOGINED_MAIN,
                                        mUserInfoRequest.getPhone());
                            }
                            else
                            {
                                MyLog.i(TAG, "requestUserInfo : onResponse : "
                                        +json);
                                showMsg(response.getMsg());
                            }
                        }
                    }, new Response.ErrorListener()
                    {
                        @Override
                        public void onErrorResponse(VolleyError e)
                        {
                            e.printStackTrace();
                            MyLog.d(TAG, "requestUserInfo : onErrorResponse : " + e);
                            isRequesting = false;
                            showRetryDlg();
                        }
                    });
            // Each request carries the locally stored UUID header.
            mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
            WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
        }
    }
    
    
    /**
     * The database write happens in DBCacheSaveService, selected by the update-user-info command,
     * not on this thread.
     */
    private void saveUserInfo(UserInfoEntity userInfoEntity)
    {
        Intent intent =new Intent();
		intent.setClass(UserInfoActivity.this, DBCacheSaveService.class);
		intent.putExtra("command", DBCacheSaveService.CMD_UPDATE_USER_INFO);
		intent.putExtra("save_data", userInfoEntity);
        startService(intent);
    }
    
    /**
     * Loads off the main thread and posts view updates back with runOnUiThread. When isNeedLoad is
     * set it first reads the profile for the stored phone. Exceptions thrown on this thread are
     * printed and swallowed.
     */
    class InitThread extends Thread
    {
        private boolean isNeedLoad = false;
        
        public InitThread(boolean needLoad)
        {
            isNeedLoad = needLoad;
        }
        
        @Override
        public void run()
        {
            try
            {
                if (isNeedLoad)
                {
                    String phone = mPrefManager.getPhone();
                    mUserInfo = mDBManager.getUserInfo(phone);
                    Log.d(TAG,"==========="+mUserInfo);
                }
                // Base fields are drawn before the asset lists are parsed, so text and photo
                // appear without waiting for them.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        resetBaseData();
                    }
                });
                // Only mSexs is tested, but all six lists are assigned together in this block, so
                // a later run reuses them.
                if(mSexs == null)
                {
                	String sexStr = Tools.getFromAssets(UserInfoActivity.this, "json/sex");
                    mSexs = new Gson().fromJson(sexStr,
                            new TypeToken<ArrayList<ListEntity>>()
                            {
                            }.getType());
                    String nationStr = Tools.getFromAssets(UserInfoActivity.this, "json/nation");
                    mNations = new Gson().fromJson(nationStr,
                            new TypeToken<ArrayList<NationEntity>>()
                            {
                            }.getType());
                    String horoscopeStr = Tools.getFromAssets(UserInfoActivity.this, "json/horoscope");
                    mHoroscopes = new Gson()
                    .fromJson(horoscopeStr,
                            new TypeToken<ArrayList<ListEntity>>()
                            {
                            }.getType());
                    String bloodTypeStr = Tools.getFromAssets(UserInfoActivity.this, "json/bloodType");
                    mBloodTypes = new Gson()
                    .fromJson(bloodTypeStr,
                            new TypeToken<ArrayList<ListEntity>>()
                            {
                            }.getType());
                    String educationStr = Tools.getFromAssets(UserInfoActivity.this, "json/education");
                    mEducations = new Gson()
                    .fromJson(educationStr,
                            new TypeToken<ArrayList<ListEntity>>()
                            {
                            }.getType());
                    String careerStr = Tools.getFromAssets(UserInfoActivity.this, "json/career");
                    mCareers = new Gson()
                    .fromJson(careerStr,
                            new TypeToken<ArrayList<ListEntity>>()
                            {
                            }.getType());
                }
                // Coded fields are labelled only after the lists exist, and the edit button
                // appears then, so the editor always receives loaded lists.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                    	resetListData();
                    	mModifyBtn.setVisibility(View.VISIBLE);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        
    }
    /**
     * Redraws text fields and requests the photo for the current profile; it needs mUserInfo to be
     * set.
     */
    private void resetBaseData(){
    	initViewData();
    	setPhoto(mUserInfo.getPic());
    }
    /**
     * A list that is still null gives an empty map, so coded fields get no label.
     */
    private void resetListData(){
    	setSex(getMap(mSexs));
        setNation(getNationMap(mNations));
        setHoroscope(getMap(mHoroscopes));
        setBloodType(getMap(mBloodTypes));
        setEducation(getMap(mEducations));
        setCareer(getMap(mCareers));
    }
    
    /**
     * Maps each nation's value to its name. A null list gives an empty map, and with duplicate
     * values the later entry wins.
     */
    private Map<Integer, String> getNationMap(ArrayList<NationEntity> list)
    {
        Map<Integer, String> map = new HashMap<Integer, String>();
        if (list != null)
        {
            for (NationEntity entity : list)
            {
                map.put(entity.getValue(), entity.getName());
            }
        }
        return map;
    }
    
    /**
     * Same value-to-name mapping for ListEntity lists, used for sex, horoscope, blood type,
     * education and career.
     */
    private Map<Integer, String> getMap(ArrayList<ListEntity> list)
    {
        Map<Integer, String> map = new HashMap<Integer, String>();
        if (list != null)
        {
            for (ListEntity entity : list)
            {
                map.put(entity.getValue(), entity.getName());
            }
        }
        return map;
    }
    
    /**
     * Registered only between onStart() and onStop(). It passes upload broadcasts to
     * onPhotoSetting().
     */
    class MainReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("action.broadcast.file.upload"))
            {
                onPhotoSetting(intent);
            }
        }
    }
}
