/*
 * Drives phone sign-in, a two-step sign-up or password reset, and WeChat sign-in on one screen
 * whose ViewFlipper holds the login form (child 0), the phone-and-code step (child 1) and the
 * password step (child 2). Clicks and text watchers read the inputs into the shared mPhone, mCode
 * and mPassWord fields, and IsRegister decides whether the later steps register or reset. Each
 * server call packs a RegisterBean or WXBindLoginRequest into a Bundle and starts a loader.
 * onLoadFinished then moves the flipper forward or saves the login state, broadcasts it and
 * leaves. A 60-second countdown locks the code button between requests.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.commonlib.utils.StringUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.entity.login.LoginBean;
import com.selnelor.entity.login.RegisterBean;
import com.selnelor.entity.login.WXBindLoginRequest;
import com.selnelor.loader.LoaderId;
import com.selnelor.loader.LoginLoader;
import com.selnelor.loader.VerifyUserLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.dialog.PortDialog;
import com.selnelor.ui.widget.editview.MyClearEditText;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WXLoginUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * desc:登录界面
 */
public class LoginActivity_1 extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, View.OnLongClickListener, LoaderManager.LoaderCallbacks<String>, WXLoginUtils.WXLoginCallBack {
    private PrefManager mPrefManager;
    private RelativeLayout ll_rootview;
    private ViewFlipper flipper;
    private ImageView ac_lo_close,ac_lo_logo,ac_lo_wx;
    private LinearLayout ac_lo_lly,ac_lo_wx_lly;
    private TextView ac_lo_view1,ac_lo_view3,ac_lo_content,ac_lo_ag_te,ac_lo_lo_re,ac_lo_lo_ch_pwd,ac_lo_re_co;
    private View ac_lo_view2;
    private CheckBox ac_lo_cb;
    private MyClearEditText ac_lo_lo_ph,ac_lo_lo_pwd,ac_lo_re_ph,ac_lo_pwd_ed1,ac_lo_pwd_ed2;
    private AppCompatButton ac_lo_lo_btn,ac_lo_re_ne,ac_lo_pwd_su;
    private EditText ac_lo_re_pwd;
    /**
     * Set by the register and find-password links before moving to step 1, and read by every later
     * step to choose between the register and reset request keys, texts and widgets.
     */
    private boolean IsRegister = true;//是否是注册
    
    private WXLoginUtils mWXLoginUtils;
    
    private String mPhone;//手机号
    private String mPassWord;//密码
    private String mCode;//验证码
    /**
     * Random id made once per onCreate, saved to preferences and sent with each register, login or
     * reset request.
     */
    private String mUuid;
    
    private final String REGISTER_DATA = "register_data";//注册登录参数
    private final String WXLOGIN_DATA = "wxlogin_data";//微信登录参数
    private final String SHOWTYPE = "showtype";//区分状态，注册，找回密码，微信注册
    
    private final int ACTIVITY_RESULT_SUCCESS = 100;
    
