/*
 * Screen for adding a delivery address or editing one passed as the "data" extra, where a null
 * extra means add mode. The fields are prefilled from the existing address. The region comes from
 * a three-level province, city and area picker, whose data is fetched once, cached on
 * MyApp.app.cityData, and flattened into parallel code and name lists. pCode, cCode and dCode are
 * shared by the prefill, the picker and the save step. Saving checks the fields, posts JSON on a
 * background thread, and closes the screen on success.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.selnelor.MyApp;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.AddressC;
import com.selnelor.entity.AddressD;
import com.selnelor.entity.AddressP;
import com.selnelor.entity.AddressReq;
import com.selnelor.entity.CustomerAddress;
import com.selnelor.entity.base.Request;
import com.selnelor.ui.BaseActivity;
import com.selnelor.ui.widget.switchButton.SwitchButton;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 添加或修改收货地址
 *
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI {

    private SwitchButton switchButton;
    /**
     * Written by the picker's change listener only when it is non-null.
     */
    private TextView city_title;
    private TextView selectAddress;
    private EditText contact;
    private EditText mobile;
    private EditText address;
    
    /**
     * Codes of the chosen region; they come from the edited address or from the picker. Save
     * requires pCode and sends only dCode.
     */
    private String pCode;
    private String cCode;
    private String dCode;
    private OptionsPickerView optionsPickerView;
    /**
     * Indexed as [province][city][area], in the same order as the name lists below, so one picker
     * position addresses both.
     */
    private ArrayList<String> provinceCodes;
    private ArrayList<ArrayList<String>> cityCodes;
    private ArrayList<ArrayList<ArrayList<String>>> areaCodes;

    private ArrayList<String> pName;
    private ArrayList<ArrayList<String>> cName;
    private ArrayList<ArrayList<ArrayList<String>>> dName;

    /**
     * Null in add mode; it sets the title, the prefill and whether an addressUuid is sent.
     */
    private CustomerAddress customerAddress;

    /**
     * Pass null to open the screen in add mode.
     */
    public static void startActivity(Context context, CustomerAddress customerAddress){
        Intent intent = new Intent(context,AddAddressActivity.class);
        intent.putExtra("data",customerAddress);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the title bar is built, because the title text depends on it.
        customerAddress = (CustomerAddress) getIntent().getSerializableExtra("data");
        initLoadingView();
        initEmptyView();
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_add_address, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backArrow = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView right_text = (TextView) view.findViewById(R.id.tv_right_text);
        right_text.setText("保存");
        right_text.setVisibility(View.VISIBLE);
        right_text.setTextColor(getResources().getColor(R.color.color_d43c33));
        right_text.setOnClickListener(this);
        TextView title_tv = (TextView) view.findViewById(R.id.tv_title_name);
        title_tv.setText(customerAddress != null ? "编辑收货地址" : "添加收货地址");
        backArrow.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddAddressActivity.this.finish();
            }
        });
        return view;
    }

    @Override
    public void initUi() {
        contact = (EditText) findViewById(R.id.contact);
        mobile = (EditText) findViewById(R.id.mobile);
        selectAddress = (TextView) findViewById(R.id.selectAddress);
        address = (EditText) findViewById(R.id.address);
        switchButton = (SwitchButton) findViewById(R.id.switchButton);
        // Resets the switch; notifyDataChanged then sets it from isDefault when editing.
        switchButton.setChecked(false);
        notifyDataChanged();
        findViewById(R.id.selectAddressView).setOnClickListener(this);
    }

    @SuppressLint("SetTextI18n")
    private void notifyDataChanged() {
        if (customerAddress != null){
            contact.setText(customerAddress.getContanct());
            mobile.setText(customerAddress.getMobile());
            selectAddress.setText(customerAddress.getProvinceName()+" "+customerAddress.getCityName() + " "+customerAddress.getAreaName());
            pCode  = customerAddress.getProvinceCode();
            cCode  = customerAddress.getCityCode();
            dCode  = customerAddress.getAreaCode();
            address.setText(customerAddress.getAddress());
            switchButton.setChecked(customerAddress.getIsDefault() == 1);
        } else {
            contact.setText("");
            mobile.setText("");
            address.setText("");
            selectAddress.setText("");
            switchButton.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_text:
                doSave();
                break;
            case R.id.selectAddressView:
                // Opens the picker at once if region data is loaded; otherwise getPCANet fetches
                // it and opens the picker after parsing.
                if (S.isNotEmpty(provinceCodes) && S.isNotEmpty(cityCodes) && S.isNotEmpty(areaCodes)){
                    showAddressDialog();
                } else {
                    getPCANet();
                }
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSave() {
        final String contact_text = contact.getText().toString().trim();
        if (TextUtils.isEmpty(contact_text)){
            showToast("收货人不能为空");
            return;
        }
        final String mobile_text = mobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile_text)){
            showToast("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(pCode)){
            showToast("请选择所在地区");
            return;
        }
        final String address_text = address.getText().toString().trim();
        if (TextUtils.isEmpty(address_text)){
            showToast("详细地址不能为空");
            return;
        }
        final boolean isDefault = switchButton.isChecked();
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                AddressReq request = new AddressReq(mContext);
                // An empty uuid is sent for a new address, and the existing uuid when editing.
                request.setAddressUuid(customerAddress == null ? "" : customerAddress.getAddressUuid());
                request.setContanct(contact_text);
                request.setMobile(mobile_text);
                // Only the area code is sent; the province and city codes stay on this screen.
                request.setAdCode(dCode);
                request.setAddress(address_text);
                request.setIsDefault(isDefault ? "1" : "0");
                String json = new Gson().toJson(request);
                // Stays null if the post throws, which onPostExecute treats as a failure.
                String response = null;
                try {
                    response = BaseNetwork.syncPost(UrlUtils.getAllSaveAddressUrl(), json ,true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)){
                    // responseFilter returning true is treated as a failed save.
                    if (responseFilter(result)){
                        onError();
                    } else {
                        onResponse();
                    }
                }else{
                    onError();
                }
            }

            private void onError() {
                dismissLoadingDialog();
                showToast("保存失败，请检查网络");
            }
            private void onResponse() {
                dismissLoadingDialog();
                showToast("保存成功");
                // The screen closes only after a successful save.
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Preselects the current codes. indexOf gives -1 for a code not in the list, for example null
     * pCode in add mode, and Math.max clamps it to 0. The city code is searched only among the
     * chosen province's cities, and the area code only within that city.
     */
    private void showAddressDialog(){
        int p_position = provinceCodes.indexOf(pCode);
        p_position = Math.max(p_position,0);
        int c_position = cityCodes.get(p_position).indexOf(cCode);
        c_position = Math.max(c_position,0);
        int d_position = areaCodes.get(p_position).get(c_position).indexOf(dCode);
        d_position = Math.max(d_position,0);
        optionsPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                pCode = provinceCodes.get(options1);
                // Picker positions index the code lists directly, because codes and names were
                // built in the same order.
                cCode = cityCodes.get(options1).get(option2);
                dCode = areaCodes.get(options1).get(option2).get(options3);

                String pn = pName.get(options1);
                String cn = cName.get(options1).get(option2);
                String dn = dName.get(options1).get(option2).get(options3);

                selectAddress.setText(String.format("%s %s %s", pn, cn, dn));
            }
        })
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Only updates a title view when one is set.
                        if (city_title != null){
                            String p = pName.get(options1);
                            String c = cName.get(options1).get(options2);
                            String d = dName.get(options1).get(options2).get(options3);
                            city_title.setText(String.format("%s %s %s", p, c, d));
                        }
                    }
                })
                .isDialog(false)
                .isCenterLabel(false)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.parseColor("#eeeeee"))
                .setCancelColor(Color.GRAY)
                .setSubmitColor(getResources().getColor(R.color.color_d43c33))
                .setContentTextSize(15)
                .setSubCalSize(14)
                .setSelectOptions(p_position,c_position,d_position)
                .isRestoreItem(true)
                .build();
        // The picker shows the name lists, while onOptionsSelect maps the same positions back to
        // codes.
        optionsPickerView.setPicker(pName, cName, dName);//添加数据
        optionsPickerView.show();
    }

    @SuppressLint("StaticFieldLeak")
    private void getPCANet(){
        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                if (TextUtils.isEmpty(MyApp.app.cityData)){
                    Request request = new Request(mContext);
                    String json = new Gson().toJson(request);
                    try {
                        return BaseNetwork.syncPost(UrlUtils.getAllAreaList(), json, true);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return MyApp.app.cityData;
            }

            @Override
            protected void onPostExecute(String result) {
                if (S.isNotEmpty(result)){
                    if (responseFilter(result)){
                        onError();
                    } else {
                        // Caches the raw response app-wide, so later opens of this screen skip the
                        // network request.
                        MyApp.app.cityData = result;
                        ArrayList<AddressP> p = new GsonUtil<ArrayList<AddressP>>(){}.deal(result);
                        onResponse(p);
                    }
                }else{
                    onError();
                }
            }

            private void onError() {
                dismissLoadingDialog();
                showToast("获取省市县数据失败，请检查网络");
            }
            private void onResponse(ArrayList<AddressP> p) {
                dismissLoadingDialog();
                // Flattens the parsed tree into parallel lists. For example, province P with city
                // C and areas D1 and D2 gives provinceCodes [P], cityCodes [[C]] and areaCodes
                // [[[D1, D2]]], with the names in matching slots.
                provinceCodes = new ArrayList<>(p.size());
                cityCodes = new ArrayList<>(p.size());
                areaCodes = new ArrayList<>(p.size());

                pName = new ArrayList<>(p.size());
                cName = new ArrayList<>(p.size());
                dName = new ArrayList<>(p.size());
                ArrayList<String> cNames;
                ArrayList<String> cCodes;
                ArrayList<String> dCodes;
                ArrayList<String> dNames;
                ArrayList<ArrayList<String>> dCodeList;
                ArrayList<ArrayList<String>> dNameList;

                for (AddressP addressP : p) {
                    provinceCodes.add(addressP.getProvinceCode());
                    pName.add(addressP.getProvinceName());

                    cNames = new ArrayList<>(addressP.getCityList().size());
                    cCodes = new ArrayList<>(addressP.getCityList().size());
                    dCodeList = new ArrayList<>(addressP.getCityList().size());
                    dNameList = new ArrayList<>(addressP.getCityList().size());

                    for (AddressC addressC : addressP.getCityList()) {
                        cNames.add(addressC.getCityName());
                        cCodes.add(addressC.getCityCode());

                        dNames = new ArrayList<>(addressC.getAreaList().size());
                        dCodes = new ArrayList<>(addressC.getAreaList().size());

                        for (AddressD addressD : addressC.getAreaList()){
                            dNames.add(addressD.getAreaName());
                            dCodes.add(addressD.getAreaCode());
                        }
                        dCodeList.add(dCodes);
                        dNameList.add(dNames);
                    }
                    cityCodes.add(cCodes);
                    cName.add(cNames);
                    areaCodes.add(dCodeList);
                    dName.add(dNameList);
                }

                // An empty province list leaves the picker closed with no message.
                if (S.isNotEmpty(provinceCodes) && S.isNotEmpty(cityCodes) && S.isNotEmpty(areaCodes))
                    showAddressDialog();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }




}
