/*
 * Hosts the detail fragment for a single member card, passing in the card parcel from the
 * "extra_key_my_card_data" intent extra. The fragment is found by tag before it is added, so it is
 * added only once.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.selnelor.R;
import com.selnelor.entity.MyCardEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.fragment.MyCardDetailFragment;

/**
 * 会员卡详细页面
 *
 */
public class MyCardDetailActivity extends BaseActivity {
	private MyCardEntity mCardEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
        // With no intent there is no card to show, so the activity closes without adding a
        // fragment.
        if (intent == null){
            finish();
        }else{
            // May be null if the extra is absent; the null value is still passed on to the
            // fragment.
            mCardEntity = intent.getParcelableExtra("extra_key_my_card_data");
            // After recreation the fragment manager restores the tagged fragment itself; adding
            // again would stack a duplicate.
            if (getSupportFragmentManager().findFragmentByTag("MyCardDetailFragment") == null)
                addDetailFragment();
		}
	}

	@Override
	protected void configBar() {
		whiteStatus();
	}

	private void addDetailFragment() {
		MyCardDetailFragment fragment = MyCardDetailFragment.newInstance(mCardEntity);
		getSupportFragmentManager().beginTransaction().add(R.id.base_view_sub_content, fragment, "MyCardDetailFragment").commitAllowingStateLoss();
	}

	@Override
	protected void back() {
		super.back();
	}
}
