/*
 * Collects an appointment booking (store, one or more projects, an optional technician, a date and
 * time slot, a reminder flag and a note) and submits it to the server as JSON. Each choice is made
 * in its own picker activity started with startActivityForResult, and onActivityResult routes the
 * returned Intent by request code to a handler that updates the fields and button labels. The
 * choices depend on each other in order: the time picker is given the current store and
 * technician, so changing the store clears projects, technician and time, and changing the
 * technician clears the time. Submission builds an OrderRequest from the fields, shows a loading
 * dialog and queues a Volley request whose callbacks dismiss that dialog.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.OrderRequest;
import com.selnelor.entity.order.OrderResponse;
import com.selnelor.entity.order.TechnicianEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher {
	
	private static final String TAG = OrderActivity.class.getSimpleName();

	/**
	 * 输入的最大文本长度
	 */
	private final int MAX_TEXT = 80;
	/**
	 * Passed to the technician picker as "current_technician" and read back from its result,
	 * defaulting to 0 when the extra is absent; clearTechnician resets it to 0.
	 */
	private int mTechListSelectedId = 0;
	/**
	 * Set to true only when the server answers with code "200"; the success dialog's OK button
	 * reads it to decide whether to return RESULT_OK with the order id.
	 */
	private boolean orderConfirmed = false;
	
	private StoreEntity mStoreEntity;
	private ProjectEntity mOrderProject;
	private TechnicianEntity mTechnician;
	private String mDate;
	private String mTime;
	
	/**
	 * Comes from the time picker's "order_data" extra. startRequestConfirm treats null as no time
	 * chosen, so once clearTime resets it, submission is refused until a new time is picked.
	 */
	private String mOrderData;
	/**老的订单信息*/
	private String mOldOrderData;
	
	//UI
	private ImageButton mLeftActionBtn;
	
	private Button mOrderStoreBtn;
	private Button mOrderProjectBtn;
	private Button mOrderDateBtn;
	private Button mOrderConfirmBtn;
	private Button mOrderTechnicianBtn;
	private TextView mNoteNumberText;
	private ImageButton mClearProjectBtn;
	private ImageButton mClearTechBtn;
	
	private CheckBox mAlarmCheckBox;
	private EditText mNoteEdit;
	private TextView mOrderNoticeText;
	
	private View mOrderProjectView;
	private View mOrderTechView;
	private View mNoteView;
	private View mOrderTimeView;
	
	private Dialog mLoadingDlg;
	private WMHJsonRequest mJsonObjectRequest;
	
	/**
	 * Null means no project is selected. It holds the single launch project from initOrderData or
	 * the list returned by the project picker, and it is handed back to that picker so the picker
	 * can show the current selection.
	 */
	private ArrayList<ProjectEntity> mOrderProjects;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		// getParcelableExtra returns null when an extra is missing, and the later sections are
		// only made visible once a store is known.
		if(getIntent() != null){
			mStoreEntity = getIntent().getParcelableExtra("store_data");
			mOrderProject = getIntent().getParcelableExtra("project_data");
		}
		
		mLeftActionBtn = (ImageButton) findViewById(R.id.order_left_action_btn);
		mLeftActionBtn.setOnClickListener(this);
		
		mOrderStoreBtn = (Button) findViewById(R.id.order_store_btn);
		mOrderStoreBtn.setOnClickListener(this);
		
		mOrderProjectBtn = (Button) findViewById(R.id.order_project_btn);
		mOrderProjectBtn.setOnClickListener(this);
		
		mOrderDateBtn = (Button) findViewById(R.id.order_date_btn);
		mOrderDateBtn.setOnClickListener(this);
		
		mOrderConfirmBtn = (Button) findViewById(R.id.order_confirm_btn);
		mOrderConfirmBtn.setOnClickListener(this);
		// Stays unclickable until onTimeSelect enables it; clearTime disables it again.
		mOrderConfirmBtn.setClickable(false);
		
		mOrderTechnicianBtn = (Button) findViewById(R.id.order_technician_btn);
		mOrderTechnicianBtn.setOnClickListener(this);
		
		mOrderNoticeText = (TextView) findViewById(R.id.order_notice_text);
		
		mAlarmCheckBox = (CheckBox) findViewById(R.id.order_alarm_checkbox);
		mAlarmCheckBox.setOnCheckedChangeListener(this);
		mNoteEdit = (EditText) findViewById(R.id.order_note_edit);
		mNoteEdit.addTextChangedListener(this);
		
		//初始化显示
		mNoteView = findViewById(R.id.order_note_layout);
		mNoteNumberText = (TextView) findViewById(R.id.order_note_num_text);
		
		mOrderProjectView = findViewById(R.id.order_project_layout);
		mOrderTechView = findViewById(R.id.order_tech_layout);
		mOrderTimeView = findViewById(R.id.order_time_layout);
		
		mClearProjectBtn = (ImageButton) findViewById(R.id.order_project_clear_btn);
		mClearProjectBtn.setOnClickListener(this);
		
		mClearTechBtn = (ImageButton) findViewById(R.id.order_tech_clear_btn);
		mClearTechBtn.setOnClickListener(this);
		
		// Must run after every view above is bound, because it writes into those views.
		initOrderData();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. Clearing the technician also clears the time, because the time
		// picker was given that technician.
		switch(v.getId()){
		case R.id.order_left_action_btn:
			finish();
			break;
		case R.id.order_confirm_btn:
			//提交预约
			startRequestConfirm();
			break;
		case R.id.order_store_btn:
			startStoreSelectAct();
			break;
		case R.id.order_project_btn:
			startProjectSelectAct();
			break;
		case R.id.order_project_clear_btn:
			clearProject();
			break;
		case R.id.order_technician_btn:
			startTechnicianSelectAct();
			break;
		case R.id.order_tech_clear_btn:
			clearTechnician();
			clearTime();
			break;
		case R.id.order_date_btn:
			startTimeSelectAct();
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				event.getRepeatCount();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 跳转到技师选择
	 */
	private void startTechnicianSelectAct() {
		Intent intent = new Intent();
		
		// The stored index goes to the picker on every call, while "tech_data" is only added when
		// a technician is already chosen.
		intent.putExtra("current_technician", mTechListSelectedId);
		intent.putExtra("store_data", mStoreEntity);
		if(mTechnician != null)
			intent.putExtra("tech_data", mTechnician);
		
		intent.setClass(OrderActivity.this, TechnicianSelectActivity.class);
		startActivityForResult(intent, SelneLor.REQ_CODE_TECH_SELECT);
	}

	/**
	 * 跳转至门店选择界面
	 */
	private void startStoreSelectAct() {
		Intent intent = new Intent();
		
		if(mStoreEntity != null)
			intent.putExtra("store_data", mStoreEntity);
		//请求来源是预约界面
		intent.putExtra("select_from", StoreSelectActivity.FROM_ORDER);
		intent.setClass(OrderActivity.this, StoreSelectActivity.class);
		startActivityForResult(intent, SelneLor.REQ_CODE_STORE_SELECT);
	}
	
	/**
	 * 跳转到项目选择界面
	 */
	private void startProjectSelectAct() {
		Intent intent = new Intent();
		
		// The current list is sent only when non-null, but "store_data" is sent even when no store
		// is chosen yet.
		if(mOrderProjects != null)
			intent.putParcelableArrayListExtra("current_project", mOrderProjects);
		intent.putExtra("store_data", mStoreEntity);
		intent.setClass(OrderActivity.this, OrderProjectSelectActivity.class);
		startActivityForResult(intent, SelneLor.REQ_CODE_PROJECT_SELECT);
	}

	/**
	 * 跳转到日期时间选择界面
	 */
	private void startTimeSelectAct(){
		// A store is required before picking a time; the technician is optional and passed only
		// when set.
		if(mStoreEntity == null){
			showMsg(R.string.order_notice_not_select_store);
		}else{
			Intent intent = new Intent();

			if(mTechnician != null)
				intent.putExtra("tech_data", mTechnician);
			intent.putExtra("store_data", mStoreEntity);
			intent.setClass(OrderActivity.this, TimeSelectActivity.class);
			startActivityForResult(intent, SelneLor.REQ_CODE_TIME_SELECT);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Volley does not deliver callbacks for a cancelled request, so pending responses cannot
		// touch this activity's dialogs after destruction.
		cancelRequest();
		if(mLoadingDlg != null && mLoadingDlg.isShowing())
			mLoadingDlg.dismiss();
		
		if(mOrderProjects != null){
			mOrderProjects.clear();
			mOrderProjects = null;
		}
		
		mStoreEntity = null;
		mTime = null;
		mDate = null;
		mOrderData = null;
		mOldOrderData = null;
		mTechnician = null;
	}

	/*
	 * Initialize order information 
	 */
	private void initOrderData(){
		// Without a store from the launch intent nothing changes. A project passed at launch is
		// applied only when a store came with it, and it becomes a one-element mOrderProjects.
		if(mStoreEntity != null){
			mOrderStoreBtn.setText(mStoreEntity.getName());
			mOrderStoreBtn.setTextColor(getResources().getColor(R.color.main_text_color));
			
			if(mOrderProjectView.getVisibility() != View.VISIBLE){
				mOrderProjectView.setVisibility(View.VISIBLE);
				mOrderTechView.setVisibility(View.VISIBLE);
				mOrderTimeView.setVisibility(View.VISIBLE);
				mAlarmCheckBox.setVisibility(View.VISIBLE);
				mNoteView.setVisibility(View.VISIBLE);
			}
			
			if(mOrderProject != null){
				mOrderProjectBtn.setText(mOrderProject.getProjectName());
				mOrderProjectBtn.setTextColor(getResources().getColor(R.color.main_text_color));
				
				mOrderProjects = new ArrayList<ProjectEntity>();
				mOrderProjects.add(mOrderProject);
			}
		}
	}
	
	/**
	 * 处理门店选择后的动作
	 * @param data
	 */
	private void onStoreSelect(Intent data){
		StoreEntity store = data.getParcelableExtra("store_data");
		// diffStore stays false on the first pick, when no store was set, and when the same store
		// (by equals) is picked again; in those cases the existing choices are kept.
		boolean diffStore = false;
		if(mStoreEntity == null){
			
		}else if(!mStoreEntity.equals(store)){
			diffStore = true;
		}
		mStoreEntity = store;
		mOrderStoreBtn.setText(mStoreEntity.getName());
		mOrderStoreBtn.setTextColor(getResources().getColor(R.color.main_text_color));
		
		if(mOrderProjectView.getVisibility() != View.VISIBLE){
			mOrderProjectView.setVisibility(View.VISIBLE);
			mOrderTechView.setVisibility(View.VISIBLE);
			mOrderTimeView.setVisibility(View.VISIBLE);
			mAlarmCheckBox.setVisibility(View.VISIBLE);
			mNoteView.setVisibility(View.VISIBLE);
		}
		
		// Only a switch from one store to a different one resets the dependent choices, for
		// example store A with a project and a time, then store B, leaves project, technician and
		// time all cleared.
		if(diffStore){
			clearProject();
			clearTechnician();
			clearTime();
		}
	}
	
	/**
	 * Restores the date button label and colour, disables confirm, blanks the notice and nulls all
	 * four slot fields, so startRequestConfirm rejects the order until onTimeSelect runs again.
	 */
	private void clearTime(){
		mOrderConfirmBtn.setBackgroundResource(R.drawable.order_confirm_default_btn);
    	mOrderConfirmBtn.setClickable(false);
    	mOrderDateBtn.setText(R.string.order_time);
		mOrderDateBtn.setTextColor(getResources().getColor(R.color.order_item_text));
    	mOrderNoticeText.setText("");
    	
    	mTime = null;
		mDate = null;
		mOrderData = null;
		mOldOrderData = null;
	}
	
	/**
	 * Resets the picker index to 0 along with the label, so the next picker launch starts with no
	 * technician data.
	 */
	private void clearTechnician(){
		mTechListSelectedId = 0;
		mOrderTechnicianBtn.setText(R.string.order_technician);
		mOrderTechnicianBtn.setTextColor(getResources().getColor(R.color.order_item_text));
		mTechnician = null;
	}
	
	/**
	 * Only the label and the list are reset. A null list makes startRequestConfirm send no project
	 * ids.
	 */
	private void clearProject(){
		mOrderProjectBtn.setText(R.string.order_project);
		mOrderProjectBtn.setTextColor(getResources().getColor(R.color.order_item_text));
		mOrderProjects = null;
	}
	
	/**
	 * 处理技师选择
	 * @param data
	 */
	private void onTechnicianSelect(Intent data){
		// Read before the comparison, so the index is updated even when the technician itself is
		// unchanged.
		mTechListSelectedId = data.getIntExtra("current_technician", 0);
		TechnicianEntity technicianEntity = data.getParcelableExtra("select_technician");
		boolean diffTechnician = false;
		// Any pick made when none was set counts as different. For example, with technician A and
		// a chosen time, picking A again keeps the time, while picking B clears it.
		if(mTechnician == null){
			diffTechnician = true;
		}else if(!technicianEntity.equals(mTechnician)){
			diffTechnician = true;
		}
		
		if(diffTechnician){
			clearTime();
		}
		
		mTechnician = technicianEntity;
		mOrderTechnicianBtn.setText(mTechnician.getName());
		mOrderTechnicianBtn.setTextColor(getResources().getColor(R.color.main_text_color));
	}
	
	/**
	 * 处理预约时间选择
	 * @param data
	 */
	private void onTimeSelect(Intent data){
		// All four values come from the time picker, and an absent extra yields null. A null
		// mOrderData still blocks submission even though this method enables the confirm button.
		mTime = data.getStringExtra("time_data");
		mDate = data.getStringExtra("date_data");
		mOrderData = data.getStringExtra("order_data");
		mOldOrderData = data.getStringExtra("old_order_data");
		
		Log.d(TAG, "onTimeSelect : time=" + mTime + ", date=" + mDate + ", orderData" + mOrderData + ", oldOrderData=" +mOldOrderData);
		
		// The label is the date and the time joined by a single space.
		mOrderDateBtn.setText(mDate+" "+mTime);
		mOrderDateBtn.setTextColor(getResources().getColor(R.color.main_text_color));
		
		mOrderConfirmBtn.setBackgroundResource(R.drawable.btn_drawable_bg);
    	mOrderConfirmBtn.setClickable(true);
	
		// Fills the placeholder in the notice string resource with "30".
		mOrderNoticeText.setText(String.format(getString(R.string.order_notice_text), "30"));
	}
	
	/**
	 * 处理项目选择
	 * @param data
	 */
	private void onProjectSelect(Intent data){
		// Names are joined with newlines, one per line, so [A, B] shows as "A\nB"; an empty list
		// brings back the default label and colour.
		mOrderProjects = data.getParcelableArrayListExtra("project_datas");
		StringBuffer projectText = new StringBuffer();
		for(int i = 0 ; i< mOrderProjects.size(); i++){
			ProjectEntity project = mOrderProjects.get(i);
			if(i != 0)
				projectText.append("\n");
			
			projectText.append(project.getProjectName());
		}
		
		if(projectText.length() > 0){
			mOrderProjectBtn.setText(projectText.toString());
			mOrderProjectBtn.setTextColor(getResources().getColor(R.color.main_text_color));
		}else{
			mOrderProjectBtn.setText(R.string.order_project);
			mOrderProjectBtn.setTextColor(getResources().getColor(R.color.order_item_text));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, such as a picker closed with back, go to super and leave the current
		// choices untouched.
		if(Activity.RESULT_OK == resultCode){
			//处理门店选择
			if(SelneLor.REQ_CODE_STORE_SELECT == requestCode){
				onStoreSelect(data);
			//技师选择
			}else if(SelneLor.REQ_CODE_TECH_SELECT == requestCode){
				onTechnicianSelect(data);
			//项目选择
			}else if(SelneLor.REQ_CODE_PROJECT_SELECT == requestCode){
				onProjectSelect(data);
			//预约时间选择
			}else if(SelneLor.REQ_CODE_TIME_SELECT == requestCode){
				onTimeSelect(data);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//确保返回RESULT_CANCEL
		setResult(Activity.RESULT_CANCELED);
	}
	
	/**
	 * 发起预约请求；
	 * @return 是否已经发起预约请求；true表示接受预约请求；false表示不接受预约请求
	 */
	private boolean startRequestConfirm(){
		// Validation order is store first, then order data; projects, technician and note are
		// optional.
		boolean isStartRequest = false;
		if(mStoreEntity == null){
			showMsg(R.string.order_notice_not_select_store);
		}else if(mOrderData == null){
			showMsg(R.string.order_notice_not_select_time);
		}else{
			String projectId = null;
			if(mOrderProjects != null && !mOrderProjects.isEmpty()){
				List<Long> pidList = new ArrayList<Long>();
				for(ProjectEntity item : mOrderProjects){
					pidList.add(item.getId());
				}
				
				// ArrayList.toString gives the bracketed, comma-separated form, for example ids 3
				// and 7 become "[3, 7]".
				projectId = pidList.toString();
			}
			
			OrderRequest orderRequest = new OrderRequest(this);
			// projectId stays null when no projects are chosen, so no project ids are set on the
			// request.
			if(projectId != null && !projectId.isEmpty())
				orderRequest.setProjectIds(projectId);
			orderRequest.setStoreId(mStoreEntity.getStoreId());
			if(mTechnician != null)
				orderRequest.setEmployeeId(mTechnician.getId());
			orderRequest.setOrderDate(mDate);
			orderRequest.setYuyue(mOrderData);
			orderRequest.setOldYuYue(mOldOrderData);
			orderRequest.setStartTime(mTime);
			orderRequest.setNotice(mAlarmCheckBox.isChecked());
			// The note is sent only when non-empty, and afterTextChanged has already capped it at
			// MAX_TEXT characters.
			if(mNoteEdit.getText().length() > 0)
				orderRequest.setNote(mNoteEdit.getText().toString());
			
			// Once validation passes, isStartRequest becomes true whether or not building the JSON
			// throws.
			try {
				requestOrderSubmit(orderRequest);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			isStartRequest = true;
		}
		
		return isStartRequest;
	}
	
	/**
	 * The dialog cannot be dismissed by back or by an outside touch, so the OK button is the only
	 * exit. OK returns "orderId" with RESULT_OK when orderConfirmed is set, and it finishes the
	 * activity in either case.
	 */
	private void showSuccessDlg(String content, final long orderId){
		final Dialog dlg = new Dialog(this, R.style.SelneLorDialog);
		dlg.setContentView(R.layout.dlg_order_confirm);
		
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btn_dlg_ok:
					dlg.dismiss();
					
					if(orderConfirmed){
						Intent intent = new Intent();
						intent.putExtra("orderId", orderId);
						setResult(Activity.RESULT_OK, intent);
					}
					
					OrderActivity.this.finish();
					break;
				default:
					break;
				}
			}
		};
		
		dlg.setCancelable(false);
		dlg.setCanceledOnTouchOutside(false);

		TextView contentText = ((TextView) dlg.findViewById(R.id.dlg_content_text));
		contentText.setText(content);
		
		((Button) dlg.findViewById(R.id.btn_dlg_ok)).setOnClickListener(listener);
		
		dlg.show();
	}
	
	/**
	 * 显示加载进度对话框
	 * @param content
	 */
	private void showLoadingDlg(String content){
		// Each call builds a new dialog and replaces mLoadingDlg. On the first back press (repeat
		// count 0) it cancels the request and dismisses itself; returning false leaves the key
		// event for the default handling.
		mLoadingDlg = new Dialog(this, R.style.SelneLorLoadingDialog);
		mLoadingDlg.setContentView(R.layout.dlg_loding);
		mLoadingDlg.setCancelable(false);
		mLoadingDlg.setCanceledOnTouchOutside(false);
		mLoadingDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
					cancelRequest();
					dialog.dismiss();
				}
				return false;
			}
		});
		
		ImageView imageView = (ImageView)mLoadingDlg.findViewById(R.id.dlg_loading_image);
		imageView.setImageResource(R.drawable.loading);
		
		// The cast expects R.drawable.loading to be an AnimationDrawable; start() runs the frame
		// animation while the dialog is up.
		AnimationDrawable animDrawable = (AnimationDrawable)imageView.getDrawable();
		animDrawable.start();

		TextView contentText = ((TextView) mLoadingDlg.findViewById(R.id.dlg_content_text));
		contentText.setText(content);
		
		mLoadingDlg.show();
	}
	
	/**
	 * 取消预约请求
	 */
	private void cancelRequest(){
		// Nulling the field after cancelling makes later calls, such as the one in onDestroy, do
		// nothing.
		if(mJsonObjectRequest != null && !mJsonObjectRequest.isCanceled())
			mJsonObjectRequest.cancel();
		mJsonObjectRequest = null;
	}
	
	/**
	 * 服务请求，提交预约
	 * @param request
	 * @throws JSONException
	 */
	private void requestOrderSubmit(final Request request) throws JSONException {
		// The loading dialog is shown before the request is queued, and both the response callback
		// and the error callback dismiss it.
		showLoadingDlg(getString(R.string.order_submiting));
		Log.d(TAG, "requestOrderSubmit : request=" + request.toJson());
		mJsonObjectRequest = new WMHJsonRequest(UrlUtils.getOrderSubmitUrl(), request.toJsonObj(), 
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
						    Log.d(TAG, "requestOrderSubmit : onResponse, json=" + json);
							mLoadingDlg.dismiss();
							
							OrderResponse orderResponse = (OrderResponse) WMHJsonParser.formJson(json , OrderResponse.class);
							// The response code is compared as a string. "200" marks the order
							// confirmed and shows the server message with the order id, "202"
							// hands the request's phone to LoginActivity.loginStateError with the
							// unlogged state, and any other code toasts the server message.
							if("200".equals(orderResponse.getCode())){
						    	orderConfirmed = true;
						    	showSuccessDlg(orderResponse.getMsg(), orderResponse.getOrderId());
						    }else if("202".equals(orderResponse.getCode())){
						    	LoginActivity.loginStateError(OrderActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
						    }else{
						    	showMsg(orderResponse.getMsg());
						    }
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError e) {
							Log.d(TAG, "requestOrderSubmit : onErrorResponse, e="+e);
							mLoadingDlg.dismiss();
							
							showMsg(R.string.msg_order_error);
						}
					});
		// The local UUID from PrefManager is added as a header before the request enters the
		// shared queue.
		mJsonObjectRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonObjectRequest);
	}

	/**
	 * Resolves a string resource and shows it through the String overload as a short Toast.
	 */
	private void showMsg(int msgResId){
		showMsg(getString(msgResId));
	}
	
	private void showMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		//文本框的输入的字符数必须小于等于MAX_TEXT
		if(s.length() > MAX_TEXT){
			s.delete(MAX_TEXT, s.length());
			mNoteNumberText.setText(new StringBuilder().append(s.length()).append("/").append(MAX_TEXT));
		}else{
			mNoteNumberText.setText(new StringBuilder().append(s.length()).append("/").append(MAX_TEXT));
		}
	}

}
