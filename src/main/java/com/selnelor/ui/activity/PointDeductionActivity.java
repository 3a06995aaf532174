/*
 * Lets the user choose how many points to spend against a purchase and hands that choice back to
 * the calling screen. init reads the point info, price, earlier point count and switch state from
 * the launching Intent. setData then fills the views and rule text, and calcPoints fills in the
 * largest allowed amount. verifyPoints checks the typed amount before goBack returns
 * extra_key_points and extra_key_state with RESULT_OK. mPoints is shared by these steps: -1 means
 * no usable points and 0 means none chosen.
 */
package com.selnelor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.commonlib.base.SelneLorApp;
import com.selnelor.commonlib.base.view.IBaseView;
import com.selnelor.commonlib.utils.BaseToast;
import com.selnelor.entity.pay.PointInfoEntity;
import com.selnelor.ui.BaseActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PointDeductionActivity extends BaseActivity implements View.OnClickListener, IBaseView.InitUI, CompoundButton.OnCheckedChangeListener, TextWatcher {


    /**
     * Whether deduction was on when the screen opened; it picks the branch setData takes, while
     * the result sent back reads the switch itself.
     */
    private boolean mPointState;

    /**
     * Points chosen. It starts as the caller's value, is shown as 0 when negative, and is
     * overwritten by verifyPoints before being returned.
     */
    private int mPoints = -1;
    private BigDecimal mPrice;

    private Switch mSwitch;
    private EditText mEtPointsInput;
    private TextView mTvTotalPoints, mTvRule;
    private TextView mTvTotalDeduct;
    private PointInfoEntity mPointEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // init may already have called finish; returning here keeps the title and layout code from
        // reaching the null entity.
        if (mPointEntity == null) {
            return;
        }
        initTitle();
        showContentView(R.layout.activity_point_deduction, this);
    }

    @Override
    protected void configBar() {
        whiteStatus();
    }

    /**
     * Reads all input from the Intent. The point entity is required; when it is absent, a warning
     * toast is shown and the screen closes before the other extras are read.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            mPointEntity = intent.getParcelableExtra("data");
            if (mPointEntity == null) {
                BaseToast.showCenterToast("积分信息异常", BaseToast.ShowType.worn);
                finish();
                return;
            }
            // The price extra must be a decimal string such as 12.50; later checks use only its
            // integer part.
            mPrice = new BigDecimal(intent.getStringExtra("extra_key_card_price"));
            // -1 is kept when the caller passed no point count.
            mPoints = intent.getIntExtra("extra_key_points", -1);
            // A missing state defaults to true, so deduction starts switched on.
            mPointState = intent.getBooleanExtra("extra_key_state", true);
        } else {
            finish();
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        View titleView = View.inflate(mContext, R.layout.view_title_bar_common, null);
        ImageView back = (ImageView) titleView.findViewById(R.id.page_back_arrow);
        TextView title_name = (TextView) titleView.findViewById(R.id.tv_title_name);
        title_name.setText("积分抵扣");
        back.setOnClickListener(this);
        setTitleView(titleView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_back_arrow:
                hideSoftInput(mEtPointsInput);
                finish();
                break;
            case R.id.btn_point_confirm:
                verifyPoints();
                break;
            case R.id.tv_total_deduct:
                calcPoints();
                break;
        }
    }

    /**
     * Checks the typed amount and returns it when it passes. The rules run in this order: the
     * balance must cover at least one unit of currency, and the amount must not exceed the
     * balance, must be a multiple of ratio and must not exceed the integer price times ratio. An
     * empty field returns 0. Example: ratio 100, balance 950 and price 5.90 give a cap of 500, so
     * 600 fails the price check while 500 passes.
     */
    private void verifyPoints() {
        String str = mEtPointsInput.getText().toString().trim();

        int ratio = mPointEntity.getRatio();   // 抵扣1元所需的积分
        double points = mPointEntity.getCurrent(); //总积分

        // This is double division, so with ratio 100 a balance of 99 gives 0.99 and the screen
        // returns -1 at once, whatever was typed.
        if (points / ratio < 1) {
            mPoints = -1;
            goBack();
            return;
        }

        if (!TextUtils.isEmpty(str)) {
            // parseInt throws NumberFormatException for non-digit text or for a value beyond int
            // range.
            int editPoints = Integer.parseInt(str);   //编辑框积分
            // intValue drops the fraction, so a price of 5.90 counts as 5.
            int price = mPrice.intValue();   //购买商品的总价格
            if (editPoints > points) {
                BaseToast.showCenterToast("已超过可用积分", BaseToast.ShowType.worn);
            } else if ((editPoints) % ratio != 0) {
                BaseToast.showCenterToast(String.format("使用的积分必须是%d的整数倍", ratio), BaseToast.ShowType.worn);
            } else if (editPoints > (price * ratio)) {
                BaseToast.showCenterToast("使用的积分已超过商品总价", BaseToast.ShowType.worn);
            } else {
                mPoints = editPoints;
                goBack();
            }
        } else {
            // An empty field counts as choosing no points.
            mPoints = 0;
            goBack();
        }
    }

    /**
     * Fills the field with the largest amount allowed: the smaller of the whole balance and price
     * times ratio, rounded down to a multiple of ratio. It then shows the balance left. Example:
     * ratio 4, balance 37.5 and price 20 give maxPoints 37; pricePoints 80 keeps it at 37, which
     * rounds down to 36, and the remaining balance shows as 1.50.
     */
    private void calcPoints() {
        int ratio = mPointEntity.getRatio();   // 抵扣1元所需的积分
        double points = mPointEntity.getCurrent(); //总积分

        int price = mPrice.intValue();
        //取商品总金额折算的积分与当前可用积分中较小者
        int maxPoints = (int) points;
        int pricePoints = price * ratio;
        if (pricePoints <= maxPoints) {
            maxPoints = pricePoints;
        }
        //控制每次只能为ratio整数倍   eg.4个积分 = 1元  可以输出 0, 4 8
        if (maxPoints % ratio != 0) {
            maxPoints = (maxPoints / ratio) * ratio;
        }
        String maxPointsStr = String.valueOf(maxPoints);
        mEtPointsInput.setText(maxPointsStr);
        // Puts the cursor after the inserted digits.
        mEtPointsInput.setSelection(maxPointsStr.length());

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String remainingStr = decimalFormat.format(points - maxPoints);
        mTvTotalPoints.setText(String.format(getString(R.string.curr_enable_points), remainingStr));
    }

    /**
     * Sends the chosen points and the live switch state back, so turning the switch off and
     * confirming reports false to the caller.
     */
    private void goBack() {
        hideSoftInput(mEtPointsInput);
        Intent intent = new Intent();
        intent.putExtra("extra_key_points", mPoints);
        intent.putExtra("extra_key_state", mSwitch.isChecked());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Binds views and listeners before calling setData, which needs mTvRule and the other views
     * already bound.
     */
    @Override
    public void initUi() {
        mSwitch = (Switch) findViewById(R.id.switch_point_deduction);
        mEtPointsInput = (EditText) findViewById(R.id.et_points_input);
        mTvTotalPoints = (TextView) findViewById(R.id.tv_total_points_enable);
        mTvTotalDeduct = (TextView) findViewById(R.id.tv_total_deduct);

        mTvTotalDeduct.setOnClickListener(this);
        mSwitch.setOnCheckedChangeListener(this);
        mEtPointsInput.addTextChangedListener(this);
        findViewById(R.id.btn_point_confirm).setOnClickListener(this);
        mTvRule = (TextView) findViewById(R.id.tv_points_rule);
        setData();
    }

    /**
     * Fills the rule text and the field. When deduction was on, verify decides whether the switch
     * stays usable. When it was off, the field and max button are disabled and the whole balance
     * is shown.
     */
    private void setData() {
        double canUsePoint = mPointEntity.getCanUsePoint();
        int rule = mPointEntity.getRatio();
        mTvRule.setText(String.format(getString(R.string.rule_use_point), canUsePoint, rule));
        if (mPointState) {
            boolean state = verify();
            mSwitch.setChecked(state);
            mTvTotalDeduct.setClickable(state);

            if (!state) {
                mSwitch.setEnabled(false);
                mEtPointsInput.setHint("当前无符合条件的积分可抵扣");
                mEtPointsInput.setEnabled(false);
            } else {
                // A -1 from the caller shows as 0, so the remaining balance is not raised by one.
                int shownPoints = Math.max(mPoints, 0);
                final String points_str = String.valueOf(shownPoints);
                mEtPointsInput.setText(points_str);

                DecimalFormat decimalFormat = new DecimalFormat("0.00");
                String total = decimalFormat.format(mPointEntity.getCurrent() - shownPoints);
                mTvTotalPoints.setText(String.format(getString(R.string.curr_enable_points), total));

                // Focus, cursor and keyboard are applied 500 ms later through the app's delayed
                // task, after the text above is in place.
                SelneLorApp.postTaskDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mEtPointsInput.setFocusable(true);
                        mEtPointsInput.setSelection(points_str.length());
                        showSoftInput(mEtPointsInput);
                    }
                }, 500L);
            }
        } else {
            mSwitch.setChecked(false);
            mTvTotalDeduct.setEnabled(false);
            mEtPointsInput.setEnabled(false);

            String total = new DecimalFormat("0.00").format(mPointEntity.getCurrent());
            mTvTotalPoints.setText(String.format(getString(R.string.curr_enable_points), total));
        }

    }

    /**
     * True only when the balance reaches getCanUsePoint, the minimum shown in the rule text; equal
     * values pass.
     */
    private boolean verify() {
        double canUsePoint = mPointEntity.getCanUsePoint();
        double points = mPointEntity.getCurrent();
        if (points < canUsePoint) {
            return false;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            mEtPointsInput.setEnabled(true);
            mTvTotalDeduct.setEnabled(true);
        } else {
            // Resetting the field to 0 means a confirm while switched off normally returns 0
            // points.
            mEtPointsInput.setText("0");
            mEtPointsInput.setEnabled(false);
            mTvTotalDeduct.setEnabled(false);
            mTvTotalPoints.setText(String.format(getString(R.string.curr_enable_points), mPointEntity.getCurrent()));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Strips one leading zero per change. setText fires this listener again, so 007 becomes 07
        // and then 7, while a lone 0 is kept.
        if (s != null && s.length() > 1 && s.toString().startsWith("0")) {
            CharSequence cs = s.subSequence(1, s.length());
            mEtPointsInput.setText(cs);
            mEtPointsInput.setSelection(cs.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Hides the keyboard before the base class handles back navigation.
     */
    @Override
    protected void back() {
        hideSoftInput(mEtPointsInput);
        super.back();
    }
}
