package com.selnelor.wxapi;

import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayAnswer;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.ui.activity.OrderFormForCartActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Pay a placed order; WeChat and Alipay leave it unpaid, a payment made by the test shows paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class WXPayEntryActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @After
    public void unpaid() {
        AlipayAnswer.set("6001");
    }

    static void payWith(WXPayEntryActivity pay, int row) {
        ListView types = pay.findViewById(R.id.lv_pay_list);
        types.performItemClick(types.getChildAt(row), row, row);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void payingACheckedOutCartStaysUnpaidWithWeChatAndAlipay() {
        Intent intent = OrderFormForCartActivityTest.checkOutTwoMasks();
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        assertTrue(texts(pay).toString(), texts(pay).containsAll(java.util.Arrays.asList("支付订单", "订单编号", "剩余支付时间", "购物车结算", "微信", "支付宝")));
        assertFalse(texts(pay).contains("完成")); // no stray 完成 that nothing handles
        // each label just before its value
        List<String> shown = texts(pay);
        GoodsEntity goods = intent.getParcelableExtra("extra_key_good_entity");
        assertEquals(goods.getOrderInfo().getCode(), shown.get(shown.indexOf("订单编号") + 1));
        assertEquals(((TextView) pay.findViewById(R.id.tv_count_time)).getText().toString(), shown.get(shown.indexOf("剩余支付时间") + 1));
        assertEquals(((TextView) pay.findViewById(R.id.btn_confirm_pay)).getText().toString(), shown.get(shown.size() - 1)); // pay comes last
        // the pay list takes its rows' room, and pay shows on the first screen
        ListView types = pay.findViewById(R.id.lv_pay_list);
        assertEquals(types.getHeight(), types.getChildAt(types.getChildCount() - 1).getBottom());
        Rect seen = new Rect();
        assertTrue(pay.findViewById(R.id.btn_confirm_pay).getGlobalVisibleRect(seen) && seen.height() == pay.findViewById(R.id.btn_confirm_pay).getHeight());
        // on a phone: the second pay type and the screen's last text
        assertTrue(StandIn.reachable(types.getChildAt(1)) && StandIn.reachable(pay.findViewById(R.id.tv_store_name)));
        // a pay type's check mark, name and logo stand on one line
        View row = types.getChildAt(1);
        assertEquals(row.findViewById(R.id.iv_pay_type_check).getTop(), row.findViewById(R.id.iv_logo_pay_type).getTop());
        assertTrue(row.findViewById(R.id.iv_logo_pay_type).getLeft() > row.findViewById(R.id.tv_pay_name).getRight()); // a gap before the logo

        payWith(pay, 1);
        assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        payWith(pay, 0);
        // WeChat is not installed: the prepay comes back and nothing is paid.
        assertTrue(StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(texts(pay).contains("支付成功"));
        assertFalse(pay.isFinishing());
    }

    @Test
    public void anOrderPaidFromTheTestShowsThePaidResult() {
        Intent intent = OrderFormForCartActivityTest.checkOutTwoMasks();
        GoodsEntity goods = intent.getParcelableExtra("extra_key_good_entity");
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        AlipayAnswer.set("9000");
        payWith(pay, 1);
        assertTrue(StandIn.idleUntil(() -> texts(pay).contains("支付成功")));
        assertTrue(texts(pay).contains(goods.getOrderInfo().getCode()));
        // each value after its label with a gap; 完成 is a button
        assertTrue(texts(pay).toString(), Collections.indexOfSubList(texts(pay), Arrays.asList("订单编号", goods.getOrderInfo().getCode(),
                "商品名称", goods.getName(), "支付时间")) >= 0);
        for (int id : new int[]{R.id.tv_pay_success_billno, R.id.tv_pay_success_name, R.id.tv_pay_success_time}) {
            View value = pay.findViewById(id);
            assertTrue(StandIn.afterItsLabel(value));
        }
        View done = pay.findViewById(R.id.btn_close_pay);
        assertTrue(done.getBackground() != null && done.getPaddingLeft() > 0 && done.getPaddingTop() > 0);
        // the success panel stands alone: opaque, over the pay types, the time left and the pay button
        View panel = pay.findViewById(R.id.vs_pay_success_inflate);
        assertTrue(panel.getBackground() instanceof ColorDrawable && panel.getBackground().getAlpha() == 255);
        Rect over = new Rect();
        panel.getGlobalVisibleRect(over);
        for (int id : new int[]{R.id.lv_pay_list, R.id.tv_pay_time_dec, R.id.btn_confirm_pay}) {
            Rect under = new Rect();
            pay.findViewById(id).getGlobalVisibleRect(under);
            assertTrue(over.contains(under));
        }
    }
}
