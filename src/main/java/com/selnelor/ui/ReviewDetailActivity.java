/*
 * Shows a chat-style list of review messages in an XListView with pull-to-load turned off.
 * getReviewRows turns the list from ReviewTest.getReviews into adapter rows. It adds a time row
 * before the first message, then a from or to row for each message depending on isFrom. It also
 * inserts a time row wherever the next message is sent more than five minutes later.
 * Pull-to-refresh only stops its indicator after two seconds, item clicks and load-more do
 * nothing, and the back button finishes.
 */
package com.selnelor.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.selnelor.R;
import com.selnelor.entity.test.ReviewEntity;
import com.selnelor.test.ReviewTest;
import com.selnelor.ui.adapter.ReviewListAdapter;
import com.selnelor.ui.view.xlistview.XListView;
import com.selnelor.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ReviewDetailActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,
        XListView.IXListViewListener{

    private XListView mReviewListView;

    private Handler mHandler;
    private ReviewListAdapter mReviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_detail);

        // Created in onCreate on the UI thread, so the delayed stopRefresh in onRefresh also runs
        // on the UI thread.
        mHandler = new Handler();

        ((ImageButton)findViewById(R.id.review_left_action_btn)).setOnClickListener(this);

        mReviewListView = (XListView)findViewById(R.id.review_detail_listview);
        mReviewListView.setOnItemClickListener(this);
        mReviewListView.setPullLoadEnable(false);
        mReviewListView.setXListViewListener(this);

        mReviewAdapter = new ReviewListAdapter(this, getReviewRows());
        mReviewListView.setAdapter(mReviewAdapter);

    }

    private List<ReviewListAdapter.Row> getReviewRows(){
        List<ReviewListAdapter.Row> rows = new ArrayList<ReviewListAdapter.Row>();
        List<ReviewEntity> entities = ReviewTest.getReviews();

        // An empty message list produces no rows, not even a time row.
        for(int index = 0; index < entities.size(); index++) {
            ReviewEntity entity = entities.get(index);
            // The first message always gets a time row above it, since there is no earlier message
            // to compare it with.
            if(index == 0){
                ReviewListAdapter.TimeItem item = new ReviewListAdapter.TimeItem(TimeUtils.getTime(entity.getSendTime()));
                rows.add(item);
            }

            if(entity.isFrom()){
                ReviewListAdapter.FromItem fromItem = new ReviewListAdapter.FromItem(entity);
                rows.add(fromItem);
            }else{
                ReviewListAdapter.ToItem toItem = new ReviewListAdapter.ToItem(entity);
                rows.add(toItem);
            }

            if(index + 1 < entities.size()){
                ReviewEntity nextMsg = entities.get(index + 1);
                // 5 * 60 * 1000 is 300000, five minutes in milliseconds. Messages sent at 0 and
                // 300001 get a time row between them; messages at 0 and 300000 do not.
                if(nextMsg.getSendTime() - entity.getSendTime() > 5 * 60 * 1000){
                    // Shows the later message's time and is added before that message's own row,
                    // which the next iteration appends.
                    ReviewListAdapter.TimeItem item = new ReviewListAdapter.TimeItem(TimeUtils.getTime(nextMsg.getSendTime()));
                    rows.add(item);
                }
            }
        }
        return rows;
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the refresh indicator is simply cleared 2000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mReviewListView.stopRefresh();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.review_left_action_btn:{
                finish();
                break;
            }
        }
    }
}
