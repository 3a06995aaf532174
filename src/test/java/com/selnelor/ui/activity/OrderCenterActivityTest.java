/*
 * Exercises the mall order center. Orders come from the cart checkout helper or a direct server
 * call, and are opened from the mine tab's order entry. Each order is found as a row on one tab of
 * the pager. State moves on the server (markPaid, ship) and through the row's buttons (pay,
 * cancel, confirm receipt), and the test checks that a row leaves one tab and shows on the next
 * with its status text.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.OrderFormForCartActivityTest.checkOutTwoMasks;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.ui.fragment.FragmentOrderList;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My mall orders by state: an unpaid order can be paid or cancelled, a paid one waits for shipping, a shipped one is received. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderCenterActivityTest {

    /**
     * Every test runs logged in as DEMO_PHONE on a fresh app.
     */
    @Before
    public void setUp() {
        StandIn.freshApp();
        // Orders created below belong to this phone, so they show in this user's order center.
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** The row of the order list on the given tab that shows the order number, or null. */
    static View row(OrderCenterActivity center, int tab, String orderNo) {
        ((ViewPager) center.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Only a fragment with a view and a true user-visible hint is searched, so the page just
        // selected is used rather than a neighbour the pager keeps alive.
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentOrderList && f.getView() != null && f.getUserVisibleHint()) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                // Only rows the RecyclerView has laid out are searched; a row not yet bound counts
                // as absent.
                for (int i = 0; i < list.getChildCount(); i++) {
                    // Matches the whole text "订单编号：" plus the number, so a longer number with the
                    // same start does not match.
                    if (StandIn.texts(list.getChildAt(i)).contains("订单编号：" + orderNo)) {
                        return list.getChildAt(i);
                    }
                }
            }
        }
        // Null means no visible row; the idleUntil loops rely on this to wait for a row to arrive
        // or leave.
        return null;
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The assertions use tab 1 for unpaid orders, 2 for paid ones awaiting shipping, 3 for shipped
     * ones and 4 for completed ones.
     */
    @Test
    public void unpaidOrderIsPaidOrCancelledAndAPaidOneIsShippedAndReceived() {
        // Each checkout returns an intent whose parcelable GoodsEntity carries the new order's
        // number.
        String unpaid = ((GoodsEntity) checkOutTwoMasks().getParcelableExtra("extra_key_good_entity")).getOrderInfo().getOrderNo();
        String paid = ((GoodsEntity) checkOutTwoMasks().getParcelableExtra("extra_key_good_entity")).getOrderInfo().getOrderNo();
        // The second order is paid on the server, so it starts on the paid tab without going
        // through payment.
        StandIn.server().markPaid(paid);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        // The mine tab's view loads after the tab is checked, so the order entry is awaited before
        // it is clicked.
        StandIn.idleUntil(() -> main.findViewById(R.id.orderClick) != null);
        main.findViewById(R.id.orderClick).performClick();
        OrderCenterActivity center = follow(main, OrderCenterActivity.class);

        assertTrue(StandIn.idleUntil(() -> row(center, 1, unpaid) != null));
        View row = row(center, 1, unpaid);
        assertEquals("等待客户付款", text(row, R.id.status));
        // The first button of an unpaid row starts WXPayEntryActivity carrying the same order.
        row.findViewById(R.id.but01).performClick();
        Intent pay = shadowOf(center).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(unpaid, ((GoodsEntity) pay.getParcelableExtra("extra_key_good_entity")).getOrderInfo().getOrderNo());

        row.findViewById(R.id.but02).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        assertTrue(StandIn.idleUntil(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast())));
        // The cancelled order must leave the unpaid tab.
        assertTrue(StandIn.idleUntil(() -> row(center, 1, unpaid) == null));

        assertTrue(StandIn.idleUntil(() -> row(center, 2, paid) != null));
        assertEquals("等待商家发货", text(row(center, 2, paid), R.id.status));

        // Shipping on the server while the center is open; the wait below checks the list picks up
        // the change.
        StandIn.server().ship(paid);
        assertTrue(StandIn.idleUntil(() -> row(center, 3, paid) != null));
        // On the shipped tab the first button reads 确认收货.
        assertEquals("确认收货", text(row(center, 3, paid), R.id.but01));
        row(center, 3, paid).findViewById(R.id.but01).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        assertTrue(StandIn.idleUntil(() -> "订单已确认收货".equals(ShadowToast.getTextOfLatestToast())));
        // After confirming receipt the order moves to the last tab with the completed status.
        assertTrue(StandIn.idleUntil(() -> row(center, 4, paid) != null));
        assertEquals("订单已完成", text(row(center, 4, paid), R.id.status));
    }

    /** The goods of a package order, each opening its detail. */
    @Test
    public void aPackageOrderListsItsGoodsAndOpensTheirDetail() {
        // Creates a package order straight through the server with fixed fields and reads back its
        // order number.
        String order = StoreMessages.call("/mporder/order", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"goodsType\":12,\"action\":\"C01\"}")
                .getAsJsonObject().get("orderNo").getAsString();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        StandIn.idleUntil(() -> main.findViewById(R.id.orderClick) != null);
        main.findViewById(R.id.orderClick).performClick();
        OrderCenterActivity center = follow(main, OrderCenterActivity.class);
        // Tab 0 holds this order.
        assertTrue(StandIn.idleUntil(() -> row(center, 0, order) != null));
        // Clicking the row's card opens the order's goods list.
        row(center, 0, order).findViewById(R.id.cardView).performClick();

        OrderGoodsListActivity goods = follow(center, OrderGoodsListActivity.class);
        // Waits for one item to load, then checks the heading, another item, its size, unit price
        // times count and total value together.
        assertTrue(StandIn.idleUntil(() -> StoreCardDetailActivityTest.texts(goods).contains("舒缓修护面膜")));
        assertTrue(StoreCardDetailActivityTest.texts(goods).toString(), StoreCardDetailActivityTest.texts(goods).containsAll(
                java.util.Arrays.asList("订单商品", "玻尿酸精华液", "30ml", "¥98.00 × 2", "总价值：¥196.00")));
        // Clicks the first card in the goods list, whose detail must show 玻尿酸精华液.
        goods.findViewById(R.id.cardView).performClick();
        StoreCardDetailActivity detail = follow(goods, StoreCardDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> StoreCardDetailActivityTest.texts(detail).contains("玻尿酸精华液")));
    }
}
