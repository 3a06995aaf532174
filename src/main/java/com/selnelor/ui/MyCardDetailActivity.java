/*
 * Shows the details of one card. The card entity comes from saved state or, failing that, the
 * "project_data" intent extra. Its name becomes the title, and one fragment chosen by card type is
 * added to the container. A review button starts ReviewActivity, and an OK result marks the card
 * reviewed, hides the button and is kept across recreation. Going back returns RESULT_OK with the
 * card id only if a review finished here; otherwise it returns RESULT_CANCELED.
 */
package com.selnelor.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.ui.fragment.CardIntegratedFragment;
import com.selnelor.ui.fragment.CardMemberFragment;
import com.selnelor.ui.fragment.CardTimeLimitFragment;
import com.selnelor.ui.fragment.CardTreatmentFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MyCardDetailActivity extends FragmentActivity implements View.OnClickListener {
    
    private final String TAG = MyCardDetailActivity.class.getSimpleName();
    
    private MyCardEntity mMyCardEntity;

    private FragmentManager mFragmentManager;

    private boolean isDoReview = false;

    private Button mReviewBtn;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this saved copy first. The intent extra is used only when there is no
        // saved entity.
        outState.putParcelable("project_data", mMyCardEntity);
        // Keeps the review button hidden after recreation once a review has succeeded.
        outState.putBoolean("is_do_review", isDoReview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_detail);
        
        if (savedInstanceState != null) {
            mMyCardEntity = savedInstanceState.getParcelable("project_data");
            isDoReview = savedInstanceState.getBoolean("is_do_review", false);
        }
        if (mMyCardEntity == null && getIntent() != null) {
            mMyCardEntity = getIntent().getParcelableExtra("project_data");
        }
        
        // With no entity from either source, a toast is shown and the activity finishes before the
        // views and fragment manager are set up.
        if (mMyCardEntity == null) {
            showMsg(R.string.data_error);
            finish();
        } else {
            Log.d(TAG, "mMyCardEntity = "+mMyCardEntity);
            mFragmentManager = getSupportFragmentManager();
            ((TextView)findViewById(R.id.card_detail_title_text)).setText(mMyCardEntity.getCardName());
            ((ImageButton)findViewById(R.id.card_detail_left_action_btn)).setOnClickListener(this);
            mReviewBtn = (Button) findViewById(R.id.review_btn);
            mReviewBtn.setOnClickListener(this);
            if (isDoReview) {
                mReviewBtn.setVisibility(View.GONE);
            }
            
            // After recreation the fragment manager restores the fragment added before, so a new
            // one is added only on first creation; otherwise two would stack in the container.
            if (mFragmentManager.findFragmentById(R.id.card_detail_fragment) == null) {
            // Card types other than 0, 1, 2 and 4 add no fragment, which leaves the container
            // empty.
            switch(mMyCardEntity.getCardType()) {
                case 0:
                    addTreatmentFragment();
                    break;
                case 1:
                    addIntegratedFragment();
                    break;
                case 2:
                    addMemberFragment();
                    break;
                case 4:
                    addTimeLimitFragment();
                    break;
            }
            }
        }
        
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_detail_left_action_btn:
                goBack();
                break;
            case R.id.review_btn:
                startReviewAct();
                break;
        }
    }
    
    private void addIntegratedFragment() {
        CardIntegratedFragment fragment = new CardIntegratedFragment();
        FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
        // Each fragment is tagged with its class name so it can later be found by tag.
        fTransaction.add(R.id.card_detail_fragment, fragment, CardIntegratedFragment.class.getName()).commit();
    }
    
    private void addTreatmentFragment() {
        CardTreatmentFragment fragment = new CardTreatmentFragment();
        FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
        fTransaction.add(R.id.card_detail_fragment, fragment, CardTreatmentFragment.class.getName()).commit();
    }
    
    private void addMemberFragment() {
        CardMemberFragment fragment = new CardMemberFragment();
        FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
        fTransaction.add(R.id.card_detail_fragment, fragment, CardMemberFragment.class.getName()).commit();
    }
    
    private void addTimeLimitFragment() {
        CardTimeLimitFragment fragment = new CardTimeLimitFragment();
        FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
        fTransaction.add(R.id.card_detail_fragment, fragment, CardTimeLimitFragment.class.getName()).commit();
    }

    private void startReviewAct() {
        Intent intent = new Intent();
        intent.putExtra("review_type", SelneLor.REVIEW_TYPE_CARD);
        intent.putExtra("card_data", mMyCardEntity);
        intent.setClass(this, ReviewActivity.class);
        startActivityForResult(intent, ReviewActivity.REQ_CARD_REVIEW);
    }

    public MyCardEntity getCardEntity() {
        return mMyCardEntity;
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }
    
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other requests go to the superclass; a review that does not return OK
        // changes nothing.
        if (requestCode == ReviewActivity.REQ_CARD_REVIEW) {
            if (Activity.RESULT_OK == resultCode) {
                isDoReview=true;
                // The entity is changed in place, so the reviewed state is saved with it and
                // carried by any later intent that passes it.
                mMyCardEntity.setReviewed(true);
                mReviewBtn.setVisibility(View.GONE);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }

    private void goBack() {
        // The caller gets the card id only when a review finished here, so it can tell which card
        // changed.
        if (isDoReview) {
            Intent intent = new Intent();
            intent.putExtra("card_id", mMyCardEntity.getId());
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    /**
     * Takes a View visibility constant and applies it to the review button directly, without
     * changing isDoReview.
     */
    public void setReviewState(int visibility) {
        mReviewBtn.setVisibility(visibility);
    }
    
}
