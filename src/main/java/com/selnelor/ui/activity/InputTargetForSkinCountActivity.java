/*
 * Collects a list of recipient phone numbers and sends one request that gives each of them the
 * same count. The count comes from the launching intent or from saved state. addPhone checks each
 * typed number for length and duplicates, then prepends it to a draggable, swipeable adapter,
 * which is the only store of the list. Tapping give shows a confirmation with the total, which is
 * the count times the number of recipients. Confirming runs doGiveNet, which comma-joins the
 * adapter's numbers, posts them off the UI thread and clears the list on success.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.entity.InviteReq;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

public class InputTargetForSkinCountActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr, IBaseView.InitUI, View.OnClickListener {

    /**
     * count is the amount given to each recipient; onCreate falls back to 1 when the extra is
     * absent.
     */
    public static void startActivity(Context context, int count) {
        Intent intent = new Intent(context, InputTargetForSkinCountActivity.class);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }


    private EditText phone;
    private RecyclerView recyclerView;
    private MyAdapter adapter;
    private int count;//赠送检测次数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent, so a recreated activity keeps the count it
        // stored in onSaveInstanceState.
        if (savedInstanceState != null) {
            count = savedInstanceState.getInt("count");
        } else {
            count = getIntent().getIntExtra("count", 1);
        }
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_input_target, this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count", count);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View titleBar = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleBar.findViewById(R.id.page_back_arrow);
        TextView right = (TextView) titleBar.findViewById(R.id.tv_right_text);
        right.setText("绑定");
        right.setVisibility(View.INVISIBLE);
        TextView title = (TextView) titleBar.findViewById(R.id.tv_title_name);
        title.setText("指定转赠");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleBar;
    }


    @Override
    public void initUi() {
        phone = (EditText) findViewById(R.id.phone);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // A single ItemTouchHelper, driven by the library's callback, handles both drag reordering
        // and swipe gestures for the adapter.
        ItemDragAndSwipeCallback dragAndSwipeCallback = new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Dragging starts from the row's R.id.textView, and the last argument enables starting it
        // with a long press.
        adapter.enableDragItem(itemTouchHelper, R.id.textView, true);
        // The listeners are empty. The adapter updates its own data on drag and swipe, and
        // doGiveNet later reads that data.
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {

            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {

            }
        });

        adapter.enableSwipeItem();
        adapter.setOnItemSwipeListener(new OnItemSwipeListener() {
            @Override
            public void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void clearView(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, int i) {
            }

            @Override
            public void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive) {
            }
        });


        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Leaves a 1-pixel gap above every row except the first, which acts as a divider.
                outRect.top = parent.getChildAdapterPosition(view) > 0 ? 1 : 0;
            }
        });

        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.give).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                addPhone();
                break;
            case R.id.give:
                doGive();
                break;
        }
    }

    private void doGive() {
        // The dialog is offered only when at least one recipient has been added.
        if (S.isNotEmpty(adapter.getData())) {
            int size = adapter.getData().size();
            // Example: a count of 3 and 4 recipients gives a total of 12 in the confirmation text.
            long needCount = count * size;
            String msg = String.format("本次转赠将扣除您[%s]次测肤次数\n共转赠给[%s]人\n每人获赠[%s]次\n若您测肤次数不足转赠将失败。确定转赠?", needCount, size, count);
            BaseDialog.showDialog(mContext, "提示", msg, "转赠", "取消", new BaseDialog.DialogClick() {
                @Override
                public void onSure() {
                    doGiveNet();
                }

                @Override
                public void onCancel() {

                }
            });
        } else {
            showToast("请添加获赠人手机号");
        }
    }

    private void addPhone() {
        String number = phone.getText().toString().trim();
        if (S.isNotEmpty(number)) {
            // Only the length is checked, so any trimmed 11-character entry passes this step.
            if (number.length() == 11) {
                boolean hasDiff = true;
                // A linear scan rejects an exact match of a number already in the list.
                for (String str : adapter.getData()) {
                    if (str.equals(number)) {
                        hasDiff = false;
                        break;
                    }
                }
                if (hasDiff) {
                    // New numbers go to the top, and the list scrolls there so the new entry is
                    // visible.
                    adapter.addData(0, number);
                    recyclerView.scrollToPosition(0);
                    phone.setText("");
                } else {
                    showToast("请勿重复添加");
                }
            } else {
                showToast("请输入11位手机号");
            }
        } else {
            showToast("请输入获赠人手机号");
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doGiveNet() {
        new AsyncTask<Void, Void, String>() {
            // Holds the comma-joined numbers.
            private String mobileList;

            @Override
            protected void onPreExecute() {
                showLoadingDialog();
                // Runs on the UI thread, so the adapter list is read here rather than in
                // doInBackground. doGive opens the dialog only when the list has entries. Example:
                // [a, b, c] becomes "a,b,c".
                StringBuilder str = new StringBuilder(adapter.getData().get(0));
                for (int i = 1; i < adapter.getData().size(); i++) {
                    str.append(",");
                    str.append(adapter.getData().get(i));
                }
                mobileList = str.toString();
            }

            @Override
            protected String doInBackground(Void... params) {
                InviteReq req = new InviteReq(mContext);
                req.setMobileList(mobileList);
                req.setCount(count);
                String strUrl = UrlUtils.getPresentByMobileUrl();
                String result = null;
                try {
                    // Any exception leaves result null.
                    result = BaseNetwork.syncPost(strUrl, new Gson().toJson(req), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }

            @Override
            protected void onPostExecute(String response) {
                // The loading dialog is dismissed in every outcome. The list is cleared only when
                // responseFilter reports no error, so a failed attempt keeps the numbers.
                dismissLoadingDialog();
                boolean hasError = responseFilter(response);
                if (!hasError) {
                    showToast("转赠成功");
                    adapter.setNewData(null);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onErrorClick() {

    }

    /**
     * Rows are the phone-number strings themselves, and the adapter starts with no data.
     */
    private class MyAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_phone_target, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.textView, item);
        }
    }

}
