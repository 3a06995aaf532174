/*
 * Shows the result of a gift exchange: the order number when there is one, the gift name and time,
 * and a two-column grid of at most four gifts. The intent supplies a type flag, the exchange
 * entity and one gift list under a single key; the flag decides whether that list is read as
 * GiftScoreEntity or GiftEntity. Tapping a grid cell opens GiftDetailsActivity with the full list,
 * the type, the tapped position and GiftCenterActivity.mCurrentstoreId.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.adapter.GiftListAdapter;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.widget.GridSpacingItemDecoration;
import com.selnelor.entity.gift.GiftEntity;
import com.selnelor.entity.gift.GiftScoreEntity;
import com.selnelor.entity.response.GiftExchangeEntity;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.TimeUtils;

import java.util.ArrayList;

public class GiftBuySuccessActivity extends BaseActivity implements IBaseView.InitUI, GiftListAdapter.OnItemClickListener {
    private RecyclerView mRv_list;
    private GiftListAdapter mAdapter;
    private ArrayList<GiftScoreEntity> GiftScoreDatas;
    private ArrayList<GiftEntity> GiftPimpleDatas;
    private GiftExchangeEntity entity;
    private TextView ac_gi_bu_su_ti, ac_gi_bu_su_na;

    /**
     * 0 selects GiftScoreDatas; any other value selects GiftPimpleDatas, so only one of the two
     * lists is ever filled.
     */
    private int TYPE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitle());
        // A missing flag reads as 0 and selects the score list.
        TYPE = getIntent().getIntExtra("frist_parmas", 0);
        entity = getIntent().getParcelableExtra("second_parmas");
        if (TYPE == 0) {
            // The same key is read into whichever list the flag selects.
            GiftScoreDatas = getIntent().getParcelableArrayListExtra("three_parmas");
        } else {
            GiftPimpleDatas = getIntent().getParcelableArrayListExtra("three_parmas");
        }
        // Extras are read before this call because initUi, passed here as the InitUI, uses entity
        // and the lists.
        showContentView(R.layout.activity_gift_buy_success, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    // 头部视图
    private View initTitle() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        View back = view.findViewById(R.id.page_back_arrow);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
        TextView title = (TextView) view.findViewById(R.id.tv_title_name);
        title.setText("兑换成功");
        return view;
    }

    @Override
    public void initUi() {
        if (entity != null) {
            // The order-number row is shown only when the entity has an order number.
            if (entity.getGiftOrderNumber() != null) {
                findViewById(R.id.ac_gi_bu_su_lin).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.ac_gi_bu_su_nu)).setText(entity.getGiftOrderNumber());
            }
            ((TextView) findViewById(R.id.ac_gi_bu_su_na)).setText(entity.getGiftName());
            ((TextView) findViewById(R.id.ac_gi_bu_su_ti)).setText(TimeUtils.formatDateTime(entity.getGiftTime()));
        }
        mRv_list = findViewById(R.id.recycleview);
        mRv_list.setLayoutManager(new GridLayoutManager(mContext, 2));
        // Two columns with 5 dp of spacing converted to pixels; false leaves the outer edges
        // without spacing.
        mRv_list.addItemDecoration(new GridSpacingItemDecoration(2, DimenUtils.dip2px(mContext, 5), false));
        // at most the first four gifts of the current type
        ArrayList giftList = new ArrayList();

        if (TYPE == 0) {
            // The bound is min(size, 4): six gifts give four cells, two gifts give two.
            for (int i = 0; i < (GiftScoreDatas.size() < 4 ? GiftScoreDatas.size() : 4); i++) {
                giftList.add(GiftScoreDatas.get(i));
            }
        } else {
            for (int i = 0; i < (GiftPimpleDatas.size() < 4 ? GiftPimpleDatas.size() : 4); i++) {
                giftList.add(GiftPimpleDatas.get(i));
            }
        }
        mAdapter = new GiftListAdapter(mContext, giftList);
        mAdapter.addItemClickListener(this);
        mRv_list.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(int position) {
        Intent mIntent = new Intent(mContext, GiftDetailsActivity.class);
        // The grid shows the first four gifts in their original order, so position indexes the
        // full list passed here too.
        mIntent.putExtra("param1", GiftCenterActivity.mCurrentstoreId);
        mIntent.putExtra("param2", TYPE == 0 ? GiftScoreDatas : GiftPimpleDatas);
        mIntent.putExtra("param3", TYPE);
        mIntent.putExtra("param4", position);
        startActivity(mIntent);
    }

    /**
     * Returns false for every position.
     */
    @Override
    public boolean onDel(int position) {
        return false;
    }

}
