/*
 * Drives a user profile page. When the user is logged in, it fetches a profile detail from the
 * server, saves the raw JSON in preferences and redraws the avatar, counters, sex icon, address
 * and a supplier-status label. When logged out, it draws placeholders. Every click goes through
 * onClick, which first sends logged-out users to login. Two fields hold the state: detail feeds
 * the header and mDatas feeds the settings page, and AsyncTask results on the main thread fill
 * both. The address row opens a province/city picker built from an area list shared through
 * MyApp.app.cityData, and each pick is posted to the server before the profile is fetched again.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.widget.BlurTransformation;
import com.selnelor.entity.AddAgentInfo;
import com.selnelor.entity.AddressC;
import com.selnelor.entity.AddressP;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.PostsUserDetail;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.interfaces.Callback;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.AIFaceCountActivity;
import com.selnelor.ui.activity.AddGeRenAgentActivity;
import com.selnelor.ui.activity.AddQiYeAgentActivity;
import com.selnelor.ui.activity.AddressManagerActivity;
import com.selnelor.ui.activity.AgentInfoActivity;
import com.selnelor.ui.activity.AgentQianYueActivity;
import com.selnelor.ui.activity.FollowAndFansActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.MyPostsActivity;
import com.selnelor.ui.activity.OrderCenterActivity;
import com.selnelor.ui.activity.SettingActivity;
import com.selnelor.ui.activity.TeamActivity;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wmchat.util.L;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener, so every clickable view registered in initUi and
 * notifyDataChanged ends up in onClick.
 */
public class UserCenterFragment extends BaseFragment implements IBaseView.InitUI, View.OnClickListener {
	public static UserCenterFragment newInstance() {
		return new UserCenterFragment();
	}