    /**
     * Null whenever no countdown is running; cancelTimer clears it so startTimer builds a new one.
     */
    private MyCountDownTimer timer;
    /**
     * Countdown length and tick period in milliseconds: 60 ticks of one second.
     */
    private final long TIME = 60000;
    private final long INTERVAL = 1000;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setTitleVisible(View.GONE);
    	showContentView(R.layout.activity_login_1,this);
    	mWXLoginUtils = WXLoginUtils.newInstance();
    	mWXLoginUtils.init(this);
    	mUuid = UUID.randomUUID().toString();
    	// mPrefManager is only assigned in initUi, so the UI set-up that showContentView is given
    	// must already have run here.
    	mPrefManager.saveUUID(mUuid);
    	// Prefills the login phone from the last saved login and puts the cursor after its last
    	// digit.
    	if(mPrefManager.getPhone() != null && !mPrefManager.getPhone().equals("")){
    		ac_lo_lo_ph.setText(mPrefManager.getPhone());
    		ac_lo_lo_ph.getEditText().setSelection(mPrefManager.getPhone().length());
    	}
    }
    
    @Override
	protected void configBar() {
    	mImmersionBar.statusBarDarkFont(true, 0.2f);
	}

	@Override
	public void initUi() {
		enableSliding(false);
		ViewFinder vf = new ViewFinder(this);
		ll_rootview = (RelativeLayout) vf.find(R.id.ll_rootview);
		ac_lo_close = (ImageView) vf.find(R.id.ac_lo_close);
		ac_lo_logo = (ImageView) vf.find(R.id.ac_lo_logo);
		ac_lo_lly = (LinearLayout) vf.find(R.id.ac_lo_lly);
		ac_lo_view1 = (TextView) vf.find(R.id.ac_lo_view1);
		ac_lo_view2 = vf.find(R.id.ac_lo_view2);
		ac_lo_view3 = (TextView) vf.find(R.id.ac_lo_view3);
		ac_lo_content = (TextView) vf.find(R.id.ac_lo_content);
		flipper = (ViewFlipper) vf.find(R.id.flipper);
		ac_lo_wx_lly = (LinearLayout) vf.find(R.id.ac_lo_wx_lly);
		ac_lo_wx = (ImageView) vf.find(R.id.ac_lo_wx);
		ac_lo_cb = (CheckBox) vf.find(R.id.ac_lo_cb);
		ac_lo_ag_te = (TextView) vf.find(R.id.ac_lo_ag_te);
		ac_lo_lo_ph= (MyClearEditText) vf.find(R.id.ac_lo_lo_ph);
		// The number given to each watcher picks which form it checks: 1 the login form, 2 the
		// phone-and-code step, 3 the password step.
		ac_lo_lo_ph.getEditText().addTextChangedListener(new TextChangedListener(1));
		ac_lo_lo_pwd = (MyClearEditText) vf.find(R.id.ac_lo_lo_pwd);
		ac_lo_lo_pwd.getEditText().addTextChangedListener(new TextChangedListener(1));
		ac_lo_lo_btn = (AppCompatButton) vf.find(R.id.ac_lo_lo_btn);
		ac_lo_lo_re = (TextView) vf.find(R.id.ac_lo_lo_re);
		ac_lo_lo_ch_pwd = (TextView) vf.find(R.id.ac_lo_lo_ch_pwd);
		ac_lo_re_ph = (MyClearEditText) vf.find(R.id.ac_lo_re_ph);
		ac_lo_re_ph.getEditText().addTextChangedListener(new TextChangedListener(2));
		ac_lo_re_pwd = (EditText) vf.find(R.id.ac_lo_re_pwd);
		ac_lo_re_pwd.addTextChangedListener(new TextChangedListener(2));
		ac_lo_re_co = (TextView) vf.find(R.id.ac_lo_re_co);
		ac_lo_re_ne = (AppCompatButton) vf.find(R.id.ac_lo_re_ne);
		ac_lo_pwd_ed1 = (MyClearEditText) vf.find(R.id.ac_lo_pwd_ed1);
		ac_lo_pwd_ed1.getEditText().addTextChangedListener(new TextChangedListener(3));
		ac_lo_pwd_ed2 = (MyClearEditText) vf.find(R.id.ac_lo_pwd_ed2);
		ac_lo_pwd_ed2.getEditText().addTextChangedListener(new TextChangedListener(3));
		ac_lo_pwd_su = (AppCompatButton) vf.find(R.id.ac_lo_pwd_su);
		mPrefManager = PrefManager.getInstance(this);
		
		initOnclick();
	}

	private void initOnclick() {
		ac_lo_close.setOnClickListener(this);
		ac_lo_wx.setOnClickListener(this);
		ac_lo_wx.setOnLongClickListener(this);
		ac_lo_lo_btn.setOnClickListener(this);
		ac_lo_lo_re.setOnClickListener(this);
		ac_lo_lo_ch_pwd.setOnClickListener(this);
		ac_lo_re_co.setOnClickListener(this);
		ac_lo_re_ne.setOnClickListener(this);
		ac_lo_pwd_su.setOnClickListener(this);
		ac_lo_ag_te.setOnClickListener(this);
		
		// The agreement checkbox is the third condition for the next button, so its state is
		// checked again here with the same rules the group-2 watcher uses: an 11-character phone
		// and a code of at least 4 characters.
		ac_lo_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(ac_lo_re_ph.getText().trim().length()==11
		    			&& ac_lo_re_pwd.getText().toString().trim().length()>=4 && isChecked){
						ac_lo_re_ne.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_red));
		    	}else{
		    		ac_lo_re_ne.setBackground(getResources().getDrawable(R.drawable.bt_login_bg_hui));
		    	}
				ac_lo_re_ne.setEnabled(ac_lo_re_ph.getText().trim().length()==11
						&& ac_lo_re_pwd.getText().toString().trim().length()>=4 && isChecked);
			}
		});
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// The login, code and code-check requests share LoginLoader and differ only by the
		// SHOWTYPE key in args; the WeChat check uses VerifyUserLoader. Any other id gives null.
		switch (id) {
		case LoaderId.LOADER_LOGIN_OR_REGISTER:
		case LoaderId.LOADER_GET_CODE:
		case LoaderId.LOADER_VERIFY_CODE:
			return new LoginLoader(this, args);
		case LoaderId.LOADER_VERIFY_WXUSER:
			return new VerifyUserLoader(this, args);
		default:
			break;
		}
		return null;
	}
	
	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		dismissLoadingDialog();
		int loaderId = loader.getId();
		// Each loader is destroyed once its result arrives, because initLoader reuses an existing
		// loader with the same id; without this a second tap would get the old loader and its old
		// args instead of a new request.
		getSupportLoaderManager().destroyLoader(loaderId);
		switch (loaderId) {
		case LoaderId.LOADER_LOGIN_OR_REGISTER://注册、登录、重置密码
			// When responseFilter reports true the handler stops there. Otherwise login, register
			// and reset all end the same way: state saved, home screen opened, RESULT_OK returned
			// and this screen closed.
			if(responseFilter(data)){return;}
			saveUserState(true);
			BaseToast.showToast(getString(R.string.text_login_success));
			startActivity(new Intent(this, MainActivity.class));
			setResult(RESULT_OK);
			finish();
			break;
		case LoaderId.LOADER_GET_CODE://验证码
			// A failed code request stops the countdown at once so the user can ask for a new code
			// without waiting 60 seconds.
			if(responseFilter(data)){cancelTimer();return;}
			BaseToast.showToast("验证码已发送");
			break;
		case LoaderId.LOADER_VERIFY_WXUSER://验证用户
			if(data == null){
				BaseToast.showToast(R.string.serverisbusytxt);
				return;
			}
			try {
				JSONObject json = new JSONObject(data);
				String code = json.getString("code");
				// Code 803 opens the bind screen, and its reply comes back through
				// onActivityResult. Code 200 counts as a login only when the parsed user has a
				// mobile number, which is saved as mPhone. Any other code does nothing, and a JSON
				// parse error shows the busy message.
				if (code.equals("803")){
					startActivityForResult(new Intent(this, BindActivity.class),ACTIVITY_RESULT_SUCCESS);
					System.gc();
				}else if (code.equals("200")) {
					GsonUtil<LoginBean> gsonUtil = new GsonUtil<LoginBean>() {};
					LoginBean user = gsonUtil.deal(data);
					if (user != null && !TextUtils.isEmpty(user.getMobile())) {
						mPhone = user.getMobile();
						saveUserState(true);
						startActivity(new Intent(this, MainActivity.class));
						System.gc();
						finish();
					} else {
						BaseToast.showToast("请求失败");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				BaseToast.showToast(R.string.serverisbusytxt);
			}
			break;
		case LoaderId.LOADER_VERIFY_CODE://下一步
			if(responseFilter(data)){return;}
			// The code was accepted, so the flipper moves on to the password step.
			goLast(2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<String> arg0) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ac_lo_close://关闭
			// Closing any later step always goes back to the login form and clears what was typed
			// there.
			goBack(0);
			break;
		case R.id.ac_lo_lo_re://注册
			IsRegister = true;
			goLast(1);
			break;
		case R.id.ac_lo_lo_ch_pwd://找回密码
			IsRegister = false;
			goLast(1);
			break;
		case R.id.ac_lo_re_co://获取验证码
			// The countdown starts before the request, and the key sent is 0 for register and 3
			// for reset.
			if(verifyRegisterOrFindPwdInput()){
				startTimer();
				getCode(IsRegister?0:3);
			}
			break;
		case R.id.ac_lo_re_ne://下一步
			if(verifyRegisterOrFindPwdInput()){
				next();
			}
			break;
		case R.id.ac_lo_pwd_su://保存
			if(verifySurePwdInput()){
				// The same save button sends key 1 for register or 4 for reset; login uses key 2.
				registerOrLogin(IsRegister?1:4);
			}
			break;
		case R.id.ac_lo_lo_btn://登录
			if(verifyLoginInput()){
				// The validator only checks the phone format; the password length is enforced by
				// the watcher, which keeps this button off below 6 characters.
				registerOrLogin(2);
			}
			break;
		case R.id.ac_lo_ag_te://用户隐私协议
			Intent in = new Intent(this,WebViewActivity.class);
			in.putExtra("second_parmas", UrlUtils.getYinShi());
			in.putExtra("title", "用户隐私协议");
			startActivity(in);
			break;
		case R.id.ac_lo_wx://微信登录
			BaseToast.showToast("启动微信..");
			// The callback is added after the login is started and receives the result in
			// callBack.
			mWXLoginUtils.loginToWeiXin();
			mWXLoginUtils.addWXLoginCallBack(this);
			break;
		}
	}
	//第二步
	private void next() {
		showLoadingDialog();
		RegisterBean registerBean = new RegisterBean(this);
		registerBean.setPhone(mPhone);
		registerBean.setPin(mCode);
		registerBean.setType(IsRegister?"registe":"reset");
		Bundle doAction = new Bundle();
		doAction.putInt(SHOWTYPE, 5);
		doAction.putParcelable(REGISTER_DATA, registerBean);
		getSupportLoaderManager().initLoader(LoaderId.LOADER_VERIFY_CODE, doAction,
				this);
	}
	//获取验证码
	private void getCode(int key) {
		
		mPhone = ac_lo_re_ph.getText().toString().trim();
		if (!StringUtils.isPhoneNO(mPhone)) {
			BaseToast.showToast(R.string.text_phone_err);
			return;
		}
		RegisterBean registerBean = new RegisterBean(this);
		registerBean.setPhone(mPhone);
		Bundle doAction = new Bundle();
		doAction.putInt(SHOWTYPE, key);
		doAction.putParcelable(REGISTER_DATA, registerBean);
		getSupportLoaderManager().initLoader(LoaderId.LOADER_GET_CODE, doAction,
				this);
	}
	//注册登录
	private void registerOrLogin(int key) {
		MyClearEditText tui_jian = (MyClearEditText) findViewById(R.id.tui_jian);
		// The referral field may be absent from the layout; an empty entry is sent as null, the
		// same as no field at all.
		String tui = tui_jian!=null?tui_jian.getText().trim():null;
		if("".equals(tui)){
			tui =null;
		}
		RegisterBean registerBean = new RegisterBean(this);
		registerBean.setPhone(mPhone);
		registerBean.setInviteCode(tui);
		// 登录不需要验证码
		if(key!=2)
			registerBean.setPin(mCode);
		registerBean.setPassword(mPassWord);
		registerBean.setUuid(mUuid);
		// The client id is only added when preferences hold a non-empty one.
		if(!TextUtils.isEmpty(mPrefManager.getClientId())){
			registerBean.setClientId(mPrefManager.getClientId());
		}
		
		Bundle doAction = new Bundle();
		doAction.putInt(SHOWTYPE, key);
		doAction.putParcelable(REGISTER_DATA, registerBean);
		showLoadingDialog();
		getSupportLoaderManager().initLoader(LoaderId.LOADER_LOGIN_OR_REGISTER, doAction,this);
	}
	
	//验证登录用户
	private boolean verifyLoginInput() {
		mPhone = ac_lo_lo_ph.getText().toString().trim();
		mPassWord = ac_lo_lo_pwd.getText().toString().trim();
		if (!StringUtils.isPhoneNO(mPhone)) {
			BaseToast.showToast(R.string.text_phone_err);//"手机号格式错误"
			return false;
		}
		return true;
	}

	//验证注册用户输入
	private boolean verifyRegisterOrFindPwdInput() {
		mPhone = ac_lo_re_ph.getText().toString().trim();
		mCode = ac_lo_re_pwd.getText().toString().trim();
		if (!StringUtils.isPhoneNO(mPhone)) {
			BaseToast.showToast(R.string.text_phone_err);//"手机号格式错误"
			return false;
		}
		return true;
	}
	
	//验证设置密码
	private boolean verifySurePwdInput() {
		mPassWord = ac_lo_pwd_ed1.getText().toString().trim();
		String pwd2 = ac_lo_pwd_ed2.getText().toString().trim();
		if(!mPassWord.equals(pwd2)){
			BaseToast.showToast(R.string.text_psw_err);//密码输入不一致
			return false;
		}
		return true;
	}
	
	/**
	 * 向前滚动
	 * @param id
	 */
	public void goLast(int id) {
		ac_lo_close.setVisibility(View.VISIBLE);
		ac_lo_logo.setVisibility(View.GONE);
		flipper.setInAnimation(this, R.anim.right_in);
		flipper.setOutAnimation(this, R.anim.right_out);
		flipper.setDisplayedChild(id);
		ac_lo_wx_lly.setVisibility(IsRegister?View.VISIBLE:View.GONE);
		ac_lo_lly.setVisibility(View.VISIBLE);
		if(id==1){
			ac_lo_view2.setBackgroundColor(getResources().getColor(R.color.color_e4e4e4));
			ac_lo_view3.setBackgroundResource(R.drawable.login_round_hui);
			ac_lo_view3.setTextColor(getResources().getColor(R.color.color_262626));
			if(IsRegister){
				ac_lo_content.setText("手机号码将成为您的账号");
			}else{
				ac_lo_content.setText("重置密码需要验证您的身份");
			}
		}else{
			ac_lo_view2.setBackgroundColor(getResources().getColor(R.color.color_d43c33));
			ac_lo_view3.setBackgroundResource(R.drawable.login_round_red);
			ac_lo_view3.setTextColor(getResources().getColor(R.color.white));
			if(IsRegister){
				ac_lo_content.setText("密码设置");
			}else{
				ac_lo_content.setText("身份已通过验证请重置密码");
			}
		}
		if(IsRegister){
			findViewById(R.id.tui_jian).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.tui_jian).setVisibility(View.GONE);
		}
	}

	/**
	 * 向后退回
	 * @param id
	 */
	public void goBack(int id) {
		ac_lo_close.setVisibility(View.GONE);
		ac_lo_logo.setVisibility(View.VISIBLE);
		flipper.setInAnimation(this, R.anim.left_in);
		flipper.setOutAnimation(this, R.anim.left_out);
		flipper.setDisplayedChild(id);
		ac_lo_wx_lly.setVisibility(View.VISIBLE);
		ac_lo_lly.setVisibility(View.GONE);
		//清除之前填写的信息
		cleanData();
	}
	
	private void cleanData(){
		ac_lo_re_ph.setText("");
		ac_lo_re_pwd.setText("");
		ac_lo_pwd_ed1.setText("");
		ac_lo_pwd_ed2.setText("");
		cancelTimer();
		mPhone = null;
		mPassWord = null;
		mCode = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This switches on the result code, so only a screen that returns 100 marks the user
		// logged in and closes this one.
		switch (resultCode) {
		case ACTIVITY_RESULT_SUCCESS:
			saveUserState(false);
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * With true the login flag and mPhone are saved first; either way an "action_user_login" local
	 * broadcast is sent. The WeChat bind path passes false, so it saves neither.
	 */
	private void saveUserState(boolean isSaveOpenId) {
		if (isSaveOpenId) {
			mPrefManager.saveLoginState(true);
			mPrefManager.savePhone(mPhone);
		}
		Intent intent = new Intent("action_user_login");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}

	@Override
	public void callBack(final Boolean result , final WXBindLoginRequest res) {
		WMHLog.e("login" + "------------callBack" + res);
		if(res != null){
			if (!TextUtils.isEmpty(PrefManager.getInstance(this)
					.getClientId())) {
				res.setClientId(PrefManager
						.getInstance(this).getClientId());
			}
			res.setUuId(mPrefManager.getLocalUUID());
			verifyWXuser(res);
		}
	}
	
	private void verifyWXuser(WXBindLoginRequest wxrequest) {
		WMHLog.e("login" + "------------verifyWXuser" + wxrequest.toString());
		Bundle doAction = new Bundle();
		// SHOWTYPE 0 is sent with the WeChat data; the request itself travels under WXLOGIN_DATA,
		// not REGISTER_DATA.
		doAction.putInt(SHOWTYPE, 0);
		doAction.putParcelable(WXLOGIN_DATA, wxrequest);
		getSupportLoaderManager().initLoader(LoaderId.LOADER_VERIFY_WXUSER, doAction,this);
		
	}

	@Override
	public boolean onLongClick(View v) {
		// The port dialog opens on every MODE except "release"; returning true consumes the long
		// press so the WeChat click does not also fire.
		if (!UrlUtils.MODE.equals("release")) {
			new PortDialog(mContext).show();
		}
		return true;
	}
	
	private class TextChangedListener  implements TextWatcher{
		int i ;
		public TextChangedListener(int i){
			this.i = i;
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on each edit in any field of the group and checks both fields of that group.
			// Example for group 1: a phone of 11 characters and a password of 5 leaves the button
			// grey and off; a sixth password character turns it red and on.
			boolean canEnable = false;
			switch (i) {
			case 1:
				canEnable = ac_lo_lo_ph.getText().toString().trim().length()==11
		    			&& ac_lo_lo_pwd.getText().toString().trim().length()>=6;
				changeBtnStatus(ac_lo_lo_btn,canEnable);
				break;
			case 2:
				canEnable = ac_lo_re_ph.getText().toString().trim().length()==11
		    			&& ac_lo_re_pwd.getText().toString().trim().length()>=4
		    			&& ac_lo_cb.isChecked();
				changeBtnStatus(ac_lo_re_ne,canEnable);
				break;
			case 3:
				canEnable = ac_lo_pwd_ed1.getText().toString().trim().length()>=6
		    			&& ac_lo_pwd_ed2.getText().toString().trim().length()>=6;
				changeBtnStatus(ac_lo_pwd_su,canEnable);
				break;
			}

		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	}
	
	private void changeBtnStatus(AppCompatButton btn,boolean canEnable){
		// Enabled state and background always change together, red when on and grey when off.
		btn.setEnabled(canEnable);
		btn.setBackground(getResources()
				.getDrawable(canEnable?R.drawable.bt_login_bg_red:R.drawable.bt_login_bg_hui));
	}
	
	public class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Whole seconds are found by integer division, so 59,400 ms shows as "59s".
			long time = millisUntilFinished / 1000;
			ac_lo_re_co.setText(time+"s");
		}

		@Override
		public void onFinish() {
			// Finishing goes through cancelTimer, which restores the label and re-enables the
			// button.
			cancelTimer();
		}
	}
	
	private void startTimer(){
		if(timer == null){
			timer = new MyCountDownTimer(TIME, INTERVAL);
		}
		timer.start();
		// The code button stays off until cancelTimer runs, either when the count ends, a request
		// fails or the flow is reset.
		ac_lo_re_co.setEnabled(false);
	}
	
	private void cancelTimer(){
		if(timer != null){
			timer.cancel();
			// Setting the timer to null makes startTimer build a fresh full 60-second timer next
			// time.
			timer = null;
		}
		ac_lo_re_co.setText("获取验证码");
		ac_lo_re_co.setEnabled(true);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// On the login form back closes the screen; on a later step it returns to the login
			// form. Every key returns false.
			if(flipper.getDisplayedChild()==0){
				finish();
			}else{
				goBack(0);
			}
		}
		return false;
	}

	@Override
	protected void cancelDialog() {
		
	}

	@Override
	public void finish() {
		// Stops any running countdown so it no longer updates the button after the screen closes.
		cancelTimer();
		super.finish();
	}
}
