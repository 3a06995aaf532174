/*
 * Lists the customer's delivery addresses from the server in a pull-to-refresh RecyclerView, where
 * each row can be edited or deleted, or picked and returned to the caller in selection mode.
 * onCreate builds the title bar and content layout, and initUi wires the refresh layout and
 * MyAdapter. Every onResume posts a refresh that runs initNet on a background AsyncTask and feeds
 * the parsed list to the adapter. A delete goes through a confirmation dialog into doDelete, which
 * posts the request and then triggers the same refresh. The isSelect flag from the launching
 * intent sets the title and decides whether tapping a row body closes the screen with a result.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.BaseDialog;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddressReq;
import com.selnelor.entity.CustomerAddress;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.StringUtils2;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

public class AddressManagerActivity extends BaseActivity implements BaseActivity.BtnErrorClickListenr,
        IBaseView.InitUI, SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener{

    /**
     * Extra key under which the chosen CustomerAddress is put into the result intent in selection
     * mode.
     */
    public static final String KEY_CUSTOMER_ADDRESS_SERIALIZABLE_DATA = "data";
    private static final String KEY_IS_SELECT = "isSelect";
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAdapter adapter;
    /**
     * True only when launched through startActivityForResult; read once in onCreate, then used by
     * the title bar and by MyAdapter.convert when binding row clicks.
     */
    private boolean isSelect = false;

    /**
     * Plain launch: no isSelect extra is set, so onCreate falls back to false and rows cannot be
     * picked.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,AddressManagerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Selection launch: sets the isSelect extra so a tapped row is handed back through setResult
     * under the request code given here.
     */
    public static void startActivityForResult(Activity activity,int code){
        Intent intent = new Intent(activity,AddressManagerActivity.class);
        intent.putExtra(KEY_IS_SELECT,true);
        activity.startActivityForResult(intent,code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initTitleBar, which reads isSelect to choose the title text.
        isSelect = getIntent().getBooleanExtra(KEY_IS_SELECT,false);
        initLoadingView();
        initEmptyView();
        initErrorView(this);
        setTitleView(initTitleBar());
        // Passes this activity as the InitUI callback, so initUi runs against
        // activity_refresh_recycler; swipeRefreshLayout and recyclerView are null until then.
        showContentView(R.layout.activity_refresh_recycler, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Inflates the shared title bar, shows the right-hand text button that onClick routes to
     * AddAddressActivity, and makes the back arrow finish the screen.
     */
    private View initTitleBar(){
        View view = View.inflate(mContext, R.layout.view_title_bar_common,null);
        ImageView backArrow = view.findViewById(R.id.page_back_arrow);
        TextView textView = view.findViewById(R.id.tv_right_text);
        textView.setText("添加新地址");
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);
        TextView titleName = view.findViewById(R.id.tv_title_name);
        titleName.setText(isSelect? "选择收货地址": "我的收货地址");
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void initUi() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.color_d43c33));
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 3-pixel gap below every row; outRect values are raw pixels, so the gap does not
        // scale with screen density.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 3;
            }
        });
        adapter = new MyAdapter();
        adapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        recyclerView.setAdapter(adapter);
        // Binding the adapter to the RecyclerView lets setEmptyView take a layout id, which is
        // then shown whenever setNewData receives an empty list.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_default_empty_view);
    }

    /**
     * Reloads on every resume, so coming back from AddAddressActivity after adding or editing
     * shows the updated list without a manual pull.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the view's message queue so the spinner is switched on and the request started
        // after the current layout pass.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                initNet();
            }
        });
    }

    /**
     * Fetches the address list on a thread-pool AsyncTask; any failure only stops the spinner and
     * leaves the previous rows on screen.
     */
    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                Request request = new Request(mContext);
                String json = new Gson().toJson(request);
                String res = null;
                try {
                    // An IOException leaves res null, which onPostExecute handles the same way as
                    // an empty reply.
                    res = BaseNetwork.syncPost(UrlUtils.getShouHuoAddressList(),json,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String s) {
                if (StringUtils2.isNotEmpty(s)) {
                    // A true result from responseFilter marks the reply as an error, so the list
                    // is not parsed.
                    boolean filter = responseFilter(s);
                    if(filter){
                        onError();
                    }else{
                        // The anonymous GsonUtil subclass keeps the generic type
                        // ArrayList<CustomerAddress> so the JSON is parsed into that list type.
                        ArrayList<CustomerAddress> list = new GsonUtil<ArrayList<CustomerAddress>>(){}.deal(s);
                        onResponse(list);
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                swipeRefreshLayout.setRefreshing(false);
            }

            private void onResponse(ArrayList<CustomerAddress> list) {
                swipeRefreshLayout.setRefreshing(false);
                // Replaces the whole data set; an empty list shows the empty view set up in
                // initUi.
                adapter.setNewData(list);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onRefresh() {
        initNet();
    }

    @Override
    public void onErrorClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right_text:
                AddAddressActivity.startActivity(mContext,null);
                break;
            default:
                break;
        }
    }

    /**
     * One listener serves the delete, edit and body views; each view carries its row's
     * CustomerAddress in its tag so onClick can recover the item.
     */
    private class MyAdapter extends BaseQuickAdapter<CustomerAddress, BaseViewHolder> implements View.OnClickListener {


        public MyAdapter() {
            super(R.layout.item_address_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, final CustomerAddress item) {
            // The default badge shows only when isDefault equals 1; any other value hides it.
            helper.setVisible(R.id.isDefault,item.getIsDefault() == 1);
            helper.setText(R.id.nameAndPhone,item.getContanct()+"        "+item.getMobile());
            helper.setText(R.id.address,item.getProvinceName()+" "+item.getCityName()+" "+item.getAreaName()+" "+item.getAddress());
            helper.getView(R.id.delete).setTag(item);
            helper.getView(R.id.delete).setOnClickListener(this);
            helper.getView(R.id.edit).setTag(item);
            helper.getView(R.id.edit).setOnClickListener(this);
            // The body listener is bound only in selection mode, so in plain mode tapping a row
            // body does nothing.
            if(isSelect){
                helper.getView(R.id.body).setTag(item);
                helper.getView(R.id.body).setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            final CustomerAddress item = (CustomerAddress) v.getTag();
            switch (v.getId()){
                case R.id.delete:
                    // Deletion runs only after the user confirms; cancelling does nothing.
                    BaseDialog.showDialog(mContext, "提示", "删除后不可恢复，确定删除?", "删除", "取消",new BaseDialog.DialogClick(){
                        @Override
                        public void onSure() {
                            doDelete(AddressManagerActivity.this,item);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    break;
                case R.id.edit:
                    AddAddressActivity.startActivity(mContext,item);
                    break;
                case R.id.body:
                    Intent intent = new Intent();
                    // Returns the tapped address with RESULT_OK, then closes the screen.
                    intent.putExtra(KEY_CUSTOMER_ADDRESS_SERIALIZABLE_DATA,item);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends a delete request for one address identified by its addressUuid; the loading dialog
     * shown first is dismissed on every outcome.
     */
    @SuppressLint("StaticFieldLeak")
    private void doDelete(final BaseActivity activity, final CustomerAddress item) {
        activity.showLoadingDialog("正在删除",false);
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                AddressReq request = new AddressReq(activity);
                request.setAddressUuid(item.getAddressUuid());
                String json = new Gson().toJson(request);
                String res = null;
                try {
                    res = BaseNetwork.syncPost(UrlUtils.getDeleteAddressList(),json,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(String s) {
                if (StringUtils2.isNotEmpty(s)) {
                    // When responseFilter flags the reply, the dialog is only dismissed and the
                    // list is left unchanged.
                    boolean filter = activity.responseFilter(s);
                    if(filter){
                        activity.dismissLoadingDialog();
                    }else{
                        onResponse();
                    }
                } else {
                    onError();
                }
            }

            private void onError() {
                Toast.makeText(activity,"获取失败，请检查网络",Toast.LENGTH_SHORT).show();
                activity.dismissLoadingDialog();
            }

            private void onResponse() {
                activity.dismissLoadingDialog();
                activity.showToast("地址已删除");
                // After a successful delete the list is reloaded the same way onResume does it,
                // with the spinner turned on before initNet runs.
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(true);
                        initNet();
                    }
                });
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

}