	/**
	 * Source of everything the header shows. Null is drawn as the logged-out state; initNet sets
	 * it and onUserLogout clears it.
	 */
	private PostsUserDetail detail;
	/**
	 * Used for the login activity; onActivityResult handles only SelneLor.REQ_CODE_SETTING itself,
	 * so a login result is passed to super.
	 */
	private static final int REQUEST_CODE_LOGIN = 0x0001;
    /**
     * Assigned in onCreate, so every lifecycle callback and click handler below assumes onCreate
     * has already run.
     */
    private PrefManager prefManager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefManager=PrefManager.getInstance(mContext);
    }

    @Override
	public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		showContentView(R.layout.fragment_user_center, this);
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void initUi() {
		// The address text view is not registered here; notifyDataChanged gives it a listener once
		// a profile is drawn.
		findViewById(R.id.settingIv).setOnClickListener(this);
		findViewById(R.id.postsClick).setOnClickListener(this);
		findViewById(R.id.cefuClick).setOnClickListener(this);
		findViewById(R.id.hezuoClick).setOnClickListener(this);
		findViewById(R.id.orderClick).setOnClickListener(this);
		findViewById(R.id.addressClick).setOnClickListener(this);
        findViewById(R.id.agentClick).setOnClickListener(this);
        findViewById(R.id.headIcon).setOnClickListener(this);
        // Takes detail from getMyUserDetail only when logged in; otherwise detail stays as it was,
        // null on a fresh instance, and the redraw shows placeholders.
        if (prefManager.isLogined()){
		detail = getMyUserDetail();
		}
        // Draws whatever detail holds now, before the network refresh that onResume starts through
        // initNet.
        notifyDataChanged();
        findViewById(R.id.followView).setOnClickListener(this);
        findViewById(R.id.fansView).setOnClickListener(this);
        ((ImageView)findViewById(R.id.agentIcon)).setColorFilter(Color.parseColor("#d43c33"));
    }

	/**
	 * Redraws the whole header from detail and can be called any number of times, so it is called
	 * after each change of detail.
	 */
	private void notifyDataChanged(){
		// Logged-out branch: resets the avatar and background, clears the dimming filter that
		// loadHead may have set, and hides the counters and sex/address rows. The early return
		// skips every profile field.
		if(detail==null){
			((ImageView)findViewById(R.id.headIcon)).setImageResource(R.drawable.placeholder_head);
			ImageView imageView=(ImageView)findViewById(R.id.headIconBg);
			imageView.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.color_d43c33)));
			imageView.clearColorFilter();
			S.setText(UserCenterFragment.this,R.id.nickName,"未登录");
			S.setText(UserCenterFragment.this,R.id.inviteCode,"点击头像登录");
			S.setText(UserCenterFragment.this,R.id.agentText,"供应商");
			findViewById(R.id.followAndFansView).setVisibility(View.INVISIBLE);
			findViewById(R.id.sexAndAddressView).setVisibility(View.INVISIBLE);
			return;
		}
		findViewById(R.id.followAndFansView).setVisibility(View.VISIBLE);
		findViewById(R.id.sexAndAddressView).setVisibility(View.VISIBLE);
		S.setText(UserCenterFragment.this,R.id.nickName,detail.getNickName());
		S.setText(this,R.id.inviteCode,"邀请码："+detail.getInviteCode());
		// With an empty picture URL the avatar and background are left as they were, because
		// nothing resets them on this path.
		if(S.isNotEmpty(detail.getPic())){
			loadHead(detail.getPic());
		}
		S.setText(this,R.id.followCount,detail.getFollowNum()+"");
		S.setText(this,R.id.fansCount,detail.getFansNum()+"");
		ImageView sexView=((ImageView)findViewById(R.id.sexIcon));
		// Any value other than 1, including 0, gets the second icon and tint.
		if(detail.getSex()==1){
			sexView.setImageResource(R.mipmap.nan);
			sexView.setColorFilter(Color.rgb(95, 184, 252));
		}else{
			sexView.setImageResource(R.mipmap.nv);
			sexView.setColorFilter(Color.rgb(254, 105, 169));
		}
		String address = detail.getAddress();
		// A null or empty address shows a prompt instead, and the row stays clickable either way
		// so it can open the city picker.
		String addressText = TextUtils.isEmpty(address)?"完善您的位置信息":address;
		TextView addressView=(TextView) findViewById(R.id.address);
		addressView.setOnClickListener(this);
		addressView.setText(addressText);
		// Statuses 1 and 2 get the same label. A value outside 1 to 5 leaves the label as last
		// set, for example the placeholder from the logged-out branch.
		if (detail.getSupplierStatus()==1){
			S.setText(UserCenterFragment.this,R.id.agentText,"我的申请");
		}else if(detail.getSupplierStatus()==2){
			S.setText(UserCenterFragment.this,R.id.agentText,"我的申请");
		}else if (detail.getSupplierStatus()==3){
			S.setText(UserCenterFragment.this,R.id.agentText,"成为供应商");
		}else if (detail.getSupplierStatus()==4){
			S.setText(UserCenterFragment.this,R.id.agentText,"我的申请(审核中)");
		}else if (detail.getSupplierStatus()==5){
			S.setText(UserCenterFragment.this,R.id.agentText,"我的申请(审核未通过)");
		}

	}

	/**
	 * Loads the same URL twice: plainly into the avatar, and as a blurred, center-cropped bitmap
	 * into the background view.
	 */
	private void loadHead(String imageUrl) {
		ImageView headView = (ImageView) findViewById(R.id.headIcon);
		Glide.with(this).load(imageUrl)
				.error(R.drawable.placeholder_head)
				.into(headView);
		final ImageView bgImageView=(ImageView)findViewById(R.id.headIconBg);
		Glide.with(this).load(imageUrl)
				.asBitmap()
				.placeholder(R.mipmap.example)
				.error(R.mipmap.example)
				.centerCrop()
				.transform(new BlurTransformation(UIUtils.getContext()))
				.listener(new RequestListener<String, Bitmap>() {
					@Override
					public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
						bgImageView.clearColorFilter();
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
						bgImageView.setColorFilter(Color.parseColor("#88000000"));
						return false;
					}
				})
				.into(bgImageView);

	}

	/**
	 * User info handed to the settings page. It is filled from the preferences JSON or the
	 * user-info request and cleared on logout.
	 */
	private UserInfoEntity mDatas;

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes both profile objects on every resume while logged in; passing null to
		// getUserData only updates the cache and mDatas.
		if (prefManager.isLogined()) {
			initNet();
			getUserData(null);
		}
	}

	@Override
	public void onUserLogin() {
		// Refreshes the header and fills mDatas ahead of time; the empty callback means nothing
		// else happens when the info arrives.
		initNet();
		loadUserInfoEntity(new Callback<UserInfoEntity>() {
			@Override
			public void callback(UserInfoEntity entity) {

			}
		});
	}

	@SuppressLint("StaticFieldLeak")
	public void initNet(){
		// Does nothing unless the fragment is resumed. A call from onUserLogin made before resume
		// is then covered by the fetch onResume starts.
		if(isResumed() && prefManager.isLogined()) {
			new AsyncTask<Void,Void,String>(){
				@Override
				protected String doInBackground(Void... voids) {
					MyRequest request = new MyRequest(mContext);
					String requestJson = new Gson().toJson(request);
					String response = null;
					try {
						// An IOException is printed and leaves response null, which onPostExecute
						// handles as the error path.
						response = BaseNetwork.syncPost(UrlUtils.getMyPostsUserDetailsUrl(), requestJson, true);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return response;
				}

				@Override
				protected void onPostExecute(String result) {
					if (S.isNotEmpty(result)){
						// When responseFilter returns true the body is dropped before it is saved
						// or parsed, so detail keeps its old value.
						if (responseFilter(result)) return;
						// The raw JSON is saved before parsing, so preferences hold it even if
						// parsing gives null.
						prefManager.saveUserData(result);
						// If deal returns null, the redraw below shows the logged-out placeholders
						// even though the user is still logged in.
						detail = new GsonUtil<PostsUserDetail>(){}.deal(result);
						onResponse(detail);
					}else {
						onError();
					}
				}

				private void onResponse(PostsUserDetail detail) {
					// A page left meanwhile is not drawn: Glide refuses a fragment with no activity.
					if (getActivity() != null) {
						notifyDataChanged();
					}
				}

				private void onError() {
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

    @Override
	public void onUserLogout() {
		// Clearing mDatas makes the next loadUserInfoEntity fall back to the preferences JSON or
		// the network.
		detail = null;
		mDatas = null;
        notifyDataChanged();
	}

	private  void openLogin(int requestCode){
		Intent intent = new Intent(mContext, LoginActivity_1.class);
		startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

    @Override
    public void onClick(View v) {
		// Guard for every view: while logged out any click, the avatar included, only opens login.
		// Once logged in, the avatar has no case below and does nothing.
		if(!prefManager.isLogined()){
			openLogin(0);
			return;
		}
        switch (v.getId()) {
            case R.id.settingIv:
				// The callback runs at once when the info is in memory or preferences, otherwise
				// after the request, and a null entity aborts. The mDatas put in the bundle is the
				// same object the callback receives.
				loadUserInfoEntity(new Callback<UserInfoEntity>() {
					@Override
					public void callback(UserInfoEntity entity) {
						if (entity == null)
							return;
						Intent intent = new Intent(mContext, SettingActivity.class);
						Bundle bundle = new Bundle();
						bundle.putParcelable("param1", mDatas);
						intent.putExtras(bundle);
						// This request code sends the result to onActivityResult, where a nonzero
						// type logs the user out.
						startActivityForResult(intent, SelneLor.REQ_CODE_SETTING);
					}
				});
                break;
            case R.id.postsClick:
                MyPostsActivity.startActivity(mContext);
                break;
			case R.id.orderClick:
				OrderCenterActivity.startActivity(mContext);
				break;
			case R.id.cefuClick:
				AIFaceCountActivity.startActivity(mContext);
				break;
			case R.id.hezuoClick:
				TeamActivity.startActivity(mContext);
				break;
			case R.id.addressClick:
				AddressManagerActivity.startActivity(mContext);
				break;
			case R.id.address:
				// Opens the picker at once when the province and city lists are loaded, otherwise
				// loads them first; after a failed load the next click tries again.
				showSelectCity();
				break;
			case R.id.followView:
				// Follow and fans open the same activity and differ only in the second argument, 1
				// here and 2 below.
				FollowAndFansActivity.startActivity(mContext,1,null);
				break;
            case R.id.fansView:
                FollowAndFansActivity.startActivity(mContext,2,null);
                break;
            case R.id.agentClick:{
            	// Routes by supplier status. 1, 2 and 4 open AgentInfoActivity, and 4 also shows a
            	// toast. 3 opens AgentQianYueActivity. 5 asks for confirmation and then fetches
            	// the saved application. A null detail or any other status does nothing.
            	if (detail != null){
            		if (detail.getSupplierStatus()==1){
            			AgentInfoActivity.startActivity(mContext);
					}else if(detail.getSupplierStatus()==2){
						AgentInfoActivity.startActivity(mContext);
					}else if (detail.getSupplierStatus()==3){
						AgentQianYueActivity.startActivity(mContext);
					}else if (detail.getSupplierStatus()==4){
            			AgentInfoActivity.startActivity(mContext);
            			BaseToast.showToast("您的申请正在审核中，请耐心等待");
					}else if (detail.getSupplierStatus()==5){
						BaseDialog.showDialog(mContext,"提示","您的供应商信息审核未通过，是否重新编辑？",
								"编辑","取消",new BaseDialog.DialogClick(){
									@Override
									public void onSure() {
										initAgentInfo();
									}

									@Override
									public void onCancel() {

									}
								});
					}
				}
			}
				break;
        }
    }


    @SuppressLint("StaticFieldLeak")
	private void initAgentInfo(){
		new AsyncTask<Void,Void,String>(){
			@Override
			protected void onPreExecute() {
				showLoadingDialog();
			}

			@Override
			protected String doInBackground(Void... voids) {
				Request request = new Request(mContext);
				String requestJson = new Gson().toJson(request);
				String response = null;
				try {
					response = BaseNetwork.syncPost(UrlUtils.selectByCustomerUuidUrl(),requestJson,true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String result) {
				// The dialog is closed before any branch, so the filtered, parsed and failed paths
				// all hide it.
				dismissLoadingDialog();
				if (S.isNotEmpty(result)){
					if (responseFilter(result)) return;
					AddAgentInfo info = new GsonUtil<AddAgentInfo>(){}.deal(result);
					if (info!=null){
						if (info.getType()==1){
                            AddGeRenAgentActivity.startActivity(mContext,false);
						}else if(info.getType()==2){
                            AddQiYeAgentActivity.startActivity(mContext,false);
						}
					}
				}else {
					Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private OptionsPickerView<String> optionsPickerView;
	private TimePickerView timePickerView;
	/**
	 * Parallel lists for the picker: provinceCodes[i] and pName[i] describe province i, and
	 * cityCodes[i][j] and cName[i][j] describe its city j. All four are built together in
	 * getPCANet.
	 */
	private List<String> provinceCodes;
	private List<List<String>> cityCodes;
	private List<String> pName;
	private List<List<String>> cName;
	private TextView city_title;
	/**
	 * Codes of the last picked city, used to preselect the picker; both are null until the first
	 * pick.
	 */
	private String pCode,cCode;
	private void showSelectCity() {
		if (S.isNotEmpty(provinceCodes)&&S.isNotEmpty(cityCodes)){
			showAddressDialog();
		}else {
			getPCANet();
		}
	}

	private void showAddressDialog() {
		// indexOf returns -1 for a null or unknown code, and Math.max turns it into 0. Example:
		// with pCode null, pIndex is -1 and becomes 0, and cIndex becomes 0, so the first city of
		// the first province is preselected. The list is not empty here, checked by the callers.
		int pIndex=provinceCodes.indexOf(pCode);
		pIndex=Math.max(pIndex,0);
		int cIndex=cityCodes.get(pIndex).indexOf(cCode);
		cIndex=Math.max(cIndex,0);
		optionsPickerView = new OptionsPickerBuilder(mContext,
		new OnOptionsSelectListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// The same indices select codes and names from the parallel lists. The codes are
				// stored before the upload finishes, so the picker preselects this city next time
				// even if saving fails.
				pCode=provinceCodes.get(options1);
				cCode=cityCodes.get(options1).get(option2);
				doUploadAddressNet(pName.get(options1),cName.get(options1).get(option2));
			}
		})
		.setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onOptionsSelectChanged(int options1, int options2, int options3) {

			}
		})
		.isDialog(false)
		.isCenterLabel(false)
		.setTitleBgColor(0xFFFFFFFF)
		.setBgColor(Color.parseColor("#eeeeee"))
		.setCancelColor(Color.GRAY)
		.setSubmitColor(getResources().getColor(R.color.color_d43c33))
		.setContentTextSize(15)
		.setSubCalSize(14)
		.setSelectOptions(pIndex, cIndex)
		.isRestoreItem(true)
		.build();
		optionsPickerView.setPicker(pName, cName);
		optionsPickerView.show();
	}

	@SuppressLint("StaticFieldLeak")
	private void doUploadAddressNet(String pName,String cName) {
		// Removes fixed substrings from both names before upload. Example: if the province reduces
		// to X and the city name, once its suffix is removed, is also X, finalProvince becomes ""
		// and the saved and shown address is just X.
		final String finalCity = cName.replace("市辖区", "");
		String tempProvince = pName.replace("自治区", "")
				.replace("维吾尔", "")
				.replace("回族", "")
				.replace("壮族", "");
		final String finalProvince = tempProvince.equals(finalCity)?"":tempProvince;//直辖市去除省名称

		new AsyncTask<Void,Void,String>(){
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			}

			@Override
			protected String doInBackground(Void... voids) {
				MyRequest myRequest = new MyRequest(mContext);
				myRequest.setCommunityCity(finalCity);
				myRequest.setCommunityProvince(finalProvince);
				String requestJson = new Gson().toJson(myRequest);
				String response = null;
				try {
					response = BaseNetwork.syncPost(UrlUtils.getUpdateAddressUrl(),requestJson,true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String s) {
				if (S.isNotEmpty(s)){
					// Both failure paths close the dialog, but only the empty-response path shows
					// a toast.
					if (responseFilter(s)) {
						dismissLoadingDialog();
						return;
					}
					onResponse();
				}else {
					onError();
				}
			}

			private void onError() {
				dismissLoadingDialog();
				BaseToast.showToast("保存失败，请检查网络");
			}

			private void onResponse() {
				dismissLoadingDialog();
				// The new address is shown and stored in detail at once, then initNet fetches the
				// whole profile again, which redraws the header a second time.
				S.setText(UserCenterFragment.this,R.id.address,finalProvince+finalCity);
				detail.setAddress(finalProvince+finalCity);
				initNet();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressLint("StaticFieldLeak")
	private void getPCANet() {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showLoadingDialog();
			}

			@Override
			protected String doInBackground(Void... params) {
				// A non-empty cityData is returned without any request, so the area list is
				// fetched once and then reused from MyApp.app.
				String cacheData=MyApp.app.cityData;
				if (TextUtils.isEmpty(cacheData)){
					cacheData=null;
				}else {
					return cacheData;
				}
				Request request = new Request(mContext);
				String requestJson = new Gson().toJson(request);
				String response = cacheData;
				try {
					response = BaseNetwork.syncPost(UrlUtils.getAllAreaList(), requestJson, true);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(String s) {
				if (S.isNotEmpty(s)){
					// A filtered body is not stored, so the next attempt requests again; only
					// accepted JSON is kept in cityData.
					if (responseFilter(s)) {
						onError();
						return;
					}
					MyApp.app.cityData=s;
					onResponse(new GsonUtil<ArrayList<AddressP>>(){}.deal(s));
				}else {
					onError();
				}
			}

			private void onError() {
				dismissLoadingDialog();
				BaseToast.showToast("获取省市县数据失败，请检查网络");
			}

			private void onResponse(ArrayList<AddressP> list) {
				dismissLoadingDialog();
				// Builds the four parallel lists in server order, so picker positions equal list
				// indices. A province with an empty city list adds an empty inner list.
				provinceCodes=new ArrayList<>(list.size());
				cityCodes=new ArrayList<>(list.size());
				pName=new ArrayList<>(list.size());
				cName=new ArrayList<>(list.size());
				for (AddressP p:list){
					provinceCodes.add(p.getProvinceCode());
					pName.add(p.getProvinceName());
					List<String> cNames=new ArrayList<>(p.getCityList().size());
					List<String> cCodes=new ArrayList<>(p.getCityList().size());
					for (AddressC c:p.getCityList()){
						cNames.add(c.getCityName());
						cCodes.add(c.getCityCode());
					}
					cityCodes.add(cCodes);
					cName.add(cNames);
				}
				// With no provinces from the server the picker is not shown, and the loading
				// dialog is already closed above.
				if (S.isNotEmpty(provinceCodes)&&S.isNotEmpty(cityCodes)){
					showAddressDialog();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	//以下是个人信息
	private void loadUserInfoEntity(@NonNull Callback<UserInfoEntity> callback){
		// Looks for user info in three places in order: mDatas in memory, the JSON saved through
		// commonlib PrefManager, then the network. For the first two the callback runs
		// synchronously. When logged out it returns and the callback never runs.
		if (!prefManager.isLogined()) return;

		if(mDatas != null){
			callback.callback(mDatas);
			return;
		}
		String strJson = com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).getPersonalDate();
		if (S.isNotEmpty(strJson)){
			mDatas = new GsonUtil<UserInfoEntity>(){}.deal(strJson);
			if (mDatas != null){
				callback.callback(mDatas);
				return;
			}
		}
		// Reached when nothing is saved or the saved JSON parses to null; the callback then runs
		// only if the fetched body parses.
		getUserData(callback);
	}

	@SuppressLint("StaticFieldLeak")
	private void getUserData(final Callback<UserInfoEntity> callback) {
		if (!prefManager.isLogined()) return;
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(Void... params) {
				Request request = new Request(mContext);
				try {
					String requestJson = new Gson().toJson(request);
					return BaseNetwork.syncPost(UrlUtils.getUserInfoUrl(), requestJson, true);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(String result) {
				dismissLoadingDialog();
				if (responseFilter(result)) return;

				// Saved before parsing, so later calls of loadUserInfoEntity can read this JSON
				// from preferences while mDatas is null.
				com.selnelor.commonlib.utils.PrefManager.getInstance(mContext).savePersonalDate(result);
				mDatas = new GsonUtil<UserInfoEntity>(){}.deal(result);
				// When parsing gives null the callback is skipped, so the settings button does
				// nothing in that case.
				if (mDatas == null)
					return;
				if (callback != null){
					callback.callback(mDatas);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		FragmentActivity act = getActivity();
		// Before the fragment is attached there is no activity, so only super records the
		// visibility.
		if (act == null)
			return;
		if (menuVisible) {
			act.getSupportFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
		} else {
			act.getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
		}
		L.e(getClass().getName() + ":" + menuVisible);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs out only when settings returns RESULT_OK with a nonzero extra_key_type; a cancel or
		// missing extras leave type at 0. The saved personal JSON is blanked first so
		// loadUserInfoEntity cannot reuse it.
		if (SelneLor.REQ_CODE_SETTING == requestCode) {
			int type = 0;
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					type = data.getIntExtra("extra_key_type", 0);
				}
			}
			if (type != 0) {
				com.selnelor.commonlib.utils.PrefManager.getInstance(getActivity()).savePersonalDate("");
				loginOut(false);
			}
		}else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void destroyViewAndThing() {

	}
}
