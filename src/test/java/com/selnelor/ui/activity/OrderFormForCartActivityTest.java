package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.StoreCardDetailActivityTest.follow;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.ui.fragment.CartFragmentTest;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Check out the cart: an address is needed, then the order is placed and goes to pay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderFormForCartActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** Cart → settle → pick (after adding) an address → submit; answers the pay screen's intent. */
    public static Intent checkOutTwoMasks() {
        MainActivity main = CartFragmentTest.cartWithTwoMasks();
        main.findViewById(R.id.checkbox).performClick();
        main.findViewById(R.id.buy).performClick();
        OrderFormForCartActivity form = follow(main, OrderFormForCartActivity.class);
        assertTrue(texts(form).toString(), texts(form).containsAll(Arrays.asList("订单确认", "舒缓修护面膜", "¥196.00")));
        if (texts(form).contains("请选择收货人信息")) {
            // No address chosen yet (none saved, or the default not back): the order is refused.
            form.findViewById(R.id.tv_submit_order).performClick();
            assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        }

        chooseAddress(form);
        // address, goods, then the sum after 需支付, and 提交订单 last
        java.util.List<String> shown = texts(form);
        assertEquals(Arrays.asList("江苏省 南京市 玄武区 中山路8号", "舒缓修护面膜", "¥98.00 × 2", "需支付", "¥196.00", "提交订单"),
                shown.subList(shown.indexOf("江苏省 南京市 玄武区 中山路8号"), shown.size()));
        android.view.View sum = form.findViewById(R.id.tv_pay_money); // a gap after 需支付
        assertTrue(StandIn.afterItsLabel(sum));

        form.findViewById(R.id.tv_submit_order).performClick();
        ShadowActivity.IntentForResult pay = StandIn.startedForResult(form, WXPayEntryActivity.class);
        assertEquals(WXPayEntryActivity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals(14, pay.requestCode);
        return pay.intent;
    }

    /** Picks (after adding it, when missing) the address 中山路8号 through the form's address picker. */
    public static void chooseAddress(Activity form) {
        form.findViewById(R.id.expressionClick).performClick();
        ShadowActivity.IntentForResult pick = StandIn.startedForResult(form, AddressManagerActivity.class);
        ActivityController<AddressManagerActivity> ctl = Robolectric.buildActivity(AddressManagerActivity.class, pick.intent).setup();
        AddressManagerActivity list = ctl.get();
        String address = "江苏省 南京市 玄武区 中山路8号";
        if (!StandIn.idleUntil(() -> AddressManagerActivityTest.row(list, address) != null)) {
            AddressManagerActivityTest.addAddress(list, "李四", "13900002222", "中山路8号");
            ctl.pause().resume();
            assertTrue(StandIn.idleUntil(() -> AddressManagerActivityTest.row(list, address) != null));
        }
        AddressManagerActivityTest.row(list, address).findViewById(R.id.body).performClick();
        shadowOf(form).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertTrue(texts(form).toString(), texts(form).contains(address));
    }

    /**
     * Waits for the activity to start an activity of the class (for a result); others are passed
     * over, such as the main screen's location permission request (no component).
     */
    @Test
    public void cartCheckoutNeedsAnAddressThenPlacesTheOrderForPayment() {
        Intent pay = checkOutTwoMasks();
        GoodsEntity goods = pay.getParcelableExtra("extra_key_good_entity");
        assertEquals("购物车结算", goods.getName());
        assertEquals(196.0, goods.getOrderInfo().getPrice(), 0.001);
    }
}
