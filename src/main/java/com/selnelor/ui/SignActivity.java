/*
 * Shows a daily sign-in screen where each tap on the sign button sends at most one request at a
 * time. The server's code decides whether points are updated, the user is sent to login handling,
 * or the sign button is swapped for the exchange button. Points and the last sign date are kept
 * per phone number in DBManager. At start they fill the points text and hide the sign button when
 * the stored date is today's. A successful sign plays a scale animation on a butterfly overlay,
 * which a tap fades and hides.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.sign.SignResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.DBManager;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SignActivity extends Activity implements View.OnClickListener{
	private final String TAG=SignActivity.class.getSimpleName();
	private ImageButton mSignBtn;
	private RelativeLayout mSignFlyLayout;
	private ImageButton mExchangeBtn;
	private TextView mMyPointsText;
	private Button mHistoryBtn;
	private Button mRuleBtn;
	private ImageView mButterflyImage;
	/**
	 * Kept so that onDestroy can cancel a sign request still in flight.
	 */
	private WMHJsonRequest mJsonRequest;
	private PrefManager mPrefManager;
	private DBManager mDBManager;
	private ScaleAnimation mShowAnim;
	private AlphaAnimation mHideAnim;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		((ImageButton)findViewById(R.id.sign_left_action_btn)).setOnClickListener(this);

		mSignBtn=(ImageButton)findViewById(R.id.sign_btn);
		mSignBtn.setOnClickListener(this);
		
		mExchangeBtn=(ImageButton)findViewById(R.id.sign_exchange_btn);
		mExchangeBtn.setOnClickListener(this);
		
		mHistoryBtn=(Button)findViewById(R.id.sign_history_btn);
		mHistoryBtn.setOnClickListener(this);
		
		mRuleBtn=(Button)findViewById(R.id.sign_rule_btn);
		mRuleBtn.setOnClickListener(this);
		
		mMyPointsText=(TextView)findViewById(R.id.sign_my_points_text);
		
		mSignFlyLayout=(RelativeLayout)findViewById(R.id.sign_fly_layout);
		mSignFlyLayout.setOnClickListener(this);
		
		mButterflyImage=(ImageView)findViewById(R.id.sign_fly_image);
		
		// Treats the sign button's drawable as an AnimationDrawable; the same cast in onDestroy
		// stops it.
		AnimationDrawable animationDrawable=(AnimationDrawable) mSignBtn.getDrawable();
		animationDrawable.start();
		mPrefManager=PrefManager.getInstance(getApplicationContext());
		mDBManager=DBManager.getInstance(getApplicationContext());
		
		initView();
		initAnim();
	}
	/**
	 * Guards against overlapping sign requests; it is set in sign and cleared by both response
	 * listeners.
	 */
	private boolean isRequesting=false;
	private void requestSign() throws JSONException{
		mJsonRequest=new WMHJsonRequest(UrlUtils.getSignUrl(), null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				isRequesting=false;
				Log.d(TAG,"requestSign : onResponse : obj="+response);
				SignResponse signResponse=(SignResponse) WMHJsonParser.formJson(response, SignResponse.class);
				// Codes are compared as strings: "200" shows and stores the returned points, "202"
				// hands off to the login state handling, "609" swaps in the exchange button and
				// stores the date, and any other code only shows the server message.
				if("200".equals(signResponse.getCode())){
					mMyPointsText.setText(String.format(getString(R.string.sign_my_points), signResponse.getData()));
					// A storage failure is printed and skipped, so the success animation still
					// plays.
					try {
						mDBManager.updateSignState(mPrefManager.getPhone(), signResponse.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					onSignSuccess();
				}else if("202".equals(signResponse.getCode())){
					LoginActivity.loginStateError(SignActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, mPrefManager.getPhone());
				}else if("609".equals(signResponse.getCode())){
					mSignBtn.setVisibility(View.INVISIBLE);
					mExchangeBtn.setVisibility(View.VISIBLE);
					try {
						mDBManager.updateSignDate(mPrefManager.getPhone());
					} catch (Exception e) {
						e.printStackTrace();
					}
					showMsg(signResponse.getMsg());
				}else{
					showMsg(signResponse.getMsg());
					MyLog.i(TAG,"requestSign : onResponse : "+response);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				isRequesting=false;
				MyLog.d(TAG,"requestSign : onErrorResponse : "+error);
				showMsg(R.string.sign_failure);
			}
		});
		// Each sign request carries the locally stored UUID as a header.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, mPrefManager.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}
	
	private void onSignSuccess(){
		// Shows the overlay 100 ms after the response and swaps the sign button for the exchange
		// button at the same moment.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mSignFlyLayout.setVisibility(View.VISIBLE);
				mButterflyImage.startAnimation(mShowAnim);
				mSignBtn.setVisibility(View.INVISIBLE);
				mExchangeBtn.setVisibility(View.VISIBLE);
			}
		}, 100);
	}
	
	private void initAnim(){
		// Grows from nothing to full size around the image centre over 400 ms and stays at full
		// size afterwards; with a repeat count of 0 the reverse mode has no effect.
		mShowAnim=new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mShowAnim.setDuration(400);
		mShowAnim.setZAdjustment(0);
		mShowAnim.setRepeatCount(0);
		mShowAnim.setRepeatMode(ScaleAnimation.REVERSE);
		mShowAnim.setFillAfter(true);
		
		// Fades from full to 30% opacity over 300 ms without holding the end state.
		mHideAnim=new AlphaAnimation(1f, 0.3f);
		mHideAnim.setDuration(300);
		mHideAnim.setFillAfter(false);
	}
	
	private void initView(){
		// The time is an absolute uptime of 100 ms, which has already passed, so the runnable runs
		// on the next pass of the main queue after onCreate returns.
		new Handler().postAtTime(new Runnable() {
			
			@Override
			public void run() {
				setPointView();
				String currentDate=TimeUtils.formatDate(System.currentTimeMillis());
				String lastSignDate=mDBManager.getSignDate(mPrefManager.getPhone());
				// A stored date equal to today's, in the TimeUtils format, means signing already
				// happened today, so the exchange button replaces the sign button.
				if(TextUtils.equals(currentDate, lastSignDate)){
					mSignBtn.setVisibility(View.INVISIBLE);
					mExchangeBtn.setVisibility(View.VISIBLE);
				}
			}
		}, 100);
	}
	
	private void setPointView(){
		// Falls back to "0" on a read error or on an empty value; for example, null from the
		// database shows 0 points.
		String myPoits="0";
		try {
			myPoits=mDBManager.getUserPoints(mPrefManager.getPhone());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(TextUtils.isEmpty(myPoits)){
			myPoits="0";
		}
		mMyPointsText.setText(String.format(getString(R.string.sign_my_points), myPoits));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_left_action_btn:
			finish();
			break;
		case R.id.sign_btn:
			sign();
			break;
		case R.id.sign_exchange_btn:
			startGiftAct();
			break;
		case R.id.sign_history_btn:
			startHistoryAct();
			break;
		case R.id.sign_rule_btn:
			startRuleAct();
			break;
		case R.id.sign_fly_layout:
			// The fade starts while visibility is set to invisible at the same time.
			mSignFlyLayout.startAnimation(mHideAnim);
			mSignFlyLayout.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * With the flag, a second tap while a request is pending does nothing.
	 */
	private synchronized void sign(){
		if(!isRequesting){
			isRequesting=true;
			try {
				requestSign();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void cancelRequest(){
		if(mJsonRequest!=null&&!mJsonRequest.isCanceled()){
			mJsonRequest.cancel();
		}
	}
	
	private void startRuleAct(){
		Intent intent=new Intent();
		intent.setClass(this, PointRuleActivity.class);
		startActivity(intent);
	}
	
	private void startHistoryAct(){
		Intent intent=new Intent();
		intent.setClass(this, SignHistoryActivity.class);
		startActivity(intent);
	}
	
	private void startGiftAct(){
		Intent intent=new Intent();
		intent.setClass(this, GiftActivity.class);
		startActivity(intent);
	}

	public void showMsg(int msgId) {
		showMsg(getString(msgId));
	}
	
	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelRequest();
		// Stops the frame animation started in onCreate.
		AnimationDrawable animationDrawable=(AnimationDrawable) mSignBtn.getDrawable();
		animationDrawable.stop();
	}
	
}
