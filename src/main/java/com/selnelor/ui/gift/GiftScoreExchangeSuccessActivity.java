/*
 * Shows the gifts of a finished exchange, read from the parcelable list extra "data", as a list
 * split into store sections. The title-bar button, the back key and the continue button all go
 * through continueExchange. The home button calls goHome, and both methods start GiftTabActivity
 * with the same intent. The inner adapter reads the activity's mConfirmGifts directly. It shows a
 * store header on the first row and wherever a row's store id differs from the row before it.
 */
package com.selnelor.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selnelor.R;
import com.selnelor.entity.gift.GiftScoreCartEntity;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.network.WMHImageLoader;
import com.selnelor.ui.WmhActivity;
import com.selnelor.utils.UrlUtils;

import java.util.ArrayList;

public class GiftScoreExchangeSuccessActivity extends WmhActivity implements
        View.OnClickListener {
    private ListView mListView;
    private ExchangeDeatailAdapter mAdapter;
    /**
     * Filled once by initFromIntent. The adapter has no copy of its own, and getCount reads this
     * field on every layout pass.
     */
    private ArrayList<GiftScoreCartEntity> mConfirmGifts;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gift_exchange_detail);

        // This runs before the adapter is attached, because attaching it makes the ListView call
        // getCount on mConfirmGifts.
        initFromIntent();

        findViewById(R.id.left_action_btn).setOnClickListener(this);
        findViewById(R.id.back_home_btn).setOnClickListener(this);
        findViewById(R.id.back_gift_btn).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_text))
                .setText(R.string.gift_exchange_detail_title);

        mListView = (ListView) findViewById(R.id.list_view);
        mAdapter = new ExchangeDeatailAdapter();
        mListView.setAdapter(mAdapter);
    }


    private void initFromIntent(){
        if (null != getIntent()){
            // The key "data" must match the key used by the activity that starts this screen.
            mConfirmGifts = getIntent().getParcelableArrayListExtra("data");
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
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
        // Only the press-down of Back is handled. Returning true consumes it, so the default
        // finish does not run and the user is sent to the gift tabs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back leads to the same place as continuing to exchange.
     */
    private void goBack() {
        continueExchange();
    }

    private void goHome() {
        Intent intent = new Intent();
        intent.setClass(this, GiftTabActivity.class);
        // If GiftTabActivity is already in the task, CLEAR_TOP closes the activities above it,
        // this one included, and brings it to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The string "false" under Intent.EXTRA_TEXT is what GiftTabActivity receives. goHome and
        // continueExchange build identical intents.
        intent.putExtra(Intent.EXTRA_TEXT, "false");
        startActivity(intent);
    }

    private void continueExchange() {
        Intent intent = new Intent();
        intent.setClass(this, GiftTabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Intent.EXTRA_TEXT, "false");
        startActivity(intent);
    }


    class ExchangeDeatailAdapter extends BaseAdapter{


        @Override
        public int getCount() {
            return mConfirmGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return mConfirmGifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView==null){
                holder = new ViewHolder();
                // Inflating with a null parent means the item layout's root layout parameters are
                // not applied until the ListView adds the row.
                convertView = View.inflate(GiftScoreExchangeSuccessActivity.this, R.layout.gift_exchange_detail_list_item2, null);
                holder.tv_success = (TextView) convertView.findViewById(R.id.tv_success);
                holder.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);
                holder.gift_info_layout = (RelativeLayout) convertView.findViewById(R.id.gift_info_layout);
                holder.gift_logo = (NetworkImageView) convertView.findViewById(R.id.gift_logo);
                holder.gift_name = (TextView) convertView.findViewById(R.id.gift_name);
                holder.gift_score = (TextView) convertView.findViewById(R.id.gift_score);
                holder.gift_intro = (TextView) convertView.findViewById(R.id.gift_intro);
                holder.gift_number_text = (TextView) convertView.findViewById(R.id.gift_number_text);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GiftScoreCartEntity scoreCartEntity = mConfirmGifts.get(position);
            GiftScoreEntity giftScoreEntity = scoreCartEntity.getGift();
            // A header shows when the store id changes. For store ids A, A, B, rows 0 and 2 show a
            // header and row 1 hides it. TextUtils.equals treats two null ids as equal, and gifts
            // of one store form one section only if they are adjacent.
            if(position-1 >=0){
                GiftScoreCartEntity beforeEntity = mConfirmGifts.get(position-1);
                GiftScoreEntity giftBeforeEntity = beforeEntity.getGift();
                if(!TextUtils.equals(giftScoreEntity.getStoreId(),giftBeforeEntity.getStoreId())){
                    holder.tv_success.setVisibility(View.VISIBLE);
                    holder.tv_shop_name.setVisibility(View.VISIBLE);
                }else {
                    holder.tv_success.setVisibility(View.GONE);
                    holder.tv_shop_name.setVisibility(View.GONE);
                }
            } else {
                // the first item always starts a store section
                holder.tv_success.setVisibility(View.VISIBLE);
                holder.tv_shop_name.setVisibility(View.VISIBLE);
            }

            // The store name is set even when the header is hidden, so a recycled row that later
            // becomes a header shows the right name.
            holder.tv_shop_name.setText(giftScoreEntity.getStoreName());
            holder.gift_name.setText(giftScoreEntity.getName());
            holder.gift_logo.setDefaultImageResId(R.drawable.gift_default_square);
            holder.gift_logo.setErrorImageResId(R.drawable.gift_default_square);
            holder.gift_logo.setImageUrl(UrlUtils.getImageUrl(giftScoreEntity
                    .getPrcture()), WMHImageLoader.getInstance(GiftScoreExchangeSuccessActivity.this)
                    .getImageLoader());
            // Same price rule as the cart list: a positive discount price wins, otherwise beans
            // required is shown.
            if(giftScoreEntity.getDiscountPrice()>0){
                holder.gift_score.setText(giftScoreEntity.getDiscountPrice() + "");
            }else {
                holder.gift_score.setText(giftScoreEntity.getBeanRequired() + "");
            }
            holder.gift_number_text.setText("X" + scoreCartEntity.getExchangeNumber());
            return convertView;
        }

        /**
         * Holds one row's child views after the first inflate so getView can rebind without
         * calling findViewById again.
         */
        class ViewHolder{
            private TextView tv_success;
            private TextView tv_shop_name;
            private RelativeLayout gift_info_layout;
            private NetworkImageView gift_logo;
            private TextView gift_name;
            private TextView gift_score;
            private TextView gift_intro;
            private TextView gift_number_text;
        }
    }
}
