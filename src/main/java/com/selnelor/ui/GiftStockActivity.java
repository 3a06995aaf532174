/*
 * Shows the stock screen for one gift, putting either the store-member fragment or the plain stock
 * fragment into the content container, depending on the current user's membership. The gift comes
 * from the launching intent or from saved state. The gift-cart and user-info singletons are also
 * written to and restored from the saved-state bundle, so they survive the activity being
 * recreated. Public methods let other code read the gift and raise short toast notices, each kind
 * rate-limited by its own timestamp. The cart button opens the cart screen.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.fragment.GiftStockFragment;
import com.selnelor.ui.fragment.GiftStockStoreFragment;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GiftStockActivity extends FragmentActivity implements View.OnClickListener {

	@SuppressWarnings("unused")
	private final String TAG = GiftStockActivity.class.getSimpleName();

	private GiftEntity mGiftEntity;
	private FragmentManager mFragmentManager;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones initFromBundle reads. The singletons are saved as well
		// because their contents would otherwise be lost when the activity is recreated in a fresh
		// process.
		outState.putParcelable("data", mGiftEntity);
		outState.putParcelableArrayList("gift_cart", GiftCart.getInstance().getGifts());
		outState.putParcelable("user_info", UserInfo.getInstance().getUserInfoEntity());
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gift_stock);

		initFromIntent();
		// Runs after initFromIntent, so a saved gift replaces the intent's one. It also reseeds
		// the cart and user-info singletons, which the membership check below reads.
		initFromBundle(savedInstanceState);

		// Must be assigned before either add method runs, since both begin transactions on it.
		mFragmentManager = getSupportFragmentManager();

		((TextView) findViewById(R.id.title_text)).setText(mGiftEntity.getName());
		findViewById(R.id.left_action_btn).setOnClickListener(this);
		findViewById(R.id.gift_cart_btn).setOnClickListener(this);

		if (UserInfo.getInstance().getUserInfoEntity().isStoreMember()) {
			// On recreation the fragment manager restores the earlier fragment itself, so adding
			// only on a fresh start avoids a second copy in the container.
			if (savedInstanceState == null) {
				addStockStoreFragment();
			}

		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			findViewById(R.id.gift_cart_btn).setVisibility(View.INVISIBLE);
			if (savedInstanceState == null) {
				addStockFragment();
			}
		}

	}

	private void addStockStoreFragment() {

		GiftStockStoreFragment fragment = new GiftStockStoreFragment();
		FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
		fTransaction.add(R.id.content_fragment, fragment, GiftStockStoreFragment.class.getSimpleName()).commit();

	}

	private void addStockFragment() {

		GiftStockFragment fragment = new GiftStockFragment();
		FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
		fTransaction.add(R.id.content_fragment, fragment, GiftStockFragment.class.getSimpleName()).commit();

	}

	private void initFromIntent() {
		if (getIntent() != null) {
			mGiftEntity = (GiftEntity) getIntent().getParcelableExtra("data");
		}
	}

	private void initFromBundle(Bundle bundle) {
		if (bundle != null) {
			mGiftEntity = bundle.getParcelable("data");
			ArrayList<GiftCartEntity> list = bundle.getParcelableArrayList("gift_cart");
			GiftCart.getInstance().init(list);
			UserInfoEntity entity = bundle.getParcelable("user_info");
			UserInfo.getInstance().init(entity);
		}
	}

	/**
	 * Returns the gift read from the intent or saved state; it is null if neither carried one.
	 */
	public GiftEntity getGiftEntity() {
		return mGiftEntity;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_action_btn:
				finish();
				break;

			case R.id.gift_cart_btn:
				startGiftCartAct();
				break;

			default:
				break;
		}
	}

	private void startGiftCartAct() {
		Intent intent = new Intent();
		intent.setClass(this, GiftCartActivity.class);
		intent.putExtra("data", 10000);
		startActivity(intent);
	}

	public void showMsg(int resId) {
		showMsg(getString(resId));
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Starting at 0 lets the first call through, since the current epoch time is far past 2000 ms.
	 */
	private long addTime = 0;

	/**
	 * Shows the notice only if more than 2000 ms have passed since it was last shown: calls at
	 * 10000, 11500 and 12100 ms show, skip, show. The notices below repeat this pattern with their
	 * own timestamps, so different notices never suppress one another.
	 */
	public void showAddNotice() {
		long curr = System.currentTimeMillis();
		if (curr - addTime > 2000) {
			addTime = curr;
			showMsg(R.string.gift_cart_added_notice);
		}

	}

	private long addMoreTime = 0;

	public void showAddMoreNotice() {
		long curr = System.currentTimeMillis();
		if (curr - addMoreTime > 2000) {
			addMoreTime = curr;
			showMsg(R.string.gift_cart_add_more_notice);
		}

	}

	private long addedTime = 0;

	public void showAddedNotice() {
		long curr = System.currentTimeMillis();
		if (curr - addedTime > 2000) {
			addedTime = curr;
			showMsg(R.string.gift_stock_all_add_notice);
		}

	}

	private long storeStockTime = 0;

	public void showNoStoreStockNotice() {
		long curr = System.currentTimeMillis();
		if (curr - storeStockTime > 2000) {
			storeStockTime = curr;
			showMsg(R.string.gift_stock_select_no_stock_notice);
		}

	}

	private long stockTime = 0;

	public void showNoStockNotice() {
		long curr = System.currentTimeMillis();
		if (curr - stockTime > 2000) {
			stockTime = curr;
			showMsg(R.string.gift_no_stock_notice);
		}

	}

}
