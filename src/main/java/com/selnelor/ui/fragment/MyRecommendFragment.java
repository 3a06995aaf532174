/*
 * Lists the people the user has recommended, with each person's total spending and the commission
 * earned. createView shows the content layout, whose initUi builds the RecyclerView, the adapter
 * and its empty view. initNet then posts a Request on a pooled AsyncTask and, back on the main
 * thread, gives the parsed list to the adapter. The empty view depends on whether a QR code is
 * stored: without one a default empty layout is used, and with one a prompt that opens the QR code
 * share screen.
 */
package com.selnelor.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.DimenUtils;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.MyRecommend;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseFragment;
import com.selnelor.ui.activity.ShareQRCodeActivity;
import com.selnelor.ui.widget.GlideRoundTransform;
import com.selnelor.utils.PrefManager;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class MyRecommendFragment extends BaseFragment implements IBaseView.InitUI {

    /**
     * Created in initUi. onResponse calls setNewData on it, so initUi must have run before the
     * request completes.
     */
    private MyAdapter adapter;

    public static MyRecommendFragment newInstance() {
        return new MyRecommendFragment();
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initLoadingView();
        initEmptyView();
        showContentView(R.layout.fragment_my_recommend, this);

        // The request starts after the content layout and its adapter have been set up.
        initNet();
    }

    /**
     * The annotation silences the lint warning about an anonymous AsyncTask holding a reference to
     * the enclosing fragment.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // Running on THREAD_POOL_EXECUTOR keeps this task from waiting behind other AsyncTasks on
        // the default serial executor.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... voids) {
                // The Request is built from the context and serialised with Gson to form the post
                // body.
                Request request = new Request(mContext);
                String param = new Gson().toJson(request);
                String data = null;
                try {
                    // An IOException leaves data null, and onPostExecute treats null as an error.
                    data = BaseNetwork.syncPost(UrlUtils.getMyRecommendListUrl(), param, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return data;
            }

            @Override
            protected void onPostExecute(String response) {
                // A null or empty response and one rejected by responseFilter are handled the same
                // way: the dialog is dismissed and the list is left unchanged.
                if (!S.isNotEmpty(response)) {
                    onError();
                } else {
                    if (responseFilter(response)) {
                        onError();
                        return;
                    }
                    // The anonymous GsonUtil subclass keeps the generic ArrayList type for
                    // parsing.
                    onResponse(new GsonUtil<ArrayList<MyRecommend>>() {}.deal(response));
                }
            }

            private void onError() {
                dismissLoadingDialog();
            }

            private void onResponse(ArrayList<MyRecommend> list) {
                dismissLoadingDialog();
                // setNewData replaces all items. An empty result shows the empty view set in
                // initUi.
                adapter.setNewData(list);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void initUi() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Disables nested scrolling, so the list does not scroll on its own inside a scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new MyAdapter();
        mRecyclerView.setAdapter(adapter);
        // Binding the adapter to the RecyclerView lets setEmptyView inflate a layout from just its
        // id.
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);

        // With no stored QR code a plain empty layout is used. Otherwise the empty view carries a
        // prompt that links to sharing the QR code.
        if (!S.isNotEmpty(PrefManager.getInstance(mContext).getQRCode())) {
            adapter.setEmptyView(R.layout.layout_default_empty_view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_my_recommend_empty_view, null);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            textView.setText(S.getSearchText("暂无推荐的人，点击去推荐", "去推荐"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The QR code is read from preferences again at tap time, not captured when
                    // the view is built.
                    ShareQRCodeActivity.startActivity(mContext, PrefManager.getInstance(mContext).getQRCode());
                }
            });
            adapter.setEmptyView(view);
        }
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    protected void destroyViewAndThing() {

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (getView() == null)
            return;

        getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    private class MyAdapter extends BaseQuickAdapter<MyRecommend, BaseViewHolder> {

        /**
         * Both colours are resolved once in the constructor rather than for every row.
         */
        private int shouYiColor;
        private int xiaoFeiColor;

        public MyAdapter() {
            super(R.layout.item_friends_profit);
            shouYiColor = Color.parseColor("#44dd44");
            xiaoFeiColor = getResources().getColor(R.color.color_d43c33);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyRecommend item) {
            ImageView imageView = helper.getView(R.id.iv_friend_logo);

            // The same placeholder is shown while the image loads and when it fails. The image
            // gets corners of 5 dp converted to pixels.
            Glide.with(mContext)
                    .load(UrlUtils.getImageUrl(item.getPicture()))
                    .placeholder(R.drawable.project_placeholder)
                    .error(R.drawable.project_placeholder)
                    .transform(new GlideRoundTransform(mContext, DimenUtils.dip2px(mContext, 5)))
                    .into(imageView);

            helper.setText(R.id.tv_friend_name, item.getNickName());
            // Both totals are formatted by S.getPriceString. Spending uses xiaoFeiColor and
            // commission uses shouYiColor.
            helper.setText(R.id.tv_friend_bill_total, "总消费：" + S.getPriceString(item.getSummoney()));
            helper.setTextColor(R.id.tv_friend_bill_total, xiaoFeiColor);
            helper.setText(R.id.tv_my_profit, "总收益：" + S.getPriceString(item.getCommission()));
            helper.setTextColor(R.id.tv_my_profit, shouYiColor);
        }
    }
}
