/*
 * Robolectric tests of the order form that an H5 store notice opens through its JavaScript bridge.
 * Each test loads the notice page, takes the first store from the user's store list, and calls the
 * bridge's buy method with that store and a 1980.00 course card. It then builds the
 * PlaceOrderActivity the app starts. The first test checks the form's texts and layout and hands
 * the order to the WeChat cashier. The second switches the discount from a red packet to points,
 * then checks the order the server records and the sum the cashier shows; discount types are
 * chosen through pickDiscountType, which works on the dialog the form shows.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.H5.JsBridge;
import com.selnelor.entity.H5.JsBridgeTest;
import com.selnelor.ui.PayUseCreditActivity;
import com.selnelor.ui.SelectRedPacketActivity;
import com.selnelor.ui.pay.PlaceOrderActivity;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** A store's H5 notice page buys goods through the JS bridge; the order form shows the page's goods and their total, and goes to the cashier. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OtherMessDetailsActivityTest {

    /**
     * Only the app state is reset here; unlike the other order form tests, setUp has no login
     * step.
     */
    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void pageBuyOpensTheOrderFormWithItsGoods() {
        // invitationPage supplies the notice screen whose web view holds the registered JsBridge
        // interface used below.
        OtherMessDetailsActivity notice = StoreMessages.invitationPage();
        Application app = RuntimeEnvironment.getApplication();

        // the page's script calls JsBridge.buy() with its store as the stand-in lists the user's stores
        String store = StoreMessages.call("/store/storelist", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"}").getAsJsonArray().get(0).toString();
        ((JsBridge) shadowOf((WebView) notice.findViewById(R.id.myrobot_webview)).getJavascriptInterface("JsBridge"))
                .buy("{\"store\":" + store + ",\"goods\":{\"id\":501,\"type\":1,\"num\":1,"
                        + "\"name\":\"补水护理疗程卡（10次）\",\"singlePrice\":\"1980.00\",\"totalPrice\":1980}}");
        // The form is built from the activity the application was asked to start after buy.
        PlaceOrderActivity form = StoreMessages.next(app, PlaceOrderActivity.class);
        // Java evaluates the message argument before idleUntil runs, so on failure it shows the
        // texts from before the wait, not after it.
        assertTrue(StandIn.texts(form.getWindow().getDecorView()).toString(), StandIn.idleUntil(() -> StandIn.texts(form.getWindow().getDecorView())
                .containsAll(Arrays.asList("补水护理疗程卡（10次）", "¥1980.00", "购买数量：1", "总金额：¥1980.00", "地址：人民路88号", "电话：025-84000001"))));

        // the title bar reads 返回, then 确认订单, on one row; no countdown shows before paying
        View back = form.findViewById(R.id.left_action_btn), title = form.findViewById(R.id.title_text);
        // A shared top and a title starting right of the back button's right edge put both on one
        // row, with the title after 返回.
        assertTrue(back.getTop() == title.getTop() && title.getLeft() > back.getRight());
        assertFalse(form.findViewById(R.id.tv_count_down).isShown());
        // 去支付 stands by the price; each amount after its label
        assertEquals(Arrays.asList("总金额：¥1980.00", "去支付"), StandIn.texts((View) form.findViewById(R.id.linear_go_to_pay).getParent()));
        // indexOfSubList finds 商品金额 immediately followed by its amount; this amount is written
        // with one decimal, ¥1980.0, unlike the total.
        assertTrue(Collections.indexOfSubList(StandIn.texts(form.getWindow().getDecorView()), Arrays.asList("商品金额", "¥1980.0")) >= 0);
        // each discount row reads as one line: its label, then the type and 请选择
        View please = form.findViewById(R.id.tv_please_select), type = form.findViewById(R.id.tv_disount_type), status = form.findViewById(R.id.tv_discount_status);
        // Each row's first child is taken as its label, so these checks rely on the label being
        // the row's first child.
        View typeLabel = ((ViewGroup) please.getParent()).getChildAt(0), label = ((ViewGroup) type.getParent()).getChildAt(0);
        assertTrue(please.getTop() == typeLabel.getTop() && please.getLeft() > typeLabel.getRight());
        // Equal tops keep the row on one line, and the edge comparisons require label, type and
        // status to run left to right with no overlap.
        assertTrue(label.getTop() == type.getTop() && type.getTop() == status.getTop() && label.getRight() < type.getLeft() && type.getRight() < status.getLeft());

        // paying hands the cashier the order; it stays unpaid (WeChat is not installed)
        form.findViewById(R.id.linear_go_to_pay).performClick();
        // The cashier is built from the intent the form started for WXPayEntryActivity.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, StandIn.started(WXPayEntryActivity.class)).setup().get();
        assertTrue(StandIn.texts(pay.getWindow().getDecorView()).toString(), StandIn.texts(pay.getWindow().getDecorView())
                .containsAll(Arrays.asList("丽人美容·人民路店", "补水护理疗程卡（10次）", "￥1980.00")));
        JsBridgeTest.payWith(pay, 0);
        // With no payment completed, the cashier must not show 支付成功.
        assertFalse(StandIn.texts(pay.getWindow().getDecorView()).contains("支付成功"));
    }

    /**
     * Chooses a red packet, then points, and checks that the total follows only the latest choice
     * at each step.
     */
    @Test
    public void switchingFromTheRedPacketToPointsPaysWithThePointsOnly() {
        OtherMessDetailsActivity notice = StoreMessages.invitationPage();
        Application app = RuntimeEnvironment.getApplication();
        String store = StoreMessages.call("/store/storelist", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"}").getAsJsonArray().get(0).toString();
        ((JsBridge) shadowOf((WebView) notice.findViewById(R.id.myrobot_webview)).getJavascriptInterface("JsBridge")).buy("{\"store\":" + store + ",\"goods\":{\"id\":501,\"type\":1,\"num\":1,"
                + "\"name\":\"补水护理疗程卡（10次）\",\"singlePrice\":\"1980.00\",\"totalPrice\":1980}}");
        PlaceOrderActivity form = StoreMessages.next(app, PlaceOrderActivity.class);
        // Waiting for the full price lets the form finish loading before a discount type is
        // picked.
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(form.getWindow().getDecorView()).contains("总金额：¥1980.00")));

        // 红包, then 抵扣 opens the red-packet picker; tapping its row (the seed's 20-yuan packet) hands the form the packet
        pickDiscountType(form, "红包");
        // With a type chosen, this row opens that type's picker: the red packet picker here, the
        // points screen further down.
        form.findViewById(R.id.rl_item_select_discount).performClick();
        SelectRedPacketActivity reds = Robolectric.buildActivity(SelectRedPacketActivity.class, StandIn.started(SelectRedPacketActivity.class)).setup().get();
        // The usable packet list sits inside the picker's first fragment, so it is found through
        // the support fragment manager rather than the activity.
        ListView usable = reds.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.xlv_red_packet_unused);
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(usable).containsAll(Arrays.asList("20", "丽人美容·人民路店"))));
        shadowOf(usable).clickFirstItemContainingText("丽人美容·人民路店");
        // 1980.00 minus the 20-yuan packet gives 1960.00.
        assertTrue(StoreMessages.shows(form, "总金额：¥1960.00"));

        // then 积分抵扣 instead: 200 of the user's 200 points, at 100 a yuan
        pickDiscountType(form, "积分抵扣");
        // Switching the type drops the chosen packet, so the total returns to 1980.00 before any
        // points are entered.
        assertTrue(StoreMessages.shows(form, "总金额：¥1980.00"));
        form.findViewById(R.id.rl_item_select_discount).performClick();
        PayUseCreditActivity credit = Robolectric.buildActivity(PayUseCreditActivity.class, StandIn.started(PayUseCreditActivity.class)).setup().get();
        assertTrue(StoreMessages.shows(credit, "满200分可用，使用积分是100的整数倍"));
        ((EditText) credit.findViewById(R.id.edt_credit)).setText("200");
        // 200 points at 100 a yuan show as 2.00元 as soon as they are typed, before confirming.
        assertTrue(StoreMessages.shows(credit, "2.00元"));
        credit.findViewById(R.id.bt_use_credit).performClick();
        // 1980.00 minus 2.00 gives 1978.00.
        assertTrue(StoreMessages.shows(form, "总金额：¥1978.00"));

        // the order sent carries the points only (not the red packet too), so the cashier asks what the form shows
        String mine = "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"}";
        // The count of the user's orders before paying lets the wait below notice the new one.
        int before = StoreMessages.call("/mporder/list", mine).getAsJsonArray().size();
        form.findViewById(R.id.linear_go_to_pay).performClick();
        assertTrue(StandIn.idleUntil(() -> StoreMessages.call("/mporder/list", mine).getAsJsonArray().size() > before));
        // The first entry of the list is read as the order just placed, and its totalPrice must
        // match the form's total.
        assertEquals("1978.00", StoreMessages.call("/mporder/list", mine).getAsJsonArray().get(0).getAsJsonObject().get("totalPrice").getAsString());
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, StandIn.started(WXPayEntryActivity.class)).setup().get();
        // The cashier writes its sum with the fullwidth ￥ sign, unlike the form's ¥.
        assertTrue(StandIn.texts(pay.getWindow().getDecorView()).toString(), StandIn.texts(pay.getWindow().getDecorView()).contains("￥1978.00"));
    }

    /**
     * Opens the discount-type dialog and taps the first row whose text contains the name.
     * getLatestDialog returns the most recently shown dialog, so the lookup must follow the click
     * directly.
     */
    private static void pickDiscountType(PlaceOrderActivity form, String name) {
        form.findViewById(R.id.rl_item_select_discount_type).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_dialog_discount)).clickFirstItemContainingText(name);
    }
}
