/*
 * Hosts a review screen for one of five item kinds, chosen by the integer "review_type" extra.
 * onCreate reads the type and its matching Parcelable entities from the launching Intent. It falls
 * back to the saved-instance Bundle only when the Intent carries no type, and finishes with an
 * error toast when neither source has one. For a known type it sets the title and adds the
 * matching fragment, which can read the shared state back through getReview, getNurse, getStore
 * and getReviewType. The title-bar back button and the hardware back key both finish with
 * RESULT_CANCELED.
 */
package com.selnelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.selnelor.R;
import com.selnelor.SelneLor;
import com.selnelor.entity.card.MyCardEntity;
import com.selnelor.entity.expense.ExpenseEntity;
import com.selnelor.entity.expense.NurseEntity;
import com.selnelor.entity.review.IReview;
import com.selnelor.entity.store.ProductEntity;
import com.selnelor.entity.store.ProjectEntity;
import com.selnelor.entity.store.StoreEntity;
import com.selnelor.ui.fragment.ReviewCardFragment;
import com.selnelor.ui.fragment.ReviewExpenseFragment;
import com.selnelor.ui.fragment.ReviewProductFragment;
import com.selnelor.ui.fragment.ReviewProjectFragment;
import com.selnelor.ui.fragment.ReviewStoreFragment;
import com.selnelor.ui.fragment.WmhFragment;

public class ReviewActivity extends FragmentActivity implements View.OnClickListener{

    private final String TAG = ReviewActivity.class.getSimpleName();
    public static final String NURSE_DATA = "nurse_data";
    public static final String EXTRA_REVIEW_STATE = "review_state";

    public static final int MAX_TEXT = 80;

    public static final int REQ_STORE_REVIEW = 100;
    public static final int REQ_PROJECT_REVIEW = 101;
    public static final int REQ_PRODUCT_REVIEW = 102;
    public static final int REQ_EXPENSE_REVIEW = 103;
    public static final int REQ_CARD_REVIEW = 104;

    private FragmentManager mFragmentManager;

    /**
     * Only the entities that belong to mReviewType are filled in; the rest stay null.
     */
    private NurseEntity mNurseEntity;
    private MyCardEntity mCard;
    private ProductEntity mProduct;
    private ProjectEntity mProject;
    private StoreEntity mStore;

    private TextView mReviewTitle;

    private ExpenseEntity mExpense;

    /**
     * -1 marks a missing type; onCreate treats it as a data error and finishes.
     */
    private int mReviewType;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the Intent extra names, so initFromBundle can read them back with the
        // same switch that initFromIntent uses. All six entities are written, including the ones
        // that are null.
        outState.putInt("review_type", mReviewType);
        outState.putParcelable("expense_data", mExpense);
        outState.putParcelable("nurse_data", mNurseEntity);
        outState.putParcelable("card_data", mCard);
        outState.putParcelable("product_data", mProduct);
        outState.putParcelable("store_data", mStore);
        outState.putParcelable("project_data", mProject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        if(null != getIntent()){
            initFromIntent(getIntent());
        }

        // Saved state is read only when the Intent gave no type. For example, an Intent whose
        // review_type is REVIEW_TYPE_STORE causes the Bundle to be ignored entirely.
        if(-1 == mReviewType && null != savedInstanceState){
            initFromBundle(savedInstanceState);
        }

        // After finish() the remaining setup is skipped, so mFragmentManager and mReviewTitle stay
        // null on this path.
        if(-1 == mReviewType){
            showMsg(R.string.data_error);
            finish();
        }else {
            mFragmentManager = getSupportFragmentManager();
            // Must be assigned before addFragment runs, because addFragment calls the setTitle
            // override, which writes to this view.
            mReviewTitle = (TextView) findViewById(R.id.review_title_text);
            ((ImageButton) findViewById(R.id.review_left_action_btn)).setOnClickListener(this);
            addFragment();
        }
    }

