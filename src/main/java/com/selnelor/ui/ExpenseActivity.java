/*
 * Shows a paged list of the user's expense records fetched from the server as JSON through Volley,
 * with month and year divider rows between groups. onCreate either restores records saved in the
 * instance state or shows a loading animation and asks for the first page. startRequestExpenseList
 * allows one request at a time, and requestExpenseList sends it. The response handler appends the
 * received entities to mExpenses and passes them to resetItems, which appends divider and expense
 * rows to mExpensesItems, the list the adapter was built on. Results from the detail screen update
 * or drop one entity and rebuild every row.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.expense.ExpenseListRequest;
import com.selnelor.entity.expense.ExpenseListResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.ExpenseListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	/**
	 * Keeps the stored phone, which onRestart compares with the phone held by the request.
	 */
	private PrefManager mPrefManager;

	/**
	 * Request code for the detail screen; onActivityResult acts only on results carrying this
	 * code.
	 */
	private final int REQ_DETAIL = 100;
	private final String TAG = ExpenseActivity.class.getSimpleName();
	private WMHJsonRequest mJsonRequest;

	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private XListView mExpenseListView;
	private ExpenseListAdapter mExpenseAdapter;
	/**
	 * Mixed divider and expense rows shown by the adapter, derived from mExpenses by resetItems.
	 */
	private ArrayList<ExpenseListAdapter.Row> mExpensesItems;
	/**
	 * Expense entities received so far, saved into and restored from the instance state under
	 * "expense_data".
	 */
	private ArrayList<ExpenseEntity> mExpenses;
	private ExpenseListRequest mExpenseListRequest;
	private ViewStub mNoDataViewStub;
	private ViewStub mReloadViewStub;
	private View mNoDataView;
	private View mReloadView;

	/**
	 * Server offset of the next page; it grows by the number of entities each successful response
	 * brings.
	 */
	private int mStratIndex = 0;
	/**
	 * Set before a request is sent and cleared in both Volley callbacks, so calls made while a
	 * request is in flight are ignored.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expense);

		mPrefManager = PrefManager.getInstance(getApplicationContext());
		
		if (savedInstanceState != null) {
			mExpenses = savedInstanceState.getParcelableArrayList("expense_data");
		}

		if (mExpensesItems == null) {
			mExpensesItems = new ArrayList<ExpenseListAdapter.Row>();
		}

		if (mExpenses == null) {
			mExpenses = new ArrayList<ExpenseEntity>();
		}

		mReloadViewStub = (ViewStub) findViewById(R.id.expense_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.expense_nodate_text);
		mLoadingImage = (ImageView) findViewById(R.id.expense_loading_image);
		findViewById(R.id.expense_left_action_btn).setOnClickListener(this);
		
		mExpenseListView = (XListView) findViewById(R.id.expense_listview);
		mExpenseListView.setOnItemClickListener(this);
		mExpenseListView.setPullLoadEnable(false);
		mExpenseListView.setPullRefreshEnable(false);
		mExpenseListView.setXListViewListener(this);

		mExpenseAdapter = new ExpenseListAdapter(this, mExpensesItems);
		mExpenseAdapter.setOnClickListener(this);
		mExpenseListView.setAdapter(mExpenseAdapter);
		
		mExpenseListRequest = new ExpenseListRequest(getApplicationContext());
		// Continues paging after any restored records, so a later load-more does not fetch them
		// again.
		mStratIndex = mExpenses.size();
		if(mExpenses.isEmpty()){
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable)mLoadingImage.getDrawable();
			mAnimDrawable.start();
			startRequestExpenseList(true);
		} else {
			//如果本地缓存有数据就直接显示界面
			resetItems(mExpenses);
			mLoadingImage.setVisibility(View.GONE);
			// Restored records are shown at once and paging stays possible; after a fetch, page
			// size decides this instead.
			mExpenseListView.setPullLoadEnable(true);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelableArrayList("expense_data", mExpenses);
	}
	
	/**
	 * Both branches ask for 10 records; a reset only moves the offset back to 0 first.
	 */
	private synchronized void startRequestExpenseList(boolean reset){
		if(!isLoading){
			isLoading = true;
			if(reset){
				mStratIndex = 0;
				mExpenseListRequest.setFetch(10);
				mExpenseListRequest.setStart(mStratIndex);
			} else {
				mExpenseListRequest.setFetch(10);
				mExpenseListRequest.setStart(mStratIndex);
			}
			
			try {
				requestExpenseList(mExpenseListRequest, reset);
			} catch (JSONException e) {
				e.printStackTrace();
				MyLog.i(TAG, "startRequestExpenseList: json error! e="+e+", json="+mExpenseListRequest);
			}
		}
	}
	
	private void resetView(){
		// Stamps the refresh time, stops the first-load animation if it is still showing, and ends
		// both pull indicators of the list.
		mExpenseListView.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		if(mLoadingImage.getVisibility() == View.VISIBLE){
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		}
		mExpenseListView.stopLoadMore();
		mExpenseListView.stopRefresh();
	}
	
	/**
	 * Builds the POST body from the request, wires the success and error handlers and queues the
	 * request on the shared loader.
	 */
	private void requestExpenseList(final ExpenseListRequest request, final boolean isRefresh) throws JSONException {
		Log.d(TAG, "=========requestExpenseList===========request="+request.toJson());
		mJsonRequest = new WMHJsonRequest(UrlUtils.getExpenseListUrl(), request.toJsonObj(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d(TAG, "requestExpenseList : onResponse : json=" + response);
				// Cleared before parsing, so a bad response does not block later requests.
				isLoading = false;
				resetView();
				ExpenseListResponse expenseListResponse = (ExpenseListResponse) WMHJsonParser.formJson(response,
						ExpenseListResponse.class);
				if (expenseListResponse != null) {
					// Example: the first page returns 10 records, the offset goes from 0 to 10 and
					// load-more stays on; a second page of 7 moves it to 17 and turns load-more
					// off.
					if ("200".equals(expenseListResponse.getCode())) {
						if (expenseListResponse.getData() != null && expenseListResponse.getData().size() > 0) {
							mStratIndex += expenseListResponse.getData().size();
							mExpenses.addAll(expenseListResponse.getData());
							resetItems(expenseListResponse.getData());
						}
						// A page shorter than 10 is taken as the last one.
						if (expenseListResponse.getData() == null || expenseListResponse.getData().size() < 10) {
							mExpenseListView.setPullLoadEnable(false);
						} else {
							mExpenseListView.setPullLoadEnable(true);
						}
						if (mExpenses.isEmpty()) {
							showNoDataView();
						} else {
							hideView();
						}
					} else if ("202".equals(expenseListResponse.getCode())) {
						if (mExpenses.isEmpty()) {
							showReloadView();
						}
						LoginActivity.loginStateError(ExpenseActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
					} else {
						MyLog.d(TAG, "requestExpenseList : onResponse : " + response);
						if (mExpenses.isEmpty()) {
							showReloadView();
						}
					}
				} else {
					MyLog.d(TAG, "requestExpenseList : onResponse : " + response);
					if (mExpenses.isEmpty()) {
						showReloadView();
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure is treated like a bad reply: the indicators stop and the
				// reload view appears only if the list is empty.
				isLoading = false;
				resetView();
				if (mExpenses.isEmpty()) {
					showReloadView();
				}
				error.printStackTrace();
				MyLog.d(TAG, "requestExpenseList : onErrorResponse : " + error);
			}
		});
		// The locally stored UUID goes in a header before the request is queued.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext()).getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}
	
	/**
	 * Returns the year of the last row, or -1 when there are no rows. The cast holds because
	 * resetItems always ends each entity's rows with an ExpenseItem.
	 */
	private int getLastYear() {
		int year = -1;
		if(!mExpensesItems.isEmpty()) {
			ExpenseEntity lastExpense = ((ExpenseListAdapter.ExpenseItem)(mExpensesItems.get(mExpensesItems.size()-1))).expenEntity;
			year = getYear(lastExpense);
		}
		return year;
	}
	
	private int getLastMonth() {
		int month = -1;
		if(!mExpensesItems.isEmpty()) {
			ExpenseEntity lastExpense = ((ExpenseListAdapter.ExpenseItem)(mExpensesItems.get(mExpensesItems.size()-1))).expenEntity;
			month = getMonth(lastExpense);
		}
		return month;
	}
	
	/**
	 * True only when the nurse date falls on today's year, month and day in the default calendar;
	 * a parse failure gives false.
	 */
	private boolean isSameDay(ExpenseEntity orderEntity) {
		Date d = null;
		try {
			d = TimeUtils.parseDayTime(orderEntity.getNurseDate());

			Calendar current = Calendar.getInstance();
			Calendar date = Calendar.getInstance();
			date.setTime(d);

			return (current.get(Calendar.YEAR) == date.get(Calendar.YEAR))
					&& (current.get(Calendar.MONTH) == date.get(Calendar.MONTH))
					&& (current.get(Calendar.DATE) == date.get(Calendar.DATE));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns Calendar's zero-based month (January is 0), or -1 if the nurse date cannot be
	 * parsed.
	 */
	private int getMonth(ExpenseEntity orderEntity) {
		int month = -1;
		Date d = null;
		try {
			d = TimeUtils.parseDayTime(orderEntity.getNurseDate());
			Calendar date = Calendar.getInstance();
			date.setTime(d);
			month = date.get(Calendar.MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return month;
	}
	
	private int getYear(ExpenseEntity orderEntity) {
		int year = -1;
		Date d = null;
		try {
			d = TimeUtils.parseDayTime(orderEntity.getNurseDate());
			Calendar date = Calendar.getInstance();
			date.setTime(d);
			year = date.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return year;
	}
	
	/**
	 * Appends rows for the given entities without clearing; callers that rebuild clear
	 * mExpensesItems first. Dividers depend on the previous row, which is why the last row's year
	 * and month seed the loop.
	 */
	private void resetItems(ArrayList<ExpenseEntity> expenses){
		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		int currMonth = Calendar.getInstance().get(Calendar.MONTH);
		int lastYear = getLastYear();
		int lastMonth = getLastMonth();
		int expenseMonth = 0;
		int expenseYear = 0;
		for(ExpenseEntity expense : expenses){
			expenseYear = getYear(expense);
			expenseMonth = getMonth(expense);
			Log.d(TAG, "currYear=" + currYear + ", currMonth=" + currMonth + ", lastYear=" + lastYear + ", lastMonth=" + lastMonth + ", expenseYear=" + expenseYear + ", expenseMonth=" + expenseMonth);
			// No earlier row: the first divider reads "current month" for this month, shows only
			// the month for another month of this year, and adds the year otherwise.
			if (lastYear == -1 ) {
				if (currYear == expenseYear) {
					if(currMonth == expenseMonth) {
						mExpensesItems.add(new ExpenseListAdapter.DividerItem(getString(R.string.order_item_current_month), null));
					}else{
						// Adds 1 to turn the zero-based month into its number, e.g. index 2
						// becomes "3" before the month suffix.
						mExpensesItems.add(new ExpenseListAdapter.DividerItem((expenseMonth+1) + getString(R.string.order_item_month), null));
					}
				} else {
					mExpensesItems.add(new ExpenseListAdapter.DividerItem((expenseMonth+1) + getString(R.string.order_item_month), expenseYear + getString(R.string.order_item_year)));
				}
			} else {
				// Within the same year, a divider appears only when the month changes; a year
				// change always gives a month-and-year divider.
				if (expenseYear == lastYear) {
					if (expenseMonth != lastMonth) {
						mExpensesItems.add(new ExpenseListAdapter.DividerItem((expenseMonth+1) + getString(R.string.order_item_month), null));
					}
				} else {
					mExpensesItems.add(new ExpenseListAdapter.DividerItem((expenseMonth+1) + getString(R.string.order_item_month), expenseYear + getString(R.string.order_item_year)));
				}
			}
			// Records dated today are flagged so the adapter can mark them.
			if(isSameDay(expense)){
				mExpensesItems.add(new ExpenseListAdapter.ExpenseItem(expense, true));
			}else{
				mExpensesItems.add(new ExpenseListAdapter.ExpenseItem(expense, false));
			}
			
			// The next entity in this batch is compared with this one.
			lastYear = expenseYear;
			lastMonth = expenseMonth;
		}
		mExpenseAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// If the stored phone no longer matches the phone on the request, the list belongs to
		// another account and the screen closes.
		if (!TextUtils.equals(mExpenseListRequest.getPhone(),
				mPrefManager.getPhone())) {
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expense_left_action_btn:
			finish();
			break;
		case R.id.reload_btn:
			reloadExpense();
			break;
		case R.id.expense_item_layout:
			// The view's tag holds its adapter position; only expense rows open the detail screen,
			// and divider rows are ignored.
			if(mExpenseAdapter.getItemViewType((Integer) v.getTag()) == ExpenseListAdapter.TYPE_ITEM) {
				startExpenseDetailAct(((ExpenseListAdapter.ExpenseItem)mExpenseAdapter.getItem((Integer) v.getTag())).expenEntity);
			}
			break;
		default:
			break;
		}
	}
	
	private void startExpenseDetailAct(ExpenseEntity expense) {
		Intent intent = new Intent();
		intent.setClass(this,ExpenseDetailActivity.class);
		intent.putExtra("message_type",SelneLor.TYPE_DATA);
		intent.putExtra("expense_data",expense);
		this.startActivityForResult(intent, REQ_DETAIL);
	}
	
	@Override
	public void onRefresh() {
		startRequestExpenseList(true);
	}

	@Override
	public void onLoadMore() {
		startRequestExpenseList(false);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this,ExpenseDetailActivity.class);
		intent.putExtra("message_type",SelneLor.TYPE_DATA);
		// Positions from the list run one ahead of the adapter's, so 1 is subtracted; non-expense
		// rows are ignored.
		Object item = mExpenseAdapter.getItem(position-1);
		if (!(item instanceof ExpenseListAdapter.ExpenseItem)) {
			return;
		}
		intent.putExtra("expense_data",((ExpenseListAdapter.ExpenseItem)item).expenEntity);
		this.startActivityForResult(intent, REQ_DETAIL);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels a request still pending so its callbacks do not run against a destroyed screen.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(RESULT_OK == resultCode){
			switch (requestCode) {
			case REQ_DETAIL:
				ExpenseEntity res = data.getParcelableExtra("expense_data");
				if(res != null){
					// Matches the returned entity by id. The break after a match is needed,
					// because removing inside this for-each loop and then moving on would throw
					// ConcurrentModificationException.
					for (ExpenseEntity expense : mExpenses) {
						if(res.getId() == expense.getId()){
							// status 4: the expense is dropped from the list
							if(4 == res.getStatus()){
								mExpenses.remove(expense);
							}else{
								expense.setStatus(res.getStatus());
								expense.setReviewed(res.isReviewed());
							}
							break;
						}
					}
					// The offset is reset to the remaining count, and all rows are rebuilt because
					// a removal can change which dividers are needed.
					mStratIndex = mExpenses.size();
					mExpensesItems.clear();
					resetItems(mExpenses);
				}
				mExpenseAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		} else {
			// Cancelled or failed results go to the base class unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void reloadExpense() {
		// Hides the reload button and restarts the loading animation, then asks for the first page
		// again.
		showLoadingView();
		startRequestExpenseList(true);
	}

	/**
	 * Hides the loading image, reload and no-data views; each is checked for null because the
	 * stubs are inflated only when first needed.
	 */
	private void hideView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
			if (mAnimDrawable != null) {
				mAnimDrawable.stop();
			}
		}
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		if (mNoDataView != null) {
			mNoDataView.setVisibility(View.GONE);
		}

	}

	private void showReloadView() {
		if (mLoadingImage != null) {
			mLoadingImage.setVisibility(View.GONE);
		}
		// The stub is inflated only once; mReloadView keeps the button found in it, becomes the
		// list's empty view, and its clicks reach onClick as reload_btn.
		if (mReloadView == null) {
			mReloadView = mReloadViewStub.inflate().findViewById(
					R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mExpenseListView.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}

		// Inflated only once; the text and image are set again on each call before it becomes the
		// list's empty view.
		if (mNoDataView == null) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		TextView noDataText = (TextView) mNoDataView
				.findViewById(R.id.nodata_notice_text);
		noDataText.setText(R.string.expense_nodata);
		ImageView noDataImage = (ImageView) mNoDataView
				.findViewById(R.id.nodata_image);
		noDataImage.setImageResource(R.drawable.nodata_expense);
		mNoDataView.setVisibility(View.VISIBLE);
		mExpenseListView.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Resolves the string resource and shows it as a short toast.
	 */
	public void showMsg(int stringId) {
		showMsg(getString(stringId));
	}

	public void showMsg(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
