/*
 * Adds goods to the cart from their detail page and checks the cart tab of a new main screen, with
 * each case starting from StandIn.freshApp and a login as StandIn.DEMO_PHONE. cartWithTwoMasks
 * adds the item from openDetailFromOutfit twice and opens the cart. The first case follows the sum
 * and the checkout button through selection, plus and minus, the lower limit of one and removal in
 * edit mode. The second raises the same item to 99 from the server side and checks that plus stops
 * there. The tall 400x1600dp screen lays out the whole cart.
 */
package com.selnelor.ui.fragment;

import static com.selnelor.ui.activity.StoreCardDetailActivityTest.openDetailFromOutfit;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.StoreCardDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Add goods to the cart from their detail, then count, select and remove them in the cart tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class CartFragmentTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** Adds the outfit's goods to the cart twice and opens the cart tab of a fresh main screen. */
    public static MainActivity cartWithTwoMasks() {
        // Each add waits for its toast, which counts added goods, so the second click comes only
        // after the first add is answered.
        StoreCardDetailActivity detail = openDetailFromOutfit();
        detail.findViewById(R.id.tv_add_cart).performClick();
        assertTrue(StandIn.idleUntil(() -> "已添加商品：1".equals(ShadowToast.getTextOfLatestToast())));
        detail.findViewById(R.id.tv_add_cart).performClick();
        assertTrue(StandIn.idleUntil(() -> "已添加商品：2".equals(ShadowToast.getTextOfLatestToast())));
        // A new main screen loads the cart with both adds already in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_cart);
        // The row checkbox exists only once a cart row is bound, so it marks the cart as loaded.
        assertTrue(StandIn.idleUntil(() -> main.findViewById(R.id.checkbox) != null));
        return main;
    }

    @Test
    public void addedGoodsAreCountedSelectedPricedAndRemoved() {
        MainActivity main = cartWithTwoMasks();
        // texts here is StoreCardDetailActivityTest's helper, imported statically.
        assertTrue(texts(main).toString(), texts(main).containsAll(java.util.Arrays.asList("舒缓修护面膜", "商品\n规格：5片/盒", "¥98.00", "2")));
        assertFalse(texts(main).contains("卡项"));
        TextView sum = main.findViewById(R.id.price_sum);
        // Nothing is selected yet, so the sum is zero and checkout is disabled.
        assertEquals("¥0.00", sum.getText().toString());
        assertFalse(main.findViewById(R.id.buy).isEnabled());

        main.findViewById(R.id.checkbox).performClick();
        // Two at ¥98.00 each make ¥196.00, and one selected row makes 结算(1).
        assertEquals("¥196.00", sum.getText().toString());
        assertEquals("结算(1)", ((TextView) main.findViewById(R.id.buy)).getText().toString());
        // 合计 before the sum, a gap before 结算
        assertEquals(java.util.Arrays.asList("合计", "¥196.00", "结算(1)"), StandIn.texts(main.findViewById(R.id.buyView)));
        assertTrue(main.findViewById(R.id.buy).getLeft() > sum.getRight());
        // The parent of the count holds exactly the minus, the count and the plus.
        assertEquals(java.util.Arrays.asList("-", "2", "+"), StandIn.texts((android.view.View) main.findViewById(R.id.count).getParent())); // one row
        main.findViewById(R.id.jia).performClick();
        // Three times ¥98.00 is ¥294.00; the new sum comes back asynchronously.
        assertTrue(StandIn.idleUntil(() -> "¥294.00".equals(sum.getText().toString())));
        assertEquals("3", ((TextView) main.findViewById(R.id.count)).getText().toString());
        // the minus goes down to one and no further
        for (String left : new String[]{"¥196.00", "¥98.00"}) {
            main.findViewById(R.id.jian).performClick();
            assertTrue(StandIn.idleUntil(() -> left.equals(sum.getText().toString())));
        }
        // At one, minus is refused with a toast and the count stays 1.
        main.findViewById(R.id.jian).performClick();
        assertTrue(StandIn.idleUntil(() -> "数量不能少于1".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("1", ((TextView) main.findViewById(R.id.count)).getText().toString());

        // The right header text switches the cart into editing.
        main.findViewById(R.id.tv_right_text).performClick();
        assertFalse(sum.isShown() || main.findViewById(R.id.buy).isShown()); // editing: remove in place of checkout
        main.findViewById(R.id.remove).performClick();
        // Removing the only row leaves no checkbox, and the sum drops back to zero.
        assertTrue(StandIn.idleUntil(() -> main.findViewById(R.id.checkbox) == null));
        assertEquals("¥0.00", sum.getText().toString());
    }

    @Test
    public void plusStopsAtTheLimitOfNinetyNine() throws Exception {
        String phone = StandIn.newUser(""); // a cart of its own: the 99 stays out of the other cases' carts
        StandIn.loggedInAs(phone);
        cartWithTwoMasks();
        // the same account adds 97 more from another client, so the cart opens at 99
        org.json.JSONObject row = new org.json.JSONObject(StandIn.post("/csapp/mall/queryCart", "{\"phone\":\"" + phone + "\"}",
                "application/json")).getJSONArray("data").getJSONObject(0);
        // 97 more on top of the 2 already added make 99.
        StandIn.post("/csapp/mall/addCart", "{\"phone\":\"" + phone + "\",\"goodsId\":\"" + row.getString("goodsId")
                + "\",\"goodsType\":" + row.getInt("goodType") + ",\"goodsNum\":97}", "application/json");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_cart);
        assertTrue(StandIn.idleUntil(() -> main.findViewById(R.id.checkbox) != null));
        TextView count = main.findViewById(R.id.count);
        assertEquals("99", count.getText().toString());
        main.findViewById(R.id.jia).performClick();
        // Waits for either outcome, the limit toast or a changed count, so a wrong count ends the
        // wait; the asserts below then tell which one happened.
        StandIn.idleUntil(() -> "单次购买最多99个商品".equals(ShadowToast.getTextOfLatestToast())
                || !"99".equals(count.getText().toString()));
        assertEquals("99", count.getText().toString());
        assertEquals("单次购买最多99个商品", ShadowToast.getTextOfLatestToast());
    }
}
