/*
 * Shows a read-only summary of a finished gift exchange: the cart entries, the points used and,
 * for non-store members, the receiver. On first creation the data comes from intent extras. On
 * recreation it comes from saved state under the same keys. Saved state also restores the user
 * entity into the UserInfo singleton, because membership decides whether the receiver is read.
 * resetDatas turns this data into adapter rows. Back, the back key and the continue button all
 * open GiftActivity with one extra value; the home button opens it with another.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.entity.gift.GiftCartEntity;
import com.selnelor.entity.gift.ReceiverEntity;
import com.selnelor.entity.user.UserInfoEntity;
import com.selnelor.ui.adapter.GiftExchangeDetailListAdapter;
import com.selnelor.ui.adapter.GiftExchangeDetailListAdapter.GiftItem;
import com.selnelor.ui.adapter.GiftExchangeDetailListAdapter.ReceiverItem;
import com.selnelor.ui.adapter.GiftExchangeDetailListAdapter.Row;
import com.selnelor.ui.adapter.GiftExchangeDetailListAdapter.ScoreItem;
import com.selnelor.ui.adapter.GiftExchangeDetailListAdapter.TitleItem;
import com.selnelor.utils.UserInfo;

import java.util.ArrayList;

public class GiftExchangeDetailActivity extends Activity implements View.OnClickListener {
    private ArrayList<GiftCartEntity> mGifts;
    private int mUsedScore = 0;
    private ArrayList<Row> mItems;
    private GiftExchangeDetailListAdapter mAdapter;
    private ListView mListView;
    private ReceiverEntity mReceiver;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match the intent extras so that initFromBundle reads state with the same names that
        // initFromIntent uses.
        outState.putParcelableArrayList("data",mGifts);
        outState.putInt("data1",mUsedScore);
        if(!UserInfo.getInstance().getUserInfoEntity().isStoreMember()){
            outState.putParcelable("data2",mReceiver);
        }
        // The user entity is saved so that initFromBundle can restore it before the membership
        // check decides whether to read the receiver.
        outState.putParcelable("user_info",UserInfo.getInstance().getUserInfoEntity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_exchange_detail);
        // The intent is read on first creation. Saved state is used instead when the activity is
        // being recreated.
        if(savedInstanceState == null){
            initFromIntent();
        }
        // Does nothing when the bundle is null, so on first creation the intent values stay in
        // place.
        initFromBundle(savedInstanceState);
        findViewById(R.id.left_action_btn).setOnClickListener(this);
        findViewById(R.id.back_home_btn).setOnClickListener(this);
        findViewById(R.id.back_gift_btn).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_text)).setText(R.string.gift_exchange_detail_title);
        mItems = new ArrayList<Row>();
        mListView =(ListView) findViewById(R.id.list_view);
        // The adapter holds the same mItems list, so resetDatas appends rows to it and then only
        // needs to notify.
        mAdapter = new GiftExchangeDetailListAdapter(this,mItems, UserInfo.getInstance().getUserInfoEntity());
        mListView.setAdapter(mAdapter);
        resetDatas();
    }

    /**
     * Rows are appended in this order: the receiver row (non-members only), then gift rows, then
     * one score row that always comes last.
     */
    private void resetDatas(){
        if(!UserInfo.getInstance().getUserInfoEntity().isStoreMember()){
            ReceiverItem item = new ReceiverItem(mReceiver);
            mItems.add(item);
        }

        // 门店会员按门店分组，每个门店前加一个标题行
        TitleItem lastItem=null;
        for(GiftCartEntity gc:mGifts){
            if(UserInfo.getInstance().getUserInfoEntity().isStoreMember()) {
                // Grouping is by consecutive stock id only. Gifts ordered by stock A, B, A produce
                // three title rows, not two.
                if (lastItem == null || lastItem.stockEntity.getId() != gc.getStock().getId()) {
                    lastItem = new TitleItem(gc.getStock());
                    mItems.add(lastItem);
                }
            }
            GiftItem item =new GiftItem(gc);
            mItems.add(item);
        }
        // The points used are shown as a decimal string, for example 300 becomes "300".
        ScoreItem item =new ScoreItem(String.valueOf(mUsedScore));
        mItems.add(item);
        mAdapter.notifyDataSetChanged();
    }

    private void initFromIntent(){
        if(getIntent() != null){
            mGifts = getIntent().getParcelableArrayListExtra("data");
            mUsedScore = getIntent().getIntExtra("data1",0);
            if(!UserInfo.getInstance().getUserInfoEntity().isStoreMember()){
                mReceiver = (ReceiverEntity) getIntent().getParcelableExtra("data2");
            }
        }

    }

    private void initFromBundle(Bundle bundle){
        if(bundle!=null){
            mGifts = bundle.getParcelableArrayList("data");
            // getInt falls back to 0 when the key is absent.
            mUsedScore = bundle.getInt("data1");
            UserInfoEntity userInfoEntity = (UserInfoEntity) bundle.getParcelable("user_info");
            // Must run before the membership check below and before the adapter is built in
            // onCreate, since both read the singleton's user entity.
            UserInfo.getInstance().init(userInfoEntity);
            if(!UserInfo.getInstance().getUserInfoEntity().isStoreMember()){
                mReceiver = (ReceiverEntity) bundle.getParcelable("data2");
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_action_btn:
                goBack();
                break;
            case R.id.back_home_btn:
                goHome();
                break;
            case R.id.back_gift_btn:
                continueExchange();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and redirected, so the default finish-on-back never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack(){
        continueExchange();
    }

    /**
     * Starts GiftActivity with extra "data" set to 1000; continueExchange uses 1001 instead.
     * Neither one finishes this activity.
     */
    private void goHome(){
        Intent intent =new Intent();
        intent.setClass(this,GiftActivity.class);
        intent.putExtra("data", 1000);
        startActivity(intent);
    }

    private void continueExchange(){
        Intent intent = new Intent();
        intent.setClass(this,GiftActivity.class);
        intent.putExtra("data",1001);
        startActivity(intent);
    }
}
