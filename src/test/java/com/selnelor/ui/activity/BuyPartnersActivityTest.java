/*
 * Buys a partner package from the partner income centre. The package screen leads to an order form
 * with the address and items, then to WXPayEntryActivity. A failed payment leaves yinpaiView
 * hidden, and marking the order paid on the StandIn server makes it show 银牌. The centre is opened
 * afresh after each step because the tier is only read when it loads.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Buy a partner package; only a paid order makes the user a partner. */
@RunWith(RobolectricTestRunner.class)
public class BuyPartnersActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void packageOrderStaysUnpaidUntilPaidThenGrantsTheTier() {
        String phone = StandIn.newUser("");
        // An address is added first, so that the order form has a name and phone to show.
        PartnerSteps.addAddress(phone);
        TeamActivity team = PartnerSteps.incomeCentre(phone);
        // A new user has no tier yet, so the tier view is gone.
        assertEquals(View.GONE, team.findViewById(R.id.yinpaiView).getVisibility());
        team.findViewById(R.id.taocan).performClick();
        BuyPartnersActivity buy = PartnerSteps.next(team, BuyPartnersActivity.class);
        // The buy control stays hidden until the package has loaded.
        StandIn.idleUntil(() -> buy.findViewById(R.id.buy).getVisibility() == View.VISIBLE);
        assertTrue(StandIn.texts(buy.getWindow().getDecorView()).contains("购买小主套餐"));
        // on a phone the buy control is in sight with its word, and a tap on it opens the package's order
        assertTrue(StandIn.reachable(buy.findViewById(R.id.buy)));
        assertTrue(StandIn.click(buy.getWindow().getDecorView(), "立即购买"));

        OrderFormForCartActivity form = PartnerSteps.next(buy, OrderFormForCartActivity.class);
        TextView address = form.findViewById(R.id.nameAndPhone);
        StandIn.idleUntil(() -> address.getText().toString().contains(phone));
        // A package order shows 按套餐计价 instead of an amount, and lists each item as price ×
        // quantity.
        assertEquals("按套餐计价", ((TextView) form.findViewById(R.id.tv_pay_money)).getText().toString());
        assertTrue(StandIn.texts(form.getWindow().getDecorView()).toString(),
                StandIn.texts(form.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("¥268.00 × 1", "¥98.00 × 2")));
        form.findViewById(R.id.tv_submit_order).performClick();
        Intent toPay = StandIn.started(WXPayEntryActivity.class);
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, toPay).setup().get();
        GoodsEntity goods = pay.getIntent().getParcelableExtra("extra_key_good_entity");
        assertEquals("套餐购买", goods.getName());

        ListView types = pay.findViewById(R.id.lv_pay_list);
        // Picks the payment type at position 1; confirming it reports 支付失败 and leaves the order
        // unpaid.
        types.performItemClick(types.getChildAt(1), 1, 1);
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        TeamActivity unpaid = PartnerSteps.incomeCentre(phone);
        assertEquals(View.GONE, unpaid.findViewById(R.id.yinpaiView).getVisibility());

        // Marking this order number paid is what grants the tier on the next load.
        StandIn.server().markPaid(goods.getOrderInfo().getOrderNo());
        TeamActivity paid = PartnerSteps.incomeCentre(phone);
        StandIn.idleUntil(() -> paid.findViewById(R.id.yinpaiView).getVisibility() == View.VISIBLE);
        assertTrue(StandIn.texts(paid.getWindow().getDecorView()).contains("银牌"));
    }
}
