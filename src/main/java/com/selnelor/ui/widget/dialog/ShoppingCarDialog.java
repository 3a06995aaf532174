/*
 * Shows a bottom-anchored, 360dp-high sheet listing the chosen projects through a
 * SearchListAdapter in mode 0. The header icon, count text and confirm button are redrawn from
 * mProList by updateShoppingCar, on start and after every change. "Clear" empties the list in
 * place and hands the listener a copy of what was removed. Removals reported by the adapter are
 * forwarded one item at a time. Confirm dismisses the dialog, then calls the listener.
 */
package com.selnelor.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.SearchListAdapter;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.entity.AllProListBean;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCarDialog extends Dialog implements View.OnClickListener, SearchListAdapter.OnGoodsListener {

	private static final String TAG = ShoppingCarDialog.class.getSimpleName();

	private Context mContext;

	private ImageView mCarState;
	private TextView mGoodsCount, mTvClear, mTvConfirm;
	private RecyclerView mRecycleView;

	/**
	 * Must be set before onCreate, since the adapter is built from it there. The two-argument
	 * constructor leaves it null.
	 */
	private List<AllProListBean> mProList;

	private SearchListAdapter mAdapter;
	private OnDialogListener mOnListener;

	public ShoppingCarDialog(Context context, List<AllProListBean> proList) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.mProList = proList;
	}

	public ShoppingCarDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;

		init();
	}

	private void init() {
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnimBottom);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		// The height is fixed in dp and converted to pixels for the current screen density, so the
		// list scrolls inside a constant-height sheet.
		lp.height = DimenUtils.dip2px(mContext, 360);
		lp.dimAmount = 0.5F;
		lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_shopping_car);

		mCarState = (ImageView) findViewById(R.id.iv_shopping_car_state);

		mGoodsCount = (TextView) findViewById(R.id.tv_goods_count);
		mTvClear = (TextView) findViewById(R.id.tv_clear_all);
		mRecycleView = (RecyclerView) findViewById(R.id.rv_shopping_card_list);
		mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

		mTvClear.setOnClickListener(this);
		mTvConfirm.setOnClickListener(this);

		mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
		mAdapter = new SearchListAdapter(mContext, mProList, 0);
		mAdapter.addOnGoodsListener(this);
		mRecycleView.setAdapter(mAdapter);
	}

	private void updateCount() {
		int size = mProList.size();
		if (size > 0) {
			mGoodsCount.setText("已选择" + size + "个项目");
		} else {
			mGoodsCount.setText("未选择项目");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		updateShoppingCar();
	}

	/**
	 * Must come after onCreate, because mAdapter is only created there.
	 */
	public void setData(List<AllProListBean> data) {
		this.mProList = data;
		mAdapter.setList(0, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_clear_all:
				// An empty list returns early, so the listener never gets an empty clear.
				if (mProList.size() == 0) return;
				// The copy is taken before clear(), so the listener still receives the removed
				// projects.
				List<AllProListBean> datas = new ArrayList<>();
				datas.addAll(mProList);
				mProList.clear();
				if (mOnListener != null) {
					mOnListener.onClear(datas);
				}
				mAdapter.notifyDataSetChanged();
				updateShoppingCar();

				break;

			case R.id.tv_confirm:
				if (mOnListener != null) {
					// Nothing happens without a listener. The button is also disabled while the
					// list is empty.
					dismiss();
					mOnListener.onConfirm();
				}

				break;
		}
	}

	@Override
	public void onAdd(int type, AllProListBean bean) {

	}

	/**
	 * type is passed unchanged to removeItem. The header is then refreshed from mProList before
	 * the listener learns of the removed bean.
	 */
	@Override
	public void onRemove(int type, AllProListBean bean) {
		mAdapter.removeItem(type);

		updateShoppingCar();

		if (mOnListener != null) {
			mOnListener.onRemove(bean);
		}
	}

	@Override
	public void onDetail(String type, String id) {

	}

	/**
	 * Example: two projects give the selected icon, "已选择2个项目" and an enabled confirm button, while
	 * zero projects give the unselected icon and a disabled button.
	 */
	private void updateShoppingCar() {
		int size = mProList.size();
		if (size == 0) {
			mCarState.setImageResource(R.drawable.icon_unselected_project);
			mGoodsCount.setText("未选择项目");
			mTvConfirm.setEnabled(false);
		} else {
			mCarState.setImageResource(R.drawable.icon_selected_project);
			mGoodsCount.setText("已选择" + size + "个项目");
			mTvConfirm.setEnabled(true);
		}
	}

	public void addOnDialogListener(OnDialogListener listener) {
		this.mOnListener = listener;
	}

	public interface OnDialogListener {
		void onClear(List<AllProListBean> proList);
		void onRemove(AllProListBean project);
		void onConfirm();
	}
}
