/*
 * Shows one cash bill, lets the customer confirm or cancel it, and starts payment for it. It loads
 * the bill with one of three requests, all on a single loader id; mShowType records which request
 * is in flight so onLoadFinished knows how to parse the reply. A message id first loads the bill
 * list, and its first bill is then fetched in detail. A bill passed in the intent goes straight to
 * the detail request. The detail fills the text views and the item rows and decides whether the
 * confirm layout or the pay button shows. Confirm or cancel results are written to the local
 * message store and sent out over EventBus.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.base.view.ViewFinder;
import com.selnelor.commonlib.event.WMHEvent;
import com.selnelor.commonlib.utils.EventTools;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.commonlib.utils.UIUtils;
import com.selnelor.commonlib.utils.WMHLog;
import com.selnelor.db.DBManager;
import com.selnelor.entity.bill.BillChangeEvent;
import com.selnelor.entity.bill.BillDetailEntity;
import com.selnelor.entity.bill.BillDetailRequest;
import com.selnelor.entity.bill.BillEntity;
import com.selnelor.entity.bill.BillListReq;
import com.selnelor.entity.bill.StoreBillProductPo;
import com.selnelor.entity.bill.StoreBillProjectPo;
import com.selnelor.entity.bill.UpBillDetailRequest;
import com.selnelor.entity.db.PushMessageDB;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.push.WmhMessageType;
import com.selnelor.loader.GetBillLoader;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.MessageLayout;
import com.selnelor.utils.PrefManager;
import com.selnelor.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CashDetailsActivity extends BaseActivity implements IBaseView.InitUI,
		BaseActivity.BtnErrorClickListenr, View.OnClickListener,
		LoaderManager.LoaderCallbacks<String> {
	public static final String ARG_PARAM1 = "param1";
	public static final String ARG_PARAM2 = "param2";

	private Button mBtn_expense_comment;
	/**
	 * Bundle key under which every request object is handed to GetBillLoader.
	 */
	private static final String BILL_DATA = "bill_data";
	/**
	 * The only loader id used here; the list, detail and confirm requests all reuse it, one at a
	 * time.
	 */
	private static final int LOADER_BILL_RESULT = 10002;
	/**
	 * 支付类型更多展示图标
	 */
	private ImageView mIv_pay_type_more;
	/**
	 * 门店名称
	 */
	private TextView mTv_mess_details_cash_storename;
	/**
	 * 时间
	 */

	private TextView mTv_mess_details_cash_time;
	/**
	 * 编号
	 */
	private TextView mTv_mess_details_cash_num;
	/**
	 * 应收
	 */

	private TextView mTv_mess_details_cash_receivablemoney;
	/**
	 * 实收
	 */

	private TextView mTv_mess_details_cash_realitymoney;
	/**
	 * 欠
	 */

	private TextView mTv_mess_details_cash_arrearagemoney;
	/**
	 * 收银员
	 */
	private TextView mTv_mess_details_casher;
	/**
	 * 支付方式
	 */

	private TextView mTv_mess_details_cash_paytype;
	/**
	 * 支付方式(更多)
	 */
	private TextView mTv_mess_details_cash_paytype_more;
	/**
	 * 卡卡列表
	 */

	private TextView mTv_mess_details_cash_card_name;
	/**
	 * 卡卡列表消费
	 */

	private TextView mView_mess_details_cash_card_money;

	private LinearLayout public_user_detail_product_box;
	/**
	 * 所属消费评价布局
	 */
	private LinearLayout mLl_expendse_comment;
	/**
	 * Which request is in flight: 0 bill list, 1 bill detail, 2 confirm or cancel; -1 before the
	 * first request.
	 */
	private int mShowType = -1;
	/**
	 * Bill detail from the last successful detail load; null until then, and other methods return
	 * early while it is null.
	 */
	private BillDetailEntity datas;
	/**
	 * Set to "SURE" or "CANCEL" by the buttons, and read after the confirm reply to pick state
	 * code 2 or 4.
	 */
	private String mStatus;
	private BillEntity mBillEntity;
	/**
	 * 0 when the intent carries a BillEntity under "order_entity"; any other value, including the
	 * default -1, goes the message-id route.
	 */
	private int mEntryType;
	/**
	 * Message id read from ARG_PARAM1 (-1 when absent); it selects the bill list and the local
	 * message row.
	 */
	private long mId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleView(initTitle());
		EventBus.getDefault().register(this);
		showContentView(R.layout.activity_message_details_cash, this);
		initEmptyView();
		initErrorView(this);
		initLoadingView();
	}

	/**
	 * setIntent must come first so that initDetail reads the new extras and not the ones the
	 * screen was first opened with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		initDetail();
		super.onNewIntent(intent);
	}

	@Override
	protected void configBar() {
		whiteStatus();
	}

	/**
	 * Chooses the load route from the intent. With entry type 0 but no "order_entity" extra,
	 * nothing is requested and the screen stays as it is.
	 */
	private void initDetail() {
		Intent intent = getIntent();
		if (intent != null) {
			mEntryType = intent.getIntExtra("entry_type", -1);
			if (mEntryType == 0) {
				mBillEntity = (BillEntity) intent
						.getParcelableExtra("order_entity");
				if (mBillEntity != null) {
					requestDetail(mBillEntity);
					return;
				}
			} else {
				initData();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onErrorClick() {
		if (mEntryType == 0) {
			requestDetail(mBillEntity);
		} else {
			initData();
		}
	}

	/**
	 * 初始化UI
	 */
	@Override
	public void initUi() {
		ViewFinder finder = new ViewFinder(this);

		mTv_mess_details_cash_storename = (TextView) finder
				.find(R.id.tv_mess_details_cash_storename);
		mTv_mess_details_cash_time = (TextView) finder
				.find(R.id.tv_mess_details_cash_time);
		mTv_mess_details_cash_num = (TextView) finder
				.find(R.id.tv_mess_details_cash_num);
		mTv_mess_details_cash_receivablemoney = (TextView) finder
				.find(R.id.tv_mess_details_cash_receivablemoney);
		mTv_mess_details_cash_realitymoney = (TextView) finder
				.find(R.id.tv_mess_details_cash_realitymoney);
		mTv_mess_details_cash_arrearagemoney = (TextView) finder
				.find(R.id.tv_mess_details_cash_arrearagemoney);
		mTv_mess_details_casher = (TextView) finder
				.find(R.id.tv_mess_details_casher);
		mTv_mess_details_cash_paytype = (TextView) finder
				.find(R.id.tv_mess_details_cash_paytype);
		mTv_mess_details_cash_paytype_more = (TextView) finder
				.find(R.id.tv_mess_details_cash_paytype_more);
		finder.find(R.id.ll_mess_details_cash_content).setOnClickListener(this);
		finder.find(R.id.ll_mess_details_cash_paytype).setOnClickListener(this);
		mIv_pay_type_more = (ImageView) finder.find(R.id.iv_pay_type_more);

		public_user_detail_product_box = (LinearLayout) finder
				.find(R.id.public_user_detail_product_box);
		mBtn_expense_comment = (Button) finder
				.find(R.id.btn_expense_comment);
		mLl_expendse_comment = (LinearLayout) finder
				.find(R.id.ll_expendse_comment);
		mBtn_expense_comment.setOnClickListener(this);

		// Views must be bound before initDetail, because a fast reply reaches setCashData, which
		// writes to them.
		initDetail();
		initEvent();
	}

	/**
	 * 初始化标题
	 * 
	 * @return
	 */
	private View initTitle() {
		View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
		ImageView backArrow = (ImageView) view
				.findViewById(R.id.page_back_arrow);
		TextView rightTextView = (TextView) view
				.findViewById(R.id.tv_right_text);
		backArrow.setImageResource(R.drawable.icon_back_arrow_black);
		TextView tv_title_name = (TextView) view
				.findViewById(R.id.tv_title_name);
		tv_title_name.setTextColor(Color.BLACK);
		tv_title_name.setText(R.string.text_cash_title);
		rightTextView.setVisibility(View.INVISIBLE);
		backArrow.setOnClickListener(this);
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Starts the list request, marks the message row as read, then updates the red dot; the
		// dot check counts unread rows, so it has to run after the row is marked.
		Intent intent = getIntent();
		mId = intent.getLongExtra(ARG_PARAM1, -1);
		getCashList(mId);
		updateMsgState(mId);
		cleanRedDot();
	}

	/**
	 * 清除未读消息红点
	 */
	private void cleanRedDot() {
		// The flag and the dot are cleared only when no unread cash-bill message is left;
		// otherwise they stay.
		int count = getCacheDataSize(WmhMessageType.CASH_BILL_MESSAGE);
		if (count == 0) {
			PrefManager.getInstance(UIUtils.getContext()).setHaveNewMsg(false,
					WmhMessageType.CASH_BILL_MESSAGE);
			EventTools.sendEventMessage(WMHEvent.EVENT_CLEAN_CASH_DOTS);
		}
	}

	/**
	 * 获取列表的数据
	 * 
	 * @param msgType
	 * @return int count
	 */
	private int getCacheDataSize(WmhMessageType msgType) {
		return DBManager.getInstance().getUnReadMsgCount(msgType);
	}

	/**
	 * Takes a long, so calls with mId land here, while the int literals in onLoadFinished pick the
	 * other overload. It updates the stored row that matches the current user's phone and this
	 * message id. Any failure is only printed.
	 */
	private void updateMsgState(long id) {
		try {
			PushMessageDB dao = new PushMessageDB();
			dao.setEnterTypeAndisRead(5);// 已确认
			// Joins "1" with the message type's string form, for example "1" followed by
			// CASH_BILL_MESSAGE's text.
			String isReadAndType = new StringBuilder(String.valueOf(1))
					.append(WmhMessageType.CASH_BILL_MESSAGE).toString();
			dao.setIsReadAndType(isReadAndType);// 已处理
			dao.setIsRead(1);// 已读
			dao.updateAll(
					"user_phone = ? and msg_id = ?",
					PrefManager.getInstance(mContext).getPhone(), String
							.valueOf(id));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Loader<String> onCreateLoader(int id, Bundle args) {
		// The loading dialog opens here and closes in onLoadFinished.
		showLoadingDialog();
		switch (id) {
		case LOADER_BILL_RESULT:// 获取账单列表
			return new GetBillLoader(this, args);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<String> loader, String data) {
		// The loader is destroyed before parsing. initLoader reuses an existing loader with the
		// same id, so without this the next request would get the old result back instead of a new
		// load.
		getSupportLoaderManager().destroyLoader(loader.getId());
		dismissLoadingDialog();
		if (loader.getId() == LOADER_BILL_RESULT) {
			if (responseFilter(data)) {
				showError();
				return;
			} else {
				showContent();
				// List reply: only the first bill is used, and it immediately triggers the detail
				// request, which switches mShowType to 1.
				if (mShowType == 0) {
					List<BillEntity> totalList = new GsonUtil<List<BillEntity>>() {
					}.deal(data);
					if (totalList != null && totalList.size() > 0) {
						mBillEntity = totalList.get(0);
						requestDetail(mBillEntity);
					} else {
						showError();
					}
				} else if (mShowType == 1) {
					// Detail reply: stored in datas, then drawn; a reply that fails to parse shows
					// the error view.
					datas = new GsonUtil<BillDetailEntity>() {
					}.deal(data);
					if (datas != null) {
						setCashData();
					} else {
						showError();
					}
				} else if (mShowType == 2) {

					// Confirm reply: only a "code" of "200" changes anything; parse errors are
					// ignored and the screen stays as it is.
					try {
						JSONObject jsonObject = new JSONObject(data);
						if (jsonObject.getString("code").equals("200")) {
							mLl_expendse_comment.setVisibility(View.GONE);
							// SURE becomes state 2 and CANCEL becomes state 4; the literals are
							// ints, so the bill-number overload runs.
							if (mStatus.equals("SURE")) {
								updateMsgState(2);
							} else
								updateMsgState(4);
						}
					} catch (Exception e) {
					}

				}
			}
		}
	}

	/**
	 * Writes the confirm state for the loaded bill number for the current user, then broadcasts
	 * EVENT_CHANGE_CASH_STATE with a BillChangeEvent. It does nothing before a detail has loaded
	 * or when the bill number is empty.
	 */
	private void updateMsgState(int sureStatus) {
		if (datas == null || TextUtils.isEmpty(datas.getBillNo())) {
			return;
		}
		try {
			String phone = PrefManager.getInstance(UIUtils.getContext())
					.getPhone();
			DBManager.getInstance().updateMessageConfirmState(phone,
					datas.getBillNo(), sureStatus);
			sendMsg(WMHEvent.EVENT_CHANGE_CASH_STATE, new BillChangeEvent(datas.getBillNo(), sureStatus));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送事件通知
	 */
	private void sendMsg(int eventType, Object object) {
		WMHEvent event = new WMHEvent();
		event.setEventType(eventType);
		event.setObject(object);
		EventTools.sendEvent(event);
	}

	@Subscribe(threadMode = ThreadMode.MainThread)
	public void onEventMainThread(WMHEvent event) {
		// A PAY_FOR_GOODS event marks the bill as status 2 and hides the pay button.
		if (event.getEventType() == WMHEvent.PAY_FOR_GOODS) {
			WMHLog.d("aaaaaaaa>>");
			mBillEntity.setStatus(2);
			mBtn_expense_comment.setVisibility(View.GONE);
		}

	}

	/**
	 * 设置界面数值
	 */
	private void setViewData(int status) {

		// Status 1 shows the confirm layout; 0, 2 and 4 hide both it and the pay button; any other
		// value leaves them unchanged.
		switch (status) {
		case 1:
			mLl_expendse_comment.setVisibility(View.VISIBLE);
			mBtn_expense_comment.setVisibility(View.INVISIBLE);
			break;
		case 0:
		case 2:
		case 4:
			mLl_expendse_comment.setVisibility(View.INVISIBLE);
			mBtn_expense_comment.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 拼文本
	 */
	private void setCashData() {
		// Clears the rows first, so a reload (for example from onNewIntent) does not add the items
		// a second time.
		public_user_detail_product_box.removeAllViews();
		mTv_mess_details_cash_storename.setText(datas.getStoreName());
		mTv_mess_details_cash_time.setText(datas.getCashDate());
		mTv_mess_details_cash_num.setText(datas.getBillNo());
		mTv_mess_details_cash_receivablemoney.setText(datas.getReceivable());
		mTv_mess_details_cash_realitymoney.setText(datas.getPaidup());
		mTv_mess_details_cash_arrearagemoney.setText(datas.getArrearage());
		mTv_mess_details_casher.setText(datas.getCashierEmployeeName());
		if (mBillEntity != null) {
			int billType = this.mBillEntity.getBillType();
			// Bill type 1 shows "移动支付" plus the receivable amount; setPayMethodsName below
			// overwrites this text when the detail lists any pay methods.
			if (billType == 1) {// 移动支付
				setRightDrawable(false);
				mTv_mess_details_cash_paytype.setText("移动支付"
						+ datas.getReceivable());
			}
		}
		setPayMethodsName();
		// Bill type 0 with status 1 shows the confirm/cancel layout. Nothing here hides it for
		// other cases; it keeps its earlier visibility.
		if (this.mBillEntity.getBillType() == 0
				&& 1 == this.mBillEntity.getStatus()) {
			mLl_expendse_comment.setVisibility(View.VISIBLE);
		}
		// Bill type 1 with status 1 shows the pay button, which calls prepareToPay; every other
		// combination removes it.
		if (this.mBillEntity.getBillType() == 1
				&& 1 == this.mBillEntity.getStatus()) {
			mBtn_expense_comment.setVisibility(View.VISIBLE);
		} else {
			mBtn_expense_comment.setVisibility(View.GONE);
		}
		// 列表项
		setCardsData(datas.getBuyCards());
		// Rows are added in this order: cards, then projects, then products.
		setProjectData(datas.getProjects());
		setProductData(datas.getProducts());
	}

	private void setPayMethodsName() {
		// With no pay methods, the pay type text is left as it was.
		if (datas.getPayMethods() == null || datas.getPayMethods().size() == 0) {
			return;
		}
		if (datas.getPayMethods().size() == 1) {
			setRightDrawable(false);
		}
		StringBuffer buffer = new StringBuffer();
		// The first method goes into the main line and the rest into the expandable text. For [A
		// 10, B 20, C 5] the main line is "A10" and the extra text is "B20\nC5\n".
		for (int i = 0; i < datas.getPayMethods().size(); i++) {
			if (i == 0) {
				String text = datas.getPayMethods().get(0).getName()
						+ datas.getPayMethods().get(0).getMoney();
				mTv_mess_details_cash_paytype.setText(text);
			} else {
				String str = datas.getPayMethods().get(i).getName()
						+ datas.getPayMethods().get(i).getMoney() + "\n";
				buffer.append(str);
			}
		}
		mTv_mess_details_cash_paytype_more.setText(buffer.toString());
	}

	/**
	 * 支付逻辑
	 */
	private void prepareToPay() {
		// Needs both the detail and the list entity, since the order uses the entity's id, bill
		// number and receivable.
		if (datas == null || mBillEntity == null)
			return;
		StringBuffer buffer = new StringBuffer();
		String url = "";
		// The item name is card names followed directly by product names, with no separator: cards
		// "A,B" and product "X" give "A,BX". The logo is the first card's picture, replaced by the
		// first product's picture when there are products.
		if (!TextUtils.isEmpty(setCardName(datas.getBuyCards()))) {
			url = datas.getBuyCards().get(0).getMobilePic();
			buffer.append(setCardName(datas.getBuyCards()));
		}
		if (!TextUtils.isEmpty(setProductsName(datas.getProducts()))) {
			url = datas.getProducts().get(0).getMobilePic();
			buffer.append(setProductsName(datas.getProducts()));
		}
		GoodsEntity goodsEntity = new GoodsEntity();
		goodsEntity.setId(mBillEntity.getId());
		goodsEntity.setName(buffer.toString());
		// The receivable is narrowed to float for OrderInfo.
		OrderInfo info = new OrderInfo(mBillEntity.getId(),
				mBillEntity.getBillNo(), (float) mBillEntity.getReceivable());
		goodsEntity.setOrderInfo(info);
		goodsEntity.setLogoUrl(url);
		goodsEntity.setStoreName(mBillEntity.getStoreName());
		goodsEntity.setPayTypes(datas.getPayConfigEntity().getPayTypes());
		WXPayEntryActivity.pay(mContext, goodsEntity);
	}

	/**
	 * 服务列表
	 */

	private void setProjectName(List<StoreBillProjectPo> data) {
		if (data == null) {
			return;
		}
		int size = data.size();
		if (size != 0) {
		}
	}

	/**
	 * 商品列表
	 */
	private String setProductsName(List<StoreBillProductPo> data) {
		// Checks only the argument for null or empty, but joins the names from
		// datas.getProducts(); every caller passes that same list. ["P1","P2"] gives "P1,P2".
		if (data == null || data.size() == 0) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		if (datas.getProducts() != null && datas.getProducts().size() > 0) {
			for (int i = 0; i < datas.getProducts().size(); i++) {
				String productName = datas.getProducts().get(i)
						.getProductName();
				if (i == 0) {
					buffer.append(productName);
				} else {
					buffer.append(",");
					buffer.append(productName);
				}
			}
		}
		if (buffer.length() == 0) {
			return "";
		}
		return buffer.toString();
	}

	/**
	 * 卡名称
	 */
	private String setCardName(ArrayList<BillDetailEntity.BuyCardPo> data) {
		if (data == null || data.size() == 0) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		// Joins the project names of datas' cards with commas, in the same way setProductsName
		// does.
		if (datas.getBuyCards() != null && datas.getBuyCards().size() > 0) {
			for (int i = 0; i < datas.getBuyCards().size(); i++) {
				String projectName = datas.getBuyCards().get(i)
						.getProjectName();
				if (i == 0) {
					buffer.append(projectName);
				} else {
					buffer.append(",");
					buffer.append(projectName);
				}
			}
		}
		if (buffer.length() == 0) {
			return "";
		}
		return buffer.toString();
	}

	/**
	 * 添加卡列表
	 */
	private void setCardsData(List<BillDetailEntity.BuyCardPo> data) {
		if (data == null) {
			return;
		}
		if (data.size() == 0) {
			return;
		}
		// Each entry becomes its own MessageLayout row, full width and wrap-content height, added
		// in list order to the same box as the other lists.
		for (BillDetailEntity.BuyCardPo po : data) {
			MessageLayout messageLayout = new MessageLayout(mContext);
			messageLayout.buildView(po);
			messageLayout.setValue(po);
			public_user_detail_product_box.addView(messageLayout.buildView(po),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 添加商品列表
	 */
	private void setProductData(List<StoreBillProductPo> data) {
		// 显示商品
		if (data == null) {
			return;
		}
		if (data.size() == 0) {
			return;
		}
		for (StoreBillProductPo po : data) {
			MessageLayout messageLayout = new MessageLayout(mContext);
			messageLayout.buildView(po);
			messageLayout.setValue(po);
			public_user_detail_product_box.addView(messageLayout.buildView(po),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 添加服务列表
	 */
	private void setProjectData(List<StoreBillProjectPo> data) {
		if (data == null) {
			return;
		}
		if (data.size() == 0) {
			return;
		}
		for (StoreBillProjectPo po : data) {
			MessageLayout messageLayout = new MessageLayout(mContext);
			messageLayout.buildView(po);
			messageLayout.setValue(po);
			public_user_detail_product_box.addView(messageLayout.buildView(po),
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 请求列表
	 */

	private void getCashList(long param1) {
		BillListReq request = new BillListReq(getApplicationContext());
		request.setId(param1);
		Bundle bundle = new Bundle();
		bundle.putParcelable(BILL_DATA, request);
		// mShowType is set before initLoader so that the parse mode is already right when the
		// result comes in.
		mShowType = 0;
		getSupportLoaderManager().initLoader(LOADER_BILL_RESULT, bundle, this);
	}

	private void requestDetail(BillEntity billEntity) {
		BillDetailRequest request = new BillDetailRequest(this);
		request.setBillId(billEntity.getId());
		request.setStoreId(billEntity.getStoreId());
		request.setStoreCustomerId(Long.valueOf(billEntity.getStoreCustomerId()));
		request.setBillNo(billEntity.getBillNo());
		Bundle bundle = new Bundle();
		// Mode 1 makes onLoadFinished parse the reply as a BillDetailEntity.
		mShowType = 1;
		bundle.putParcelable(BILL_DATA, request);
		getSupportLoaderManager().initLoader(LOADER_BILL_RESULT, bundle, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.page_back_arrow:
			finish();
			break;
		case R.id.bt_ok:
			// The chosen status is kept in mStatus so the reply handler can map it to state 2 or
			// 4.
			mStatus = "SURE";
			upCashDetail(mStatus);
			break;
		case R.id.bt_cancel:
			mStatus = "CANCEL";
			upCashDetail(mStatus);
			break;

		case R.id.ll_mess_details_cash_content:
		case R.id.ll_mess_details_cash_paytype:
			showMorePayType();
			break;
		case R.id.btn_expense_comment:
			prepareToPay();
			break;
		default:
			break;

		}
	}

	/**
	 * 支付类型更多
	 */

	private void showMorePayType() {
		// Toggling is only possible with two or more pay methods.
		if (datas == null || datas.getPayMethods() == null
				|| datas.getPayMethods().size() <= 1) {
			return;
		}
		// When collapsed, the right-hand drawable comes back; when expanded, it is removed.
		if (mTv_mess_details_cash_paytype_more.getVisibility() == View.VISIBLE) {
			mIv_pay_type_more.setVisibility(View.GONE);
			mTv_mess_details_cash_paytype_more.setVisibility(View.GONE);
			setRightDrawable(true);
		} else {
			mIv_pay_type_more.setVisibility(View.VISIBLE);
			mTv_mess_details_cash_paytype_more.setVisibility(View.VISIBLE);
			setRightDrawable(false);
		}
	}

	private void setRightDrawable(boolean isNull) {
		Drawable drawable = getResources().getDrawable(
				R.drawable.img_rectangle);
		if (isNull) {
			// setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are
			// set to its minimum size first. true attaches the drawable and false clears it.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mTv_mess_details_cash_paytype.setCompoundDrawables(null, null,
					drawable, null);
			mTv_mess_details_cash_paytype.setPadding(0, 0, 0, 0);
		} else {
			mTv_mess_details_cash_paytype.setCompoundDrawables(null, null,
					null, null);
			mTv_mess_details_cash_paytype.setPadding(0, 0, 0, 0);
		}
		System.gc();
	}

	private void upCashDetail(String status) {
		// Only runs once a detail has loaded and the status is exactly "SURE" or "CANCEL".
		if (datas == null || !status.equals("SURE") && !status.equals("CANCEL"))
			return;
		UpBillDetailRequest request = new UpBillDetailRequest(
				getApplicationContext());
		request.setBillId(datas.getId());
		request.setBillNo(datas.getBillNo());
		request.setStoreId(datas.getStoreId());
		request.setStatus(status);
		mShowType = 2;
		Bundle bundle = new Bundle();
		bundle.putParcelable(BILL_DATA, request);
		getSupportLoaderManager().initLoader(LOADER_BILL_RESULT, bundle, this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void finish() {

		// When the stored activity-state flag is false, MainActivity is started before this screen
		// closes; this covers the back arrow too, since it calls finish.
		CheckActivityState();
		super.finish();
	}

	/**
	 * 对Activity的堆栈的检查
	 */
	private void CheckActivityState() {
		if (!PrefManager.getInstance(mContext).getActivityState()) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the bus holds no reference after the screen
		// is destroyed.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 加载结束，可以做一些清除的操作
	 */
	@Override
	public void onLoaderReset(Loader<String> arg0) {
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
	}

}
