/*
 * Robolectric tests of the buy-now order form opened from a store card's detail screen. Each test
 * taps the detail's buy button and waits for the form's discount rows to fill. It then opens one
 * discount picker from the discount list, builds that picker from the intent the form started for
 * a result, and passes the picker's result back to the form by hand. Once an address is picked
 * through chooseAddress, submitting starts the pay screen, whose GoodsEntity extra must carry the
 * discounted price. The navigation helpers are shared with the store card detail and cart checkout
 * tests.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.OrderFormForCartActivityTest.chooseAddress;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.follow;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.openDetailFromOutfit;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Buy one goods now from its detail: points deduction (with its rules) or a red packet, address, then pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderFormActivityTest {

    /**
     * Runs before each test: StandIn.freshApp, then a login as the demo phone, so both tests start
     * from the same logged-in state.
     */
    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /**
     * Overrides the class's tall 400x1600dp screen with a phone-sized one, which is what gives the
     * reachability check below its meaning.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void buyNowWithPointsDeductionAndAnAddressGoesToPay() {
        StoreCardDetailActivity detail = openDetailFromOutfit();
        detail.findViewById(R.id.tv_order_instance).performClick();
        OrderFormActivity form = follow(detail, OrderFormActivity.class);
        // The points hint appears only after the form loads, so the test idles until it shows; a
        // false result from idleUntil fails the assertion.
        assertTrue(StandIn.idleUntil(() -> texts(form).contains("有可用积分 200.0")));
        assertTrue(texts(form).containsAll(Arrays.asList("舒缓修护面膜", "需支付 ￥98.00", "有可用红包")));

        // the address comes first: the old form's button, input and pay button above it stay hidden
        assertEquals(0, form.findViewById(R.id.expressionView).getTop());
        ListView discounts = form.findViewById(R.id.lv_discount_list);
        // on a phone: the pay sum and the whole discount list, the form's last control
        assertTrue(StandIn.reachable(form.findViewById(R.id.tv_pay_money)) && StandIn.reachable(discounts));
        // Row 1 is the points row and row 0 the red packet row, matching the order 红包, 积分抵扣 in the
        // list checked after the redraw.
        discounts.performItemClick(discounts.getChildAt(1), 1, 1);
        ShadowActivity.IntentForResult points = StandIn.startedForResult(form, PointDeductionActivity.class);
        PointDeductionActivity deduct = Robolectric.buildActivity(PointDeductionActivity.class, points.intent).setup().get();
        assertEquals(Arrays.asList("积分抵扣", "积分抵扣", "0", "全部抵扣", "当前可用积分：200.00", "本单最多可用200.0积分（100积分抵1元）", "确定"), texts(deduct));
        EditText input = deduct.findViewById(R.id.et_points_input);
        // 150 is refused first because it is not a multiple of 100, even though it is below the
        // 200 points available.
        input.setText("150");
        deduct.findViewById(R.id.btn_point_confirm).performClick();
        assertEquals("使用的积分必须是100的整数倍", ShadowToast.getTextOfLatestToast());
        // 300 is a multiple of 100 but above the 200 points available, so it hits the second rule
        // instead.
        input.setText("300");
        deduct.findViewById(R.id.btn_point_confirm).performClick();
        assertEquals("已超过可用积分", ShadowToast.getTextOfLatestToast());
        // 200 passes both rules; at 100 points a yuan it is worth 2 yuan.
        input.setText("200");
        deduct.findViewById(R.id.btn_point_confirm).performClick();
        // Activities built separately under Robolectric do not pass results to each other, so the
        // deduction screen's result code and intent are handed to the form under the original
        // request intent.
        shadowOf(form).receiveResult(points.intent, shadowOf(deduct).getResultCode(), shadowOf(deduct).getResultIntent());
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the discount rows redraw
        // 98.00 minus the 2.00 from 200 points gives 96.00, and the red packet row is left with
        // only its label.
        assertEquals(Arrays.asList("订单确认", "请选择收货人信息", "舒缓修护面膜", "￥98.00", "红包", "积分抵扣", "-2.00", "需支付 ￥96.00", "提交订单"), texts(form));

        chooseAddress(form);
        form.findViewById(R.id.tv_submit_order).performClick();
        // The pay screen is started for a result, and its goods extra is read under the key
        // extra_key_good_entity.
        GoodsEntity goods = StandIn.startedForResult(form, WXPayEntryActivity.class).intent.getParcelableExtra("extra_key_good_entity");
        assertEquals("舒缓修护面膜", goods.getName());
        // The price string keeps the fullwidth ￥ sign and the two decimals of the sum the form
        // showed.
        assertEquals("￥96.00", goods.getOrderInfo().getPriceString());
    }

    /** The red packet picked on the form is taken off the price the order is placed at. */
    @Test
    public void aRedPacketPickedOnTheFormLowersThePriceOfTheOrder() {
        StoreCardDetailActivity detail = openDetailFromOutfit();
        detail.findViewById(R.id.tv_order_instance).performClick();
        OrderFormActivity form = follow(detail, OrderFormActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(form).contains("有可用红包")));

        ListView discounts = form.findViewById(R.id.lv_discount_list);
        // Row 0 opens the red packet picker rather than the points screen.
        discounts.performItemClick(discounts.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult pick = StandIn.startedForResult(form, MyRedPacketActivity.class);
        MyRedPacketActivity reds = Robolectric.buildActivity(MyRedPacketActivity.class, pick.intent).setup().get();
        // The first argument is the failure message, so a failing check prints the picker's texts.
        assertTrue(texts(reds).toString(), texts(reds).containsAll(Arrays.asList("选择红包", "￥20.00", "丽人美容·人民路店")));
        // no stray 规则, 查看过期红包, grey back square or loading image of the old screen
        assertFalse(texts(reds).toString(), texts(reds).contains("规则") || texts(reds).contains("查看过期红包")
                || reds.findViewById(R.id.left_action_btn).isShown() || reds.findViewById(R.id.loading_image).isShown());
        // Tapping the packet row selects it; its result is then passed back by hand, as in the
        // points test.
        reds.findViewById(R.id.rl_red_item).performClick();
        shadowOf(form).receiveResult(pick.intent, shadowOf(reds).getResultCode(), shadowOf(reds).getResultIntent());
        // the points do not stack with a red packet: their row goes blank (a hint)
        assertTrue(StandIn.idleUntil(() -> texts(form).containsAll(Arrays.asList("-20", "需支付 ￥78.00"))
                && !texts(form).contains("有可用积分 200.0")));

        chooseAddress(form);
        form.findViewById(R.id.tv_submit_order).performClick();
        GoodsEntity goods = StandIn.startedForResult(form, WXPayEntryActivity.class).intent.getParcelableExtra("extra_key_good_entity");
        // ￥78.00 is 98.00 minus the 20.00 red packet, the same sum the form showed before
        // submitting.
        assertEquals("￥78.00", goods.getOrderInfo().getPriceString());
    }
}