    private  void initFromBundle(Bundle savedInstanceState){
        // A missing key yields -1, the same marker initFromIntent produces.
        mReviewType = savedInstanceState.getInt("review_type", -1);
        switch(mReviewType){
            // An expense review also carries a nurse, and project and product reviews carry their
            // store; card and store reviews need only their own entity.
            case SelneLor.REVIEW_TYPE_EXPENSE:{
                mExpense = savedInstanceState.getParcelable("expense_data");
                mNurseEntity = savedInstanceState.getParcelable("nurse_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_PROJECT:{
                mProject = savedInstanceState.getParcelable("project_data");
                mStore = savedInstanceState.getParcelable("store_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_PRODUCT:{
                mProduct = savedInstanceState.getParcelable("product_data");
                mStore = savedInstanceState.getParcelable("store_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_CARD:{
                mCard = savedInstanceState.getParcelable("card_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_STORE:{
                mStore = savedInstanceState.getParcelable("store_data");
                break;
            }
        }
    }

    private void initFromIntent(Intent intent) {
        // Mirrors initFromBundle key for key, so both restore paths fill the same fields for each
        // type.
        mReviewType = intent.getIntExtra("review_type", -1);
        switch(mReviewType){
            case SelneLor.REVIEW_TYPE_EXPENSE:{
                mExpense = intent.getParcelableExtra("expense_data");
                mNurseEntity = intent.getParcelableExtra("nurse_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_PROJECT:{
                mProject = intent.getParcelableExtra("project_data");
                mStore = intent.getParcelableExtra("store_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_PRODUCT:{
                mProduct = intent.getParcelableExtra("product_data");
                mStore = intent.getParcelableExtra("store_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_CARD:{
                mCard = intent.getParcelableExtra("card_data");
                break;
            }
            case SelneLor.REVIEW_TYPE_STORE:{
                mStore = intent.getParcelableExtra("store_data");
                break;
            }
        }
    }

    public NurseEntity getNurse(){
        return mNurseEntity;
    }

    public StoreEntity getStore(){
        return mStore;
    }

    /**
     * The entity that matches mReviewType is returned through the shared IReview type; a type
     * outside the five cases returns null.
     */
    public IReview getReview(){
        IReview item = null;
        switch(mReviewType){
            case SelneLor.REVIEW_TYPE_EXPENSE:{
                item = mExpense;
                break;
            }
            case SelneLor.REVIEW_TYPE_PROJECT:{
                item = mProject;
                break;
            }
            case SelneLor.REVIEW_TYPE_PRODUCT:{
                item = mProduct;
                break;
            }
            case SelneLor.REVIEW_TYPE_CARD:{
                item = mCard;
                break;
            }
            case SelneLor.REVIEW_TYPE_STORE:{
                item = mStore;
                break;
            }
        }
        return item;
    }

    /**
     * Chooses the fragment class and the title text from mReviewType.
     */
    private void addFragment() {
        WmhFragment fragment = null;
        switch(mReviewType){
            case SelneLor.REVIEW_TYPE_EXPENSE:{
                fragment = new ReviewExpenseFragment();
                setTitle(R.string.review_expense_title);
                break;
            }
            case SelneLor.REVIEW_TYPE_PROJECT:{
                fragment = new ReviewProjectFragment();
                setTitle(R.string.review_project_title);
                break;
            }
            case SelneLor.REVIEW_TYPE_PRODUCT:{
                fragment = new ReviewProductFragment();
                setTitle(R.string.review_product_title);
                break;
            }
            case SelneLor.REVIEW_TYPE_CARD:{
                fragment = new ReviewCardFragment();
                setTitle(R.string.review_card_title);
                break;
            }
            case SelneLor.REVIEW_TYPE_STORE:{
                fragment = new ReviewStoreFragment();
                setTitle(R.string.review_store_title);
                break;
            }
        }

        // After a configuration change the FragmentManager restores the fragment already in the
        // container. This check stops a second copy being added, and the freshly built fragment is
        // then discarded, though the title is still set.
        if (null == mFragmentManager.findFragmentById(R.id.review_content_fragment)) {
            FragmentTransaction fTransaction = mFragmentManager.beginTransaction();
            fTransaction.add(R.id.review_content_fragment, fragment, fragment.tag()).commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.review_left_action_btn:{
                back();
                break;
            }
        }
    }

    public int getReviewType(){
        return mReviewType;
    }

    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Overrides Activity.setTitle(int) so the text goes to the custom title-bar TextView instead
     * of the window title.
     */
    @Override
    public void setTitle(int resId){
        mReviewTitle.setText(resId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back down event, repeats included, is consumed and cancels the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back(){
        // The caller receives RESULT_CANCELED on both back paths.
        setResult(RESULT_CANCELED);
        finish();
    }
}
