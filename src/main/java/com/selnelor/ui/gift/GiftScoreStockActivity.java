/*
 * Shows the stock screen for one score gift passed in under the "data" extra, with the gift's name
 * as the title and GiftScoreStockStoreFragment in the content area. The gift, the GiftCart
 * contents and the UserInfo entity are saved on instance state. On re-creation they are restored
 * into the singletons, and the saved gift overrides the intent's. Public showXxx methods raise
 * toasts limited to one per two seconds for each timestamp field.
 */
package com.selnelor.ui.gift;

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
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.fragment.GiftStockStoreFragment;
import com.selnelor.utils.GiftCart;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class GiftScoreStockActivity extends FragmentActivity implements View.OnClickListener {

    private final String TAG = GiftScoreStockActivity.class.getSimpleName();
    private FragmentManager mFragmentManager;
    private GiftScoreEntity mGiftEntity;

    private static final String GIFT_CART = "gift_cart";
    private static final String USER_INFO = "user_info";

    /**
     * Time in milliseconds of the last toast for each kind. showAddedNotice and showNotEnough
     * share addedTime, so each suppresses the other.
     */
    private long addTime = 0;
    private long addMoreTime = 0;
    private long addedTime = 0;
    private long storeStockTime = 0;
    private long stockTime = 0;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("data", mGiftEntity);
        outState.putParcelableArrayList(GIFT_CART, GiftCart.getInstance().getGifts());
        outState.putParcelable(USER_INFO, UserInfo.getInstance().getUserInfoEntity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_stock);

        // Reads the intent first and the saved bundle second, so restored state wins when both
        // exist.
        initFromIntent();
        initFromBundle(savedInstanceState);

        mFragmentManager = getSupportFragmentManager();

        ((TextView) findViewById(R.id.title_text)).setText(mGiftEntity.getName());
        findViewById(R.id.left_action_btn).setOnClickListener(this);
        findViewById(R.id.gift_cart_btn).setOnClickListener(this);

        // Adds the fragment only on first creation. On re-creation the FragmentManager restores
        // the one it saved, and adding another would duplicate it.
        if (savedInstanceState == null) {
            addStockStoreFragment();
        }

    }

    private void addStockStoreFragment() {
        GiftScoreStockStoreFragment fragment = new GiftScoreStockStoreFragment();
        FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
        // The fragment is tagged with GiftStockStoreFragment's simple name, not its own class
        // name, so any lookup by tag must use that name.
        fTransaction.add(R.id.content_fragment, fragment, GiftStockStoreFragment.class.getSimpleName()).commit();
    }

    private void initFromIntent() {
        if (getIntent() != null) {
            mGiftEntity = (GiftScoreEntity) getIntent().getParcelableExtra("data");
        }
    }

    private void initFromBundle(Bundle bundle) {
        if (bundle != null) {
            mGiftEntity = bundle.getParcelable("data");
            ArrayList<GiftCartEntity> list = bundle.getParcelableArrayList(GIFT_CART);
            GiftCart.getInstance().init(list);
            UserInfoEntity entity = bundle.getParcelable(USER_INFO);
            UserInfo.getInstance().init(entity);
        }
    }

    public GiftScoreEntity getGiftEntity() {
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
                Intent intent = new Intent(this,GiftScoreCartActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast only if more than 2000 ms have passed since the last one of this kind. For
     * example, after a toast at time t, a call at t+1500 is dropped and one at t+2100 shows. The
     * first call always shows because the field starts at 0.
     */
    public void showAddNotice() {
        long curr = System.currentTimeMillis();
        if (curr - addTime > 2000L) {
            addTime = curr;
            showMsg(R.string.gift_cart_added_notice);
        }
    }

    public void showAddMoreNotice() {
        long curr = System.currentTimeMillis();
        if (curr - addMoreTime > 2000L) {
            addMoreTime = curr;
            showMsg(R.string.gift_cart_add_more_notice);
        }
    }

    public void showAddedNotice() {
        long curr = System.currentTimeMillis();
        if (curr - addedTime > 2000L) {
            addedTime = curr;
            showMsg(R.string.gift_stock_all_add_notice);
        }
    }

    /**
     * Formats the no-stock message with the gift's name.
     */
    public void showNotEnough(String giftName) {
        long curr = System.currentTimeMillis();
        if (curr - addedTime > 2000L) {
            addedTime = curr;
            showMsg(getResources().getString(R.string.gift_no_stock_notice_fmt, giftName));
        }
    }

    public void showNoStoreStockNotice() {
        long curr = System.currentTimeMillis();
        if (curr - storeStockTime > 2000L) {
            storeStockTime = curr;
            showMsg(R.string.gift_stock_select_no_stock_notice);
        }
    }

    public void showNoStockNotice() {
        long curr = System.currentTimeMillis();
        if (curr - stockTime > 2000L) {
            stockTime = curr;
            showMsg(R.string.gift_no_stock_notice);
        }
    }

}
