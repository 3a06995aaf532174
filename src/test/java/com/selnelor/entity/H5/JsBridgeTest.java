/*
 * Checks that the object a store invitation page's WebView exposes as "JsBridge" starts the
 * payment screen for a store device only when the page passes a store id. The payment screen must
 * then show success only once the server has the order paid and the pay SDK's answer reports
 * success. payWith is shared by the two payment attempts that must not succeed: it picks a pay
 * type by its row, confirms and waits for the latest dialog to close.
 */
package com.selnelor.entity.H5;

import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.ListView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.OtherMessDetailsActivity;
import com.selnelor.ui.activity.StoreMessages;
import com.selnelor.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** A store's invitation page asks through the JS bridge to pay for a store device; the order stays unpaid until paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class JsBridgeTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    public static void payWith(WXPayEntryActivity pay, int row) {
        ListView types = pay.findViewById(R.id.lv_pay_list);
        // The row index is passed as both position and id, and getChildAt counts only rows that
        // are already laid out.
        types.performItemClick(types.getChildAt(row), row, row);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        // Waiting for the latest dialog to close means the caller checks the outcome only after
        // that dialog's work has ended.
        assertTrue(StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void devicePaymentFromAnH5PageStaysUnpaidUntilThePaymentIsConfirmed() {
        // the store's invitation page, from its push as OrderActivityTest opens it
        OtherMessDetailsActivity invitation = StoreMessages.invitationPage();
        Application app = RuntimeEnvironment.getApplication();
        JsBridge bridge = (JsBridge) shadowOf((WebView) invitation.findViewById(R.id.myrobot_webview)).getJavascriptInterface("JsBridge");

        // Without a store the page's call starts nothing.
        assertTrue(bridge.robot("{\"storeName\":\"\",\"robotName\":\"美丽机器人\",\"price\":30,\"robotType\":1,\"storeId\":\"\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(bridge.robot("{\"storeName\":\"丽人美容·人民路店\",\"robotName\":\"美丽机器人\",\"price\":30,\"robotType\":1,\"storeId\":\"1\"}"));
        WXPayEntryActivity pay = StoreMessages.next(app, WXPayEntryActivity.class);
        // The price 30 is shown with two decimals as "￥30.00".
        assertTrue(texts(pay).toString(), texts(pay).containsAll(Arrays.asList("丽人美容·人民路店", "美丽机器人", "￥30.00")));

        payWith(pay, 1);
        assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // Pay type 0 alone does not bring "支付成功"; only the confirmed payment below does.
        payWith(pay, 0);
        assertFalse(texts(pay).contains("支付成功"));

        // The test pays the order WeChat was asked for and answers as WeChat would.
        StandIn.server().markPaid(ReflectionHelpers.getField(pay, "retStrFormatNowDate"));
        // An errCode of 0 is the SDK's success code.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        pay.onResp(paid);
        assertTrue(StandIn.idleUntil(() -> texts(pay).contains("支付成功")));
    }
}
