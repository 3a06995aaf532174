/*
 * Collects a user's phone, phone-use start year, age, native place, job, sex and a chosen expert,
 * then submits them and goes on to payment. On create, initNet loads the expert list into a
 * horizontal RecyclerView, where a tap stores selectedMasterId and a long press opens
 * MasterInfoActivity. The native-place picker first needs the province/city/district lists, which
 * getPCANet fetches or takes from the app-wide MyApp.app.cityData cache. doPost validates the
 * form, posts the record, and reads back a goodsId. doBuy then places an order for that goodsId,
 * and prepareToPay hands the resulting OrderInfo to WXPayEntryActivity.pay.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddressC;
import com.selnelor.entity.AddressD;
import com.selnelor.entity.AddressP;
import com.selnelor.entity.MasterInfo;
import com.selnelor.entity.MyRequest;
import com.selnelor.entity.base.Request;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.entity.pay.OrderInfo;
import com.selnelor.entity.pay.PlaceOrderReq;
import com.selnelor.entity.request.MasterRequest;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;
import com.selnelor.wxapi.WXPayEntryActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 精准解读页面
 */
public class MasterExplainActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code for JobListActivity. onActivityResult only accepts a result carrying this code.
     */
    private static final int REQUEST_CODE_SELECT_JOB = 1;

    private RecyclerView recyclerView;
    private MyAdapter adapter;
    /**
     * -1 means no expert is chosen yet. doPost refuses to submit while it is -1, and MyAdapter
     * highlights the item whose id equals it.
     */
    private long selectedMasterId = -1L;
    /**
     * The code lists and the name lists (pName, cName, dName) have the same shape and are filled
     * together, so one [province][city][district] index picks both a code and its display name.
     */
    private List<String> provinceCodes;
    private List<List<String>> cityCodes;
    private List<List<List<String>>> areaCodes;
    private OptionsPickerView<String> optionsPickerView;
    /**
     * Codes from the last confirmed native-place choice, null until the first confirm.
     * showAddressDialog looks them up to preselect the picker wheels.
     */
    private String pCode;
    private String cCode;
    private String dCode;
    private TextView city_title;
    private TimePickerView timePickerView;
    private String phone;
    private List<String> pName;
    private List<List<String>> cName;
    private List<List<List<String>>> dName;
    private RadioGroup sex;

    /**
     * The phone passed here prefills the phone field. If it is null or empty, the field is made
     * editable instead.
     */
    public static void startActivity(Context context, String phone) {
        Intent intent = new Intent(context, MasterExplainActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone has to be read before the content view is shown, because initUi uses it to
        // choose between prefilling and enabling the field.
        phone = getIntent().getStringExtra("phone");
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_master_explain, this);
        // The loading dialog shown here is dismissed in initNet's onPostExecute, whether or not
        // the request succeeded.
        showLoadingDialog();
        initNet();
    }

    @Override
    protected void configBar() {
        whiteStatus();
        mImmersionBar.keyboardEnable(false, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    private View initTitleBar() {
        View titleView = View.inflate(mContext, R.layout.view_title_action, null);
        ImageView imageView = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        View right = titleView.findViewById(R.id.iv_right);
        right.setVisibility(View.INVISIBLE);
        right.setOnClickListener(this);
        TextView title_name = (TextView) titleView.findViewById(R.id.tv_title_name);
        title_name.setText("精准解读");
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return titleView;
    }

    @Override
    public void initUi() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // Adds a 20px left offset to every item except position 0, so the gap appears only between
        // neighbouring items and not before the first one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.left = 20;
                }
            }
        });
        adapter = new MyAdapter();
        recyclerView.setAdapter(adapter);
        sex = (RadioGroup) findViewById(R.id.sex);
        // With a phone from the intent the field keeps its layout-defined enabled state. Without
        // one, it is enabled so the user can type a number.
        if (S.isNotEmpty(phone)) {
            S.setText(this, R.id.phone, phone);
        } else {
            findViewById(R.id.phone).setEnabled(true);
        }
        findViewById(R.id.year).setOnClickListener(this);
        findViewById(R.id.jiguan).setOnClickListener(this);
        findViewById(R.id.job).setOnClickListener(this);
        findViewById(R.id.masterPost).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.masterPost: {
                doPost();
                break;
            }

            case R.id.job: {
                JobListActivity.startActivityForResult(this, REQUEST_CODE_SELECT_JOB);
                break;
            }

            case R.id.jiguan: {
                selectedJiGuan();
                break;
            }

            case R.id.year: {
                // Hides the soft keyboard so it does not cover the picker.
                hideSoftInput(v);

                // The year picker is built once and then reused. Its range runs from 1990-01-01 to
                // the moment of this first click.
                if (timePickerView == null) {
                    Calendar startDate = Calendar.getInstance();
                    startDate.setTimeInMillis(S.getTimeMillis("1990-01-01 00:00:00.000", "yyyy-MM-dd HH:mm:ss.SSS"));
                    Calendar endDate = Calendar.getInstance();
                    timePickerView = new TimePickerBuilder(mContext, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String string = S.getTimeString(date, "yyyy");
                            S.setText(MasterExplainActivity.this, R.id.year, string);
                        }
                    })
                            .isDialog(false)//是否显示为对话框样式
                            .isCenterLabel(false)
                            .setTitleBgColor(Color.WHITE)
                            .setRangDate(startDate, endDate)
                            .setBgColor(Color.parseColor("#eeeeee"))
                            .setCancelColor(Color.GRAY)
                            .setSubmitColor(getResources().getColor(R.color.color_d43c33))
                            .setContentTextSize(15)
                            .setSubCalSize(14)
                            .setType(new boolean[]{true, false, false, false, false, false})
                            .setLabel("年", "", "", "", "", "")
                            .build();
                }
                // Preselects the year already in the field. If the field is empty or not a number,
                // the picker falls back to the current year, for example "abc" throws
                // NumberFormatException and the current year stays set.
                Calendar calendar = Calendar.getInstance();
                if (S.isNotEmpty(S.getText(this, R.id.year))) {
                    try {
                        calendar.set(Calendar.YEAR, Integer.parseInt(S.getText(this, R.id.year)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                timePickerView.setDate(calendar);
                timePickerView.show();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick (result not RESULT_OK) leaves the job field unchanged.
        if (requestCode == REQUEST_CODE_SELECT_JOB && resultCode == RESULT_OK) {
            String job = data.getStringExtra("jobString");
            S.setText(this, R.id.job, job);
        }
    }

    /**
     * Opens the picker straight away when all three code lists are non-empty. Otherwise it loads
     * them first, and getPCANet opens the picker once parsing finishes.
     */
    private void selectedJiGuan() {
        //省
        if (S.isNotEmpty(provinceCodes) && S.isNotEmpty(cityCodes) && S.isNotEmpty(areaCodes)) {
            showAddressDialog();
        } else {
            getPCANet();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void getPCANet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Only goes to the network when the app-wide cache is empty. If syncPost throws,
                // execution falls through and returns the cache, which is still empty, so
                // onPostExecute reports an error.
                if (TextUtils.isEmpty(MyApp.app.cityData)) {
                    Request request = new Request(mContext);
                    Gson gson = new Gson();
                    String json = gson.toJson(request);
                    try {
                        return BaseNetwork.syncPost(UrlUtils.getAllAreaList(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return MyApp.app.cityData;
            }

            @Override
            protected void onPostExecute(String response) {
                if (S.isNotEmpty(response)) {
                    // A response rejected by responseFilter is not cached, so the next attempt
                    // fetches it again.
                    if (responseFilter(response)) {
                        //自定义拦截机
                        onError();
                        return;
                    }
                    //1.本地存储一份
                    MyApp.app.cityData = response;
                    //2.解析数据
                    ArrayList<AddressP> addressPS = new GsonUtil<ArrayList<AddressP>>() {
                    }.deal(response);
                    //3.生成数据
                    onResponse(addressPS);
                } else {
                    onError();
                }
            }

            private void onError() {
                dismissLoadingDialog();
                showToast("获取省市县数据失败，请检查网络");
            }

            // Flattens the AddressP tree into the parallel lists. For example, if province 0 has
            // two cities and city 1 has three districts, then areaCodes.get(0).get(1) and
            // dName.get(0).get(1) each hold three entries, in the same order.
            private void onResponse(ArrayList<AddressP> addressPS) {
                dismissLoadingDialog();
                provinceCodes = new ArrayList<>(addressPS.size());
                cityCodes = new ArrayList<>(addressPS.size());
                areaCodes = new ArrayList<>(addressPS.size());
                pName = new ArrayList<>(addressPS.size());
                cName = new ArrayList<>(addressPS.size());
                dName = new ArrayList<>(addressPS.size());
                for (AddressP addressP : addressPS) {
                    provinceCodes.add(addressP.getProvinceCode());
                    pName.add(addressP.getProvinceName());
                    List<String> city = new ArrayList<>(addressP.getCityList().size());
                    List<String> cityCode = new ArrayList<>(addressP.getCityList().size());
                    List<List<String>> cityAreaCodes = new ArrayList<>(addressP.getCityList().size());
                    List<List<String>> cityAreaNames = new ArrayList<>(addressP.getCityList().size());
                    for (AddressC addressC : addressP.getCityList()) {
                        city.add(addressC.getCityName());
                        cityCode.add(addressC.getCityCode());

                        List<String> areaName = new ArrayList<>(addressC.getAreaList().size());
                        List<String> areaCode = new ArrayList<>(addressC.getAreaList().size());
                        for (AddressD addressD : addressC.getAreaList()) {
                            areaName.add(addressD.getAreaName());
                            areaCode.add(addressD.getAreaCode());
                        }
                        cityAreaCodes.add(areaCode);
                        cityAreaNames.add(areaName);
                    }
                    cityCodes.add(cityCode);
                    cName.add(city);
                    areaCodes.add(cityAreaCodes);
                    dName.add(cityAreaNames);
                }

                // If the parsed list is empty, the loading dialog is dismissed and nothing else
                // happens, with no picker and no toast.
                if (S.isNotEmpty(provinceCodes) && S.isNotEmpty(cityCodes) && S.isNotEmpty(areaCodes)) {
                    showAddressDialog();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Preselects the previous choice. A null or unknown code gives indexOf -1, which Math.max
     * turns into 0. For example, with pCode null the picker opens at the first province, first
     * city and first district.
     */
    private void showAddressDialog() {
        //创建
        int i = Math.max(provinceCodes.indexOf(pCode), 0);
        int i1 = Math.max(cityCodes.get(i).indexOf(cCode), 0);
        int i2 = Math.max(areaCodes.get(i).get(i1).indexOf(dCode), 0);
        optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The codes are stored for preselection next time. The field itself shows
                // province, city and district names joined with no separator, and doPost submits
                // that text as the native place.
                pCode = provinceCodes.get(options1);
                cCode = cityCodes.get(options1).get(options2);
                dCode = areaCodes.get(options1).get(options2).get(options3);
                String provinceName = pName.get(options1);
                String cityName = cName.get(options1).get(options2);
                String areaName = dName.get(options1).get(options2).get(options3);
                S.setText(MasterExplainActivity.this, R.id.jiguan, String.format("%s%s%s", provinceName, cityName, areaName));
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        if (city_title != null) {
                            String provinceName = pName.get(options1);
                            String cityName = cName.get(options1).get(options2);
                            String areaName = dName.get(options1).get(options2).get(options3);
                            city_title.setText(String.format("%s%s%s", provinceName, cityName, areaName));
                        }
                    }
                })
                .isDialog(false)//是否显示为对话框样式
                .isCenterLabel(false)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.parseColor("#eeeeee"))
                .setCancelColor(Color.GRAY)
                .setSubmitColor(getResources().getColor(R.color.color_d43c33))
                .setContentTextSize(15)
                .setSubCalSize(14)
                .setSelectOptions(i, i1, i2)
                .isRestoreItem(true)
                .build();
        // The wheels show names only. The codes are looked up by the same indices in
        // onOptionsSelect.
        optionsPickerView.setPicker(pName, cName, dName);
        optionsPickerView.show();
    }

    @SuppressLint("StaticFieldLeak")
    private void doPost() {
        //1.验证
        //phone
        String phone = S.getText(this, R.id.phone);
        // Rejects empty input or input shorter than 11 characters. The checks run in form order,
        // and the first one that fails shows a toast and stops the submission.
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            BaseToast.showToast("请输入11位手机号");
            return;
        }
        //year
        if (TextUtils.isEmpty(S.getText(this, R.id.year))) {
            BaseToast.showToast("请选择手机号开始使用年份");
            return;
        }
        //age
        {
            String age = S.getText(this, R.id.age);
            if (TextUtils.isEmpty(age)) {
                BaseToast.showToast("请输入年龄");
                return;
            }
            try {
                int i = Integer.parseInt(age);
                // Accepts ages 10 to 99 inclusive. For example, "9" and "100" are rejected, and
                // "abc" is caught as NumberFormatException.
                if (i < 10 || i > 99) {
                    BaseToast.showToast("年龄限制10-99岁");
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                BaseToast.showToast("年龄不合法");
                return;
            }
        }
        if (TextUtils.isEmpty(S.getText(this, R.id.jiguan))) {
            BaseToast.showToast("请选择籍贯");
            return;
        }
        if (TextUtils.isEmpty(S.getText(this, R.id.job))) {
            BaseToast.showToast("请选择职业");
            return;
        }
        // -1 means no radio button in the group is checked.
        if (sex.getCheckedRadioButtonId() == -1) {
            BaseToast.showToast("请选择性别");
            return;
        }
        if (selectedMasterId == -1L) {
            BaseToast.showToast("请选择解读专家");
            return;
        }
        // This dialog stays up across both requests. It is dismissed here only on failure; on
        // success doBuy's onPostExecute dismisses it.
        showLoadingDialog();
        new AsyncTask<Void, Void, String>() {
            // Shadows the activity's RadioGroup field. It is computed in onPreExecute on the main
            // thread and encoded as 1 when the R.id.nan button is checked and 2 for any other
            // checked button.
            private int sex;

            @Override
            protected void onPreExecute() {
                sex = MasterExplainActivity.this.sex.getCheckedRadioButtonId()== R.id.nan?1:2;
            }

            @Override
            protected String doInBackground(Void... voids) {
                MasterRequest request = new MasterRequest(mContext);
                request.setMobile(S.getText(MasterExplainActivity.this, R.id.phone));
                // The name field is sent as-is; unlike the other fields, doPost does not validate
                // it.
                request.setName(S.getText(MasterExplainActivity.this, R.id.name));
                request.setAge(S.getText(MasterExplainActivity.this, R.id.age));
                request.setNativePlace(S.getText(MasterExplainActivity.this, R.id.jiguan));
                request.setOccupation(S.getText(MasterExplainActivity.this, R.id.job));
                request.setPhoneUseYear(S.getText(MasterExplainActivity.this, R.id.year));
                request.setSex(sex);
                request.setMasterId(selectedMasterId);
                String json = new Gson().toJson(request);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getAddMasterRecordUrl(),json,true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                if (responseFilter(response)){
                    dismissLoadingDialog();
                    return;
                }

                // The response must contain goodsId. Gson leaves the Long null when the key is
                // missing, which leads to the failure toast.
                Goods goods = new GsonUtil<Goods>() {
                }.deal(response);
                if (goods != null && goods.goodsId!=null) {
                    // Submitting the record is only the first step. The returned goodsId is used
                    // to place the order that gets paid.
                    doBuy(goods.goodsId);
                }else {
                    dismissLoadingDialog();
                    BaseToast.showToast("提交失败，请稍后重试");
                }

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void doBuy(final long goodsId) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                PlaceOrderReq placeOrderReq = new PlaceOrderReq(mContext);
                // 14 is the goods type for this product. It matches the type and the literal
                // passed to WXPayEntryActivity.pay in prepareToPay.
                placeOrderReq.setGoodsType(14);//精准解读
                placeOrderReq.setGoodsId(goodsId);
                String json = new Gson().toJson(placeOrderReq);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getPlaceOrderUrl(), json, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                // Dismisses the dialog left open by doPost before looking at the result.
                dismissLoadingDialog();
                if (S.isNotEmpty(response)) {
                    if (responseFilter(response)) {
                        return;
                    }
                    OrderInfo orderInfo = new GsonUtil<OrderInfo>() {
                    }.deal(response);
                    if (orderInfo != null) {
                        prepareToPay(orderInfo,14,"精准解读");
                        return;
                    }
                }
                // Reached when the response is empty or does not parse into an OrderInfo. When
                // responseFilter rejects the response, the method returns without this toast.
                Toast.makeText(mContext, "获取失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Wraps the order into the GoodsEntity shape the payment screen takes: id 0, empty logo URL
     * and payTypes null. The pay call passes the literal 14, not goodsType.
     */
    private void prepareToPay(OrderInfo orderInfo, int goodsType, String name) {
        GoodsEntity goodsEntity = new GoodsEntity();
        goodsEntity.setId(0L);
        goodsEntity.setLogoUrl("");
        goodsEntity.setName(name);
        goodsEntity.setOrderInfo(orderInfo);
        goodsEntity.setType(goodsType);
        goodsEntity.setStoreName("示例体验中心");
        goodsEntity.setPayTypes(null);
        WXPayEntryActivity.pay(mContext, goodsEntity, 14);
    }

    @Override
    public void onRefresh() {
        // Reloads the expert list. selectedMasterId is kept, so the highlight returns if the same
        // id is in the new data.
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                MyRequest request = new MyRequest(mContext);
                String json = new Gson().toJson(request);
                try {
                    return BaseNetwork.syncPost(UrlUtils.getMasterListUrl(), json, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String response) {
                dismissLoadingDialog();
                if (responseFilter(response)) {
                    return;
                }
                ArrayList<MasterInfo> masterInfos = new GsonUtil<ArrayList<MasterInfo>>() {
                }.deal(response);
                // Replaces the whole list with the new data instead of appending to it.
                adapter.setNewData(masterInfos);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Binds each expert card and handles selection. The MasterInfo is kept in the card's tag, so
     * the shared click handlers know which item was touched.
     */
    private class MyAdapter extends BaseQuickAdapter<MasterInfo, BaseViewHolder> implements View.OnClickListener, View.OnLongClickListener {

        public MyAdapter() {
            super(R.layout.item_master_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, MasterInfo item) {
            ImageView imageView = (ImageView) helper.getView(R.id.icon);
            Glide.with(MasterExplainActivity.this).load(item.getPic()).centerCrop().error(R.drawable.shape_default_image).placeholder(R.drawable.shape_default_image).into(imageView);
            helper.setText(R.id.name, item.getName());
            helper.setText(R.id.price, S.getPriceString(item.getPrice()));
            helper.setText(R.id.desc, item.getIntroduce());
            helper.getView(R.id.body).setTag(item);
            helper.getView(R.id.body).setOnClickListener(this);
            helper.getView(R.id.body).setOnLongClickListener(this);
            // Rows are recycled, so the background has to be reset in both branches. Otherwise a
            // reused row could keep the highlight of another item.
            if (item.getId() == selectedMasterId) {
                helper.getView(R.id.body).setBackgroundResource(R.drawable.selector_edit_bg);
            } else {
                helper.getView(R.id.body).setBackground(null);
            }
        }

        @Override
        public void onClick(View v) {
            MasterInfo mi = (MasterInfo) v.getTag();
            selectedMasterId = mi.getId();
            // Rebinds every row, so the old selection loses its highlight and the new one gains
            // it.
            notifyDataSetChanged();
        }

        @Override
        public boolean onLongClick(View v) {
            MasterInfo masterInfo = (MasterInfo) v.getTag();
            MasterInfoActivity.startActivity(mContext, masterInfo);
            // Returning true consumes the long press, so the tap handler does not also change the
            // selection.
            return true;
        }
    }

    /**
     * Gson fills goodsId from the record response by field name. It is a Long rather than long so
     * that a missing key is null and can be detected.
     */
    private class Goods {
        Long goodsId;
    }
}
