/*
 * Lets the user request a withdrawal to an Alipay account. onCreate builds the title bar and
 * content, then initNet fetches the saved account on a background thread and fills in the name,
 * account and available-balance views. initUi must run before those views are used: it wires the
 * submit button to doSubmit and makes this activity the amount field's TextWatcher.
 * afterTextChanged enables the button only for whole amounts in range, and doSubmit checks the
 * inputs again before it posts the request and closes the screen on success. Amounts are typed in
 * yuan and are sent and received in hundredths.
 */
package com.selnelor.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selnelor.R;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.GsonUtil;
import com.selnelor.entity.CashAccount;
import com.selnelor.entity.CashAccountRequest;
import com.selnelor.ui.BaseActivity;
import com.selnelor.utils.S;
import com.selnelor.utils.UrlUtils;

import java.io.IOException;

/**
 * 支付宝提现界面。<br>
 */
public class TakeMoneyByZFBActivity extends BaseActivity implements IBaseView.InitUI, View.OnClickListener, TextWatcher {

    /**
     * Lowest whole-yuan amount that enables the submit button in afterTextChanged; changing it
     * does not change doSubmit, which checks 10 and 1000 directly.
     */
    private static final int MIN_MONEY_YUAN = 10;

    private TextView submit;
    private EditText name;
    private EditText account;
    private TextView canApplyCash;
    private EditText money;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, TakeMoneyByZFBActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleView(initTitleBar());
        showContentView(R.layout.activity_take_money_by_zfb, this);
        initNet();
    }

    @SuppressLint("StaticFieldLeak")
    private void initNet() {
        // Runs the request on the shared thread pool, so it does not queue behind serial
        // AsyncTasks; onPostExecute then handles the result on the main thread.
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                String json = null;
                CashAccountRequest request = new CashAccountRequest(mContext);
                // The same type value is set on the withdrawal request in doSubmit.
                request.setType(1);
                String p = new Gson().toJson(request);
                try {
                    // On an IOException json stays null and is passed on to onPostExecute as is.
                    json = BaseNetwork.syncPost(UrlUtils.getCashAccountUrl(), p, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected void onPostExecute(String json) {
                // When responseFilter returns true, the form is left unfilled.
                if(responseFilter(json)){
                    return;
                }
                GsonUtil<CashAccount> util = new GsonUtil<CashAccount>(){};
                CashAccount cashAccount = util.deal(json);
                if(account != null){
                    name.setText(cashAccount.getRealName());
                    Editable editable = name.getText();
                    // Moves the cursor to the end of the prefilled name, so further typing appends
                    // to it.
                    Selection.setSelection(editable, editable.length());
                    account.setText(cashAccount.getAccount());
                    // The balance arrives in hundredths of a yuan; for example, 12345 becomes
                    // 123.45 and shows as 可提现金额为123.45元.
                    double amount = cashAccount.getAfterAmount() * 1.0 / 100;
                    canApplyCash.setText(String.format("可提现金额为%.2f元",amount));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    private View initTitleBar() {
        View view = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView backBtn = (ImageView) view.findViewById(R.id.page_back_arrow);
        TextView tvRight = (TextView) view.findViewById(R.id.tv_right_text);
        tvRight.setVisibility(View.INVISIBLE);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_name);
        tvTitle.setText("支付宝提现");
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return view;
    }

    @Override
    public void initUi() {
        submit = (TextView) findViewById(R.id.take);
        submit.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        account = (EditText) findViewById(R.id.account);
        canApplyCash = (TextView) findViewById(R.id.canApplyCash);
        money = (EditText) findViewById(R.id.money);
        money.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.take){
            doSubmit();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void doSubmit() {
        String moneyStr = money.getText().toString().trim();
        if(TextUtils.isEmpty(moneyStr)){
            showToast("请输入提现金额");
            return;
        }
        double m = 0;
        try {
            // If parsing fails, m stays 0, which fails the range check below and shows the range
            // message.
            m = Double.parseDouble(moneyStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Truncates to whole yuan, so 10.9 is sent as 10, while 9.99 becomes 9 and is rejected.
        final long money = (long) m;
        if (money < 10 || money > 1000) {
            String msg1 = "提现金额需大于等于10";
            String msg2 = "小于等于1000";
            showToast(msg1+msg2);
            return;
        }

        final String accountText = account.getText().toString().trim();
        if(TextUtils.isEmpty(accountText)){
            showToast("请输入账户");
            return;
        }
        final String nameText = name.getText().toString().trim();
        if(TextUtils.isEmpty(nameText)){
            showToast("请输入姓名");
            return;
        }

        new AsyncTask<Void,Void,String>(){
            @Override
            protected void onPreExecute() {
                showLoadingDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                String json = null;
                // Converts whole yuan to hundredths for the server; for example, 50 becomes 5000.
                final long d = money * 100;
                CashAccountRequest request = new CashAccountRequest(mContext);
                request.setType(1);
                request.setApplyCashAmount(d);
                request.setAccount(accountText);
                request.setRealName(nameText);
                String p = new Gson().toJson(request);
                try {
                    json = BaseNetwork.syncPost(UrlUtils.addCashApplyUrl(), p, true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return json;
            }

            @SuppressLint("DefaultLocale")
            @Override
            protected void onPostExecute(String json) {
                // The dialog is closed before the filter check, so it also goes away when the
                // response is null or filtered.
                dismissLoadingDialog();
                if(responseFilter(json)){
                    return;
                }
                String message = "申请提现成功，请等待审核";
                showToast(message);
                // Only a response that passes the filter closes the screen; otherwise the typed
                // form stays so the user can submit again.
                finish();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if(S.isNotEmpty(s.toString())){
            try {
                // Only plain integers can enable the button; text such as 10.5 throws here, is
                // caught, and falls through to disable it.
                int m = Integer.parseInt(s.toString());
                if(m >= MIN_MONEY_YUAN && m <= 1000){
                    submit.setEnabled(true);
                    submit.setTextColor(Color.WHITE);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Reached for empty text, non-integers and out-of-range values.
        submit.setEnabled(false);
        submit.setTextColor(Color.GRAY);
    }
}
