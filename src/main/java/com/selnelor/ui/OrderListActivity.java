/*
 * Shows the signed-in user's orders as a paged list, grouped under month and year divider rows.
 * Each page comes from a JSON request built in startRequestOrderList and sent by requestOrderList.
 * The response callbacks mark overdue orders, turn the orders into adapter rows in resetItems, and
 * switch between the loading, no-data and reload views. The isLoading flag allows only one request
 * at a time and is cleared only by those callbacks. Detail and new-order screens report back
 * through onActivityResult, which either updates one row's status or fetches the single new order
 * and puts it at the top.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.base.WMHJsonParser;
import com.selnelor.entity.order.OrderEntity;
import com.selnelor.entity.order.OrderListRequest;
import com.selnelor.entity.order.OrderListResponse;
import com.selnelor.network.WMHJsonRequest;
import com.selnelor.network.WMHNetworkLoader;
import com.selnelor.network.WMHttpHeader;
import com.selnelor.storage.PrefManager;
import com.selnelor.ui.adapter.OrderListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.MyLog;
import com.selnelor.utils.TimeUtils;
import com.selnelor.utils.UrlUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListActivity extends Activity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, View.OnClickListener {
	private static final String TAG = OrderListActivity.class.getSimpleName();

	private ImageButton mActionBtn;
	private Button mNewOrderBtn;

	private XListView mOrderListview;
	private ImageView mLoadingImage;
	private AnimationDrawable mAnimDrawable;
	private View mReloadView;
	private View mNoDataView;

	/**
	 * Holds only the orders from the latest successful response, since it is cleared on each one;
	 * the rows the list shows live in mOrderItmes.
	 */
	private List<OrderEntity> mOrders;
	/**
	 * The same list instance is handed to the adapter, so rows added or cleared here appear after
	 * notifyDataSetChanged without passing the list again.
	 */
	private List<OrderListAdapter.Row> mOrderItmes;

	private OrderListRequest mOrderListRequest;
	private OrderListAdapter mOrderAdapter;
	private WMHJsonRequest mJsonRequest;
	private PrefManager mPrefManager;

	private ViewStub mNoDataViewStub;
	private ViewStub mReloadViewStub;

	private boolean isLoading;
	/**
	 * Counts the orders received so far and is sent as the next page's start. For example, a first
	 * page of 10 moves it to 10, and a second page of 4 moves it to 14.
	 */
	private int mStartIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		isLoading = false;
		mPrefManager = PrefManager.getInstance(getApplicationContext());

		mReloadViewStub = (ViewStub) findViewById(R.id.order_reload_btn);
		mNoDataViewStub = (ViewStub) findViewById(R.id.order_nodate_text);

		mActionBtn = (ImageButton) findViewById(R.id.order_list_left_action_btn);
		mActionBtn.setOnClickListener(this);

		mNewOrderBtn = (Button) findViewById(R.id.order_new_btn);
		mNewOrderBtn.setOnClickListener(this);

		mOrderListview = (XListView) findViewById(R.id.order_listview);
		// Pull-to-refresh and pull-to-load stay off; a successful page response turns pull-to-load
		// on when the page is full.
		mOrderListview.setPullLoadEnable(false);
		mOrderListview.setPullRefreshEnable(false);
		mOrderListview.setXListViewListener(this);
		mOrderListview.setOnItemClickListener(this);

		mLoadingImage = (ImageView) findViewById(R.id.order_loading_image);

		mOrders = new ArrayList<OrderEntity>();
		mOrderItmes = new ArrayList<OrderListAdapter.Row>();
		mOrderAdapter = new OrderListAdapter(this, mOrderItmes);
		mOrderAdapter.setOnClickListener(this);
		mOrderListview.setAdapter(mOrderAdapter);

		mOrderListRequest = new OrderListRequest(getApplicationContext());
		// Pages hold 10 orders, and the first page starts at 0.
		mOrderListRequest.setFetch(10);
		mOrderListRequest.setStart(mStartIndex);

		// The row list was created empty just above, so this branch always runs. That also makes
		// mAnimDrawable non-null for showLoadingView and resetView later.
		if (mOrderItmes.size() == 0) {
			mLoadingImage.setImageResource(R.drawable.loading);
			mAnimDrawable = (AnimationDrawable) mLoadingImage.getDrawable();
			mAnimDrawable.start();
		} else {
			mLoadingImage.setVisibility(View.GONE);
		}
		startRequestOrderList(false, -1);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The list belongs to the phone number carried by the request. If the stored phone changed
		// while the screen was stopped, the screen closes instead of showing another account's
		// orders.
		if (!TextUtils.equals(mOrderListRequest.getPhone(), mPrefManager.getPhone())) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley does not deliver a response for a canceled request, so the callbacks will not
		// touch views of a destroyed screen.
		if (mJsonRequest != null && !mJsonRequest.isCanceled()) {
			mJsonRequest.cancel();
		}
	}

	@Override
	public void onRefresh() {
		startRequestOrderList(true, -1);
	}

	@Override
	public void onLoadMore() {
		Log.d(TAG, "============onLoadMore=============");
		startRequestOrderList(false, -1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		Log.d(TAG, "======onItemClick=====" + pos);
		// The list's click position is shifted down by one before the adapter lookup. Divider rows
		// are ignored by the type check.
		Object item = mOrderAdapter.getItem(pos - 1);
		if (item instanceof OrderListAdapter.OrderItem) {
			startOrderDetailAct(((OrderListAdapter.OrderItem) item).orderEntity);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult: resultCode=" + resultCode);
		if (SelneLor.REQ_CODE_ORDER_LIST_DETAIL == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// The detail screen returns the order with its new status; only that status is
				// copied onto the matching row.
				OrderEntity entity = (OrderEntity) data.getParcelableExtra("order_data");
				onOrderCanceled(entity);
			}
		} else if (SelneLor.REQ_CODE_NEW_ORDER == requestCode) {
			if (resultCode == Activity.RESULT_OK) {
				// A new order's id triggers a one-order fetch. The -1 default is the same value
				// that means "fetch a page", so a result without an id reloads the next page
				// instead.
				long orderId = data.getLongExtra("orderId", -1);
				startRequestOrderList(false, orderId);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void onOrderCanceled(OrderEntity entity) {
		// Finds the first row whose order id matches and copies the status onto it. An id with no
		// matching row changes nothing, but the adapter is still refreshed.
		synchronized (mOrders) {
			for (OrderListAdapter.Row row : mOrderItmes) {
				if (row instanceof OrderListAdapter.OrderItem
						&& ((OrderListAdapter.OrderItem) row).orderEntity.getId() == entity.getId()) {
					((OrderListAdapter.OrderItem) row).orderEntity.setStatus(entity.getStatus());
					break;
				}
			}
			mOrderAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_list_left_action_btn:
			finish();
			break;
		case R.id.order_new_btn:
			startOrder();
			break;
		case R.id.order_item_layout:
			// The row's adapter position is stored in its tag. Only order rows open the detail
			// screen.
			if (mOrderAdapter.getItemViewType(((Integer) v.getTag())) == OrderListAdapter.TYPE_ITEM) {
				startOrderDetailAct(((OrderListAdapter.OrderItem) mOrderAdapter.getItem(((Integer) v.getTag())))
						.orderEntity);
			}
			break;
		case R.id.reload_btn:
			reloadOrderList();
			break;
		default:
			break;
		}
	}

	private void reloadOrderList() {
		showLoadingView();
		startRequestOrderList(true, -1);
	}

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
		if (mReloadView == null) {
			// The stub is inflated once; later calls reuse the kept reload button. Because it is
			// set as the list's empty view, it shows only while the adapter has no rows.
			mReloadView = mReloadViewStub.inflate().findViewById(R.id.reload_btn);
		}
		mReloadViewStub.setVisibility(View.VISIBLE);
		mOrderListview.setEmptyView(mReloadView);
		mReloadView.setOnClickListener(this);
	}

	private void showNoDataView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		// Like the reload view, the no-data view is inflated on first use and then reused.
		if (mNoDataView == null) {
			mNoDataView = mNoDataViewStub.inflate();
		}
		((TextView) mNoDataView.findViewById(R.id.nodata_notice_text)).setText(R.string.order_nodata);
		((ImageView) mNoDataView.findViewById(R.id.nodata_image)).setImageResource(R.drawable.nodata_order);
		mNoDataView.setVisibility(View.VISIBLE);
		mOrderListview.setEmptyView(mNoDataView);
	}

	private void showLoadingView() {
		if (mReloadView != null) {
			mReloadView.setVisibility(View.GONE);
		}
		// Relies on mAnimDrawable having been set in onCreate.
		mAnimDrawable.start();
		mLoadingImage.setVisibility(View.VISIBLE);
	}

	private synchronized void startRequestOrderList(boolean refresh, long orderId) {
		// A call made while a request is in flight is dropped rather than queued, so a pull or
		// reload during loading has no effect.
		if (isLoading) {
			return;
		}
		isLoading = true;

		// -1 means page mode and clears any single-order id left from an earlier new-order fetch.
		// A refresh restarts at 0; otherwise the request continues from mStartIndex.
		if (-1 == orderId) {
			mOrderListRequest.setId(null);
			if (refresh) {
				mStartIndex = 0;
				mOrderListRequest.setFetch(10);
				mOrderListRequest.setStart(mStartIndex);
			} else {
				mOrderListRequest.setFetch(10);
				mOrderListRequest.setStart(mStartIndex);
			}
		} else {
			// Single-order mode asks for exactly one order, by id, from the start.
			mOrderListRequest.setId(orderId);
			mOrderListRequest.setFetch(1);
			mOrderListRequest.setStart(0);
		}

		try {
			requestOrderList(mOrderListRequest, refresh);
		} catch (JSONException e) {
			e.printStackTrace();
			MyLog.i(TAG, "startRequestOrderList: json error! e=" + e + ", json=" + mOrderListRequest);
		}
	}

	private void resetView() {
		// Stops both pull animations and hides the loading image whatever the response, so the
		// list never stays in a loading state after a callback.
		mOrderListview.setRefreshTime(TimeUtils.formatDateTime(System.currentTimeMillis()));
		if (mLoadingImage.getVisibility() == View.VISIBLE) {
			mAnimDrawable.stop();
			mLoadingImage.setVisibility(View.GONE);
		}
		mOrderListview.stopLoadMore();
		mOrderListview.stopRefresh();
	}

	private void requestOrderList(final OrderListRequest request, final boolean refresh) throws JSONException {
		Log.d(TAG, "=========requestOrderList===========request=" + request);
		mJsonRequest = new WMHJsonRequest(UrlUtils.getOrderUrl(), request.toJsonObj(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						Log.d(TAG, "requestOrderList : onResponse : json=" + json);
						isLoading = false;
						resetView();
						OrderListResponse response = (OrderListResponse) WMHJsonParser.formJson(json,
								OrderListResponse.class);
						// Code "200" is success, and "202" sends the user to the login flow with
						// the request's phone. Any other code, or an unparsable body, only shows
						// the reload view when there are no rows yet.
						if (response != null && "200".equals(response.getCode())) {

							if (response.getData() != null && response.getData().size() > 0) {
								// The start index also grows by 1 after a one-order fetch, because
								// that order now counts among those listed.
								mStartIndex += response.getData().size();
								// Overdue marking changes the entities themselves, so it must run
								// before the rows are built for the rows to show status -1.
								resetDatas(response.getData());
								mOrders.clear();
								mOrders.addAll(response.getData());
								if (request.getId() != null) {
									// A new order, fetched alone, goes first: the rows are made
									// again with it ahead of the listed orders, and pull-to-load
									// stays as the pages left it.
									ArrayList<OrderEntity> all = new ArrayList<OrderEntity>(response.getData());
									for (OrderListAdapter.Row row : mOrderItmes) {
										if (row instanceof OrderListAdapter.OrderItem) {
											all.add(((OrderListAdapter.OrderItem) row).orderEntity);
										}
									}
									// Clearing first makes getLastYear return -1, so the divider
									// rows are rebuilt from scratch for the combined list.
									mOrderItmes.clear();
									resetItems(all);
								} else {
									resetItems(response.getData());
									// A page shorter than 10 means the server has no more orders,
									// so pull-to-load is turned off. A full page of 10 turns it
									// on.
									if (response.getData().size() < 10) {
										mOrderListview.setPullLoadEnable(false);
									} else {
										mOrderListview.setPullLoadEnable(true);
									}
								}
							} else {
								// An empty page only shows a message. The no-data view below
								// appears only if no rows were listed before either.
								showMsg(R.string.order_list_no_data);
							}
							if (mOrderItmes.isEmpty()) {
								showNoDataView();
							} else {
								hideView();
							}
						} else if (response != null && "202".equals(response.getCode())) {
							if (mOrderItmes.isEmpty()) {
								showReloadView();
							}
							LoginActivity.loginStateError(OrderListActivity.this, SelneLor.LOGIN_STATE_UNLOGINED, request.getPhone());
						} else {
							MyLog.d(TAG, "requestOrderList : onResponse : " + json);
							if (mOrderItmes.isEmpty()) {
								showReloadView();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoading = false;
						resetView();
						if (mOrderItmes.isEmpty()) {
							showReloadView();
						}
						MyLog.d(TAG, "requestOrderList : onErrorResponse : " + error);
					}
				});
		// Each request carries the device UUID read from preferences as a header.
		mJsonRequest.addHeader(WMHttpHeader.KEY_UUID, PrefManager.getInstance(getApplicationContext())
				.getLocalUUID());
		WMHNetworkLoader.getInstance(getApplicationContext()).addToRequestQueue(mJsonRequest);
	}

	private int getLastYear() {
		int year;
		if (!mOrderItmes.isEmpty()) {
			// The last row is always an order row, because resetItems adds each order right after
			// any divider it needs.
			OrderListAdapter.OrderItem item = (OrderListAdapter.OrderItem) mOrderItmes.get(mOrderItmes.size() - 1);
			year = getYear(item.orderEntity);
		} else {
			year = -1;
		}
		return year;
	}

	private int getLastMonth() {
		int month;
		if (!mOrderItmes.isEmpty()) {
			OrderListAdapter.OrderItem item = (OrderListAdapter.OrderItem) mOrderItmes.get(mOrderItmes.size() - 1);
			month = getMonth(item.orderEntity);
		} else {
			month = -1;
		}
		return month;
	}

	/**
	 * Compares year, month and day with the current date. A date that fails to parse counts as not
	 * today.
	 */
	private boolean isSameDay(OrderEntity entity) {
		boolean same = true;
		try {
			Date date = TimeUtils.parseDayTime(entity.getOrderDateStr());
			Calendar calendar = Calendar.getInstance();
			Calendar orderCalendar = Calendar.getInstance();
			orderCalendar.setTime(date);
			if (calendar.get(Calendar.YEAR) == orderCalendar.get(Calendar.YEAR)
					&& calendar.get(Calendar.MONTH) == orderCalendar.get(Calendar.MONTH)
					&& calendar.get(Calendar.DAY_OF_MONTH) == orderCalendar.get(Calendar.DAY_OF_MONTH)) {
				same = true;
			} else {
				same = false;
			}
		} catch (ParseException e) {
			same = false;
			e.printStackTrace();
		}
		return same;
	}

	private int getMonth(OrderEntity entity) {
		int month;
		try {
			Date date = TimeUtils.parseDayTime(entity.getOrderDateStr());
			Calendar orderCalendar = Calendar.getInstance();
			orderCalendar.setTime(date);
			// Calendar months are zero-based, so divider labels add 1. A parse failure returns -1.
			month = orderCalendar.get(Calendar.MONTH);
		} catch (ParseException e) {
			month = -1;
			e.printStackTrace();
		}
		return month;
	}

	private int getYear(OrderEntity entity) {
		int year;
		try {
			Date date = TimeUtils.parseDayTime(entity.getOrderDateStr());
			Calendar orderCalendar = Calendar.getInstance();
			orderCalendar.setTime(date);
			year = orderCalendar.get(Calendar.YEAR);
		} catch (ParseException e) {
			year = -1;
			e.printStackTrace();
		}
		return year;
	}

	/**
	 * Walks the orders in the given order and adds a divider row whenever the month or year
	 * changes from the previous order. The previous order starts as the last row already listed,
	 * so a page that continues the same month adds no divider. With no rows yet, an order from the
	 * current month gets the "current month" label. For example, in May of the current year, a May
	 * order gets that label, a March order gets "3" plus the month suffix, and an order from an
	 * earlier year also gets the year label.
	 */
	private void resetItems(ArrayList<OrderEntity> orderEntityList) {

		int currYear = Calendar.getInstance().get(Calendar.YEAR);
		int currMonth = Calendar.getInstance().get(Calendar.MONTH);
		int lastYear = getLastYear();
		int lastMonth = getLastMonth();
		for (OrderEntity entity : orderEntityList) {
			int year = getYear(entity);
			int month = getMonth(entity);

			if (lastYear == -1) {
				if (currYear == year) {
					if (currMonth == month) {
						mOrderItmes.add(new OrderListAdapter.DividerItem(getString(R.string.order_item_current_month),
								null));
					} else {
						mOrderItmes.add(new OrderListAdapter.DividerItem(
								String.valueOf(month + 1) + getString(R.string.order_item_month), null));
					}
				} else {
					mOrderItmes.add(new OrderListAdapter.DividerItem(String.valueOf(month + 1)
							+ getString(R.string.order_item_month), String.valueOf(year)
							+ getString(R.string.order_item_year)));
				}
			} else {
				if (year == lastYear) {
					// Within the same year, a divider is added only when the month changes.
					if (month != lastMonth) {
						mOrderItmes.add(new OrderListAdapter.DividerItem(String.valueOf(month + 1)
								+ getString(R.string.order_item_month), null));
					}
				} else {
					mOrderItmes.add(new OrderListAdapter.DividerItem(String.valueOf(month + 1)
							+ getString(R.string.order_item_month), String.valueOf(year)
							+ getString(R.string.order_item_year)));
				}
			}
			// The flag tells the adapter whether the order falls on today's date.
			if (isSameDay(entity)) {
				mOrderItmes.add(new OrderListAdapter.OrderItem(entity, true));
			} else {
				mOrderItmes.add(new OrderListAdapter.OrderItem(entity, false));
			}

			lastYear = year;
			lastMonth = month;
		}
		mOrderAdapter.notifyDataSetChanged();
	}

	// Marks orders whose start time has passed as overdue (-1), unless their status is 2 or 3.
	private void resetDatas(ArrayList<OrderEntity> orderEntityList) {
		// Orders with status 2 or 3 keep their status; all others are checked against their start
		// time.
		for (OrderEntity entity : orderEntityList) {
			if (2 != entity.getStatus() && 3 != entity.getStatus()) {
				// The day and the begin time are joined with a space into one string for
				// parseDateTime.
				String timeStr = entity.getOrderDateStr() + " " + entity.getBeginTimeStr();
				if (overTime(timeStr)) {
					entity.setStatus(-1);
				}
			}
		}
	}

	/**
	 * True only when the parsed start is earlier than now. An unparsable string gives false, so
	 * the order's status is left as it is.
	 */
	private boolean overTime(String dateTimeStr) {
		boolean isBefore = false;
		try {
			Date date = TimeUtils.parseDateTime(dateTimeStr);
			Calendar now = Calendar.getInstance();
			Calendar orderCalendar = Calendar.getInstance();
			orderCalendar.setTime(date);
			isBefore = orderCalendar.before(now);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return isBefore;
	}

	/**
	 * Opened for a result so that a changed status comes back through onActivityResult.
	 */
	private void startOrderDetailAct(OrderEntity orderEntity) {
		Intent intent = new Intent();
		intent.putExtra("message_type", SelneLor.TYPE_DATA);
		intent.putExtra("message_data", orderEntity);
		intent.setClass(this, OrderDetailActivity.class);
		this.startActivityForResult(intent, SelneLor.REQ_CODE_ORDER_LIST_DETAIL);
	}

	private void startOrder() {
		Intent intent = new Intent();
		intent.setClass(this, OrderActivity.class);
		// The new-order screen returns the created order's id, which onActivityResult fetches
		// alone.
		this.startActivityForResult(intent, SelneLor.REQ_CODE_NEW_ORDER);
	}

	public void showMsg(int resId) {
		showMsg(getString(resId));
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
