/*
 * Robolectric tests of the skin-test report screen, driven through the StandIn helpers, which seed
 * users, reports and server-side payments. openNewestReport is the path both tests share: it buys
 * tests, adds two reports, opens the skin-test list, taps a row and builds the report activity
 * from the intent that tap started. The first test checks layout and the locked overlay, unlocks
 * the report through a paid order delivered as an activity result, then claims a free item through
 * the cart order form and checks the store endpoints. The second test checks that the pager's
 * pages fill again after a recreate.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.addReport;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.buySkinTests;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.idleForStart;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.openSkinTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** A report from the record list, with its charts and goods, the purchase that unlocks it, and its free item. */
@RunWith(RobolectricTestRunner.class)
public class AIFaceInfoActivityV2Test {

    @Before
    public void setUp() {
        // Runs before each test so each one starts from StandIn.freshApp's state rather than
        // whatever the previous test left behind.
        StandIn.freshApp();
    }

    /** Opens the skin test of a user with two reports and taps the newest record in its list. */
    public static AIFaceInfoActivityV2 openNewestReport(String phone) throws Exception {
        buySkinTests(phone);
        // Both reports are added before the skin-test screen opens, so its list can show both when
        // it loads; the wait below expects exactly 2 rows.
        addReport(phone, "first photo");
        addReport(phone, "second photo");
        AIFaceActivity face = openSkinTest(phone);
        RecyclerView list = face.findViewById(R.id.recyclerView);
        // The adapter fills asynchronously, so the test waits until it holds both records; a wait
        // that times out fails the assertion.
        assertTrue(StandIn.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2));
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position 1 is scrolled into view and awaited before it is clicked.
        list.scrollToPosition(1);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.body).performClick();
        // The row starts a separate activity; Robolectric records the intent, and it is replayed
        // here into a newly built AIFaceInfoActivityV2 that goes through create, start and resume.
        Intent open = shadowOf(face).getNextStartedActivity();
        AIFaceInfoActivityV2 info = Robolectric.buildActivity(AIFaceInfoActivityV2.class, open).setup().get();
        // The again button becoming visible is the signal that the report has loaded; callers rely
        // on the returned screen being filled.
        assertTrue(StandIn.idleUntil(() -> info.findViewById(R.id.again).getVisibility() == View.VISIBLE));
        return info;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aLockedReportShowsItsChartsAndGoodsAndAPaidUnlockOpensItsFreeItemForTheFreight() throws Exception {
        String phone = StandIn.newUser("");
        AIFaceInfoActivityV2 info = openNewestReport(phone);
        List<String> texts = StandIn.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全项测肤报告") && texts.contains("玻尿酸精华液"));
        View back = info.findViewById(R.id.page_back_arrow), title = info.findViewById(R.id.tv_title_name), again = info.findViewById(R.id.again);
        assertTrue(title.getTop() < back.getBottom() && again.getTop() < back.getBottom() // back, title, 再测一次 on one row
                && title.getLeft() >= back.getRight() && again.getLeft() > title.getRight());
        // the full test's figures and scores each after its label
        assertTrue(texts.toString(), texts.get(texts.indexOf("年龄") + 1).endsWith("岁") && texts.get(texts.indexOf("毛孔") + 1).endsWith("分"));
        // The sibling just before each value in its parent row is taken as its label, and a
        // strictly greater left edge proves a gap. Each listed value must not be the first child
        // of its row.
        for (int id : new int[]{R.id.yanzhi, R.id.age, R.id.fuzhi, R.id.jifu, R.id.fuseResult, R.id.scoreText1, R.id.scoreText6}) {
            View value = info.findViewById(id); // a gap from its label
            ViewGroup row = (ViewGroup) value.getParent();
            assertTrue(value.getLeft() > row.getChildAt(row.indexOfChild(value) - 1).getRight());
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.chartView).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.lockView).getVisibility());
        // while locked, an opaque overlay lies over the whole item pager, drawn after (on top of) it
        View lock = info.findViewById(R.id.lockView), pages = info.findViewById(R.id.viewPager);
        assertTrue(StandIn.reachable(lock));
        int[] l = new int[2], p = new int[2];
        lock.getLocationOnScreen(l);
        pages.getLocationOnScreen(p);
        // Containment on all four sides of the screen rectangle. The nonzero pager height keeps an
        // empty pager from passing the check trivially.
        assertTrue(pages.getHeight() > 0 && l[0] <= p[0] && l[1] <= p[1] && l[0] + lock.getWidth() >= p[0] + pages.getWidth()
                && l[1] + lock.getHeight() >= p[1] + pages.getHeight());
        ViewGroup over = (ViewGroup) lock.getParent();
        // Sharing a parent and having a higher child index means the lock is drawn after the pager
        // in ViewGroup's default drawing order, so it sits on top.
        assertTrue(over == pages.getParent() && over.indexOfChild(lock) > over.indexOfChild(pages));
        // An opaque background lets none of the pager's items show through the overlay.
        assertEquals(PixelFormat.OPAQUE, lock.getBackground().getOpacity());

        info.findViewById(R.id.imageCircle).performClick();
        StandIn.started(com.previewlibrary.GPreviewActivity.class);

        // the server answers 201 for a locked report: the app orders the unlock (goodsType 10)
        info.findViewById(R.id.lockView).performClick();
        // idleForStart yields the intent of the payment screen that the lock tap opened; its goods
        // entity carries the order number used below.
        Intent pay = idleForStart(info);
        GoodsEntity goods = pay.getParcelableExtra("extra_key_good_entity");
        assertEquals(10, goods.getType());

        // The order is marked paid on the server before RESULT_OK is delivered, so whatever the
        // activity does on that result finds the order already paid.
        StandIn.server().markPaid(goods.getOrderInfo().getOrderNo());
        shadowOf(info).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(StandIn.idleUntil(() -> info.findViewById(R.id.lockView).getVisibility() == View.GONE));
        assertEquals(View.GONE, info.findViewById(R.id.lockView).getVisibility());

        // the moisture page offers a free item (免费领): claimed, it is ordered for the freight to
        // the user's Shanghai address and stays unpaid until paid; priced goods are not free
        StoreMessages.call("/customerAddress/editAddress", "{\"phone\":\"" + phone
                + "\",\"contanct\":\"王五\",\"mobile\":\"13900003333\",\"address\":\"南京东路1号\",\"adCode\":\"310101\"}");
        ViewPager pager = info.findViewById(R.id.viewPager);
        int moisture = 0;
        // Finds the 水分 page by its title instead of assuming its index. The loop only ends if such
        // a page exists.
        while (!"水分".equals(pager.getAdapter().getPageTitle(moisture))) {
            moisture++;
        }
        pager.setCurrentItem(moisture, false);
        // instantiateItem returns the fragment for that position, so its view can be searched for
        // the gift and advert rows.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, moisture);
        assertTrue(StandIn.idleUntil(() -> page.getView() != null
                && StandIn.texts(page.getView()).containsAll(Arrays.asList("任选一件领取", "舒缓修护面膜", "免费领取"))));
        // on a phone the free item and the page's last advert scroll into sight
        View gift = ((ViewGroup) page.getView().findViewById(R.id.recommendBodyGift)).getChildAt(0);
        ViewGroup adverts = page.getView().findViewById(R.id.advertView);
        assertTrue(StandIn.reachable(gift) && StandIn.reachable(adverts.getChildAt(adverts.getChildCount() - 1)));
        gift.performClick();
        assertTrue(StandIn.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "领取"));
        OrderFormForCartActivity form = Robolectric.buildActivity(OrderFormForCartActivity.class,
                StandIn.started(OrderFormForCartActivity.class)).setup().get();
        // the free line shows the goods' price; the order's total is the freight
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(form.getWindow().getDecorView()).containsAll(Arrays.asList("¥98.00 × 1", "运费：¥10.00"))));
        form.findViewById(R.id.tv_submit_order).performClick();
        GoodsEntity free = StandIn.started(WXPayEntryActivity.class).getParcelableExtra("extra_key_good_entity");
        // The free claim is ordered as type 13, unlike the unlock's 10.
        assertEquals(13, free.getType());
        assertEquals(10.0, free.getOrderInfo().getPrice(), 0.001);
        String orderNo = free.getOrderInfo().getOrderNo();
        // The orderStatus "0" filter lists only unpaid orders, so the claim appears here until it
        // is paid.
        String unpaid = "{\"phone\":\"" + phone + "\",\"orderStatus\":\"0\"}";
        assertTrue(StoreMessages.call("/mporder/list", unpaid).toString().contains(orderNo));
        // The default address's uuid, taken from the address saved above, makes the direct order
        // below differ from the claim only in its goods.
        String address = StoreMessages.call("/customerAddress/queryDefault", "{\"phone\":\"" + phone + "\"}")
                .getAsJsonObject().get("addressUuid").getAsString();
        String priced = "{\"phone\":\"" + phone + "\",\"goodsType\":13,\"goodsId\":501,\"addressUuid\":\"" + address + "\"}";
        // Ordering priced goods 501 directly as type 13 is refused with code 201.
        assertEquals("201", new JSONObject(StandIn.post("/csapp/mporder/order", priced, null)).getString("code"));

        StandIn.server().markPaid(orderNo);
        // Once it is paid, the claim leaves the unpaid list.
        assertFalse(StoreMessages.call("/mporder/list", unpaid).toString().contains(orderNo));
        // After the claim is paid, a type 13 order for goods 504 at the same address is also
        // refused with code 201.
        assertEquals("201", new JSONObject(StandIn.post("/csapp/mporder/order", priced.replace("501", "504"), null)).getString("code"));
    }

    /** The phone is turned on a report: its pages, which the system makes anew, show their sections again. */
    @Test
    public void aTurnedReportShowsItsPagesAgain() throws Exception {
        // The first screen only supplies its intent. A second screen is built from that intent
        // through a controller, because recreate needs an ActivityController.
        AIFaceInfoActivityV2 shown = openNewestReport(StandIn.newUser(""));
        ActivityController<AIFaceInfoActivityV2> info = Robolectric.buildActivity(AIFaceInfoActivityV2.class, shown.getIntent()).setup();
        assertTrue(StandIn.idleUntil(() -> info.get().findViewById(R.id.again).getVisibility() == View.VISIBLE));
        // recreate destroys and rebuilds the activity, so the pager is looked up after it on the
        // new instance rather than kept from before.
        info.recreate();
        ViewPager pager = info.get().findViewById(R.id.viewPager);
        // Passes once the first page's title appears among the pager's visible texts, that is,
        // once the rebuilt pages show their sections.
        assertTrue(StandIn.idleUntil(() -> pager.getAdapter() != null
                && StandIn.texts(pager).contains(pager.getAdapter().getPageTitle(0).toString())));
    }
}
