/*
 * Drives the outfit-tip flow from the discovery feed. The first feed item's tip entry starts
 * ChaoDaActivity, whose category tabs are pages held as fragments in its support fragment manager,
 * the second being a FragmentChaoDaList. A tip row there starts ChaoDaInfoActivity, whose list
 * ends in recommended goods, and a goods row starts a product screen. Each hop reads the intent
 * the previous screen started through Robolectric's shadow and builds the next activity from it,
 * so the steps must run in this order. Pages are compared as lists of their texts, with
 * StandIn.idleUntil waiting for loaded data before each check.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.DetailEntity;
import com.selnelor.ui.fragment.DiscoveryFragmentTest;
import com.selnelor.ui.fragment.FragmentChaoDaList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Outfit tips by category, one tip's detail and its recommended goods. */
@RunWith(RobolectricTestRunner.class)
public class ChaoDaActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the setup of DiscoveryFragmentTest, because this flow starts from the same main
        // screen and feed that test prepares.
        new DiscoveryFragmentTest().setUp();
    }

    /**
     * Picks the fragment at index page in the order getFragments lists them and returns the texts
     * under its view. Reading tab 0 as page 0 and tab 1 as page 1 relies on that order matching
     * the tabs.
     */
    private static List<String> shownOnPage(ChaoDaActivity chaoDa, int page) {
        Fragment f = chaoDa.getSupportFragmentManager().getFragments().get(page);
        return StandIn.texts(f.getView());
    }

    @Test
    public void tipsByCategoryOpenTheirDetailAndItsGoods() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        MainActivity main = DiscoveryFragmentTest.startMain();
        RecyclerView feed = DiscoveryFragmentTest.discovery(main).findViewById(R.id.recyclerView);
        // Clicking the entry only records a started intent; the next line picks it up from the
        // shadow.
        DiscoveryFragmentTest.item(feed, 0).findViewById(R.id.chaoda).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The tip screen is built from the intent main actually started, so whatever extras the
        // feed passed reach it.
        ChaoDaActivity chaoDa = Robolectric.buildActivity(ChaoDaActivity.class, next).setup().get();
        TabLayout tabs = chaoDa.findViewById(R.id.tabLayout);
        // Waits until both category tabs exist and the first page has loaded its tips; asserting
        // earlier would see an empty page.
        assertTrue(StandIn.idleUntil(() -> tabs.getTabCount() == 2 && shownOnPage(chaoDa, 0).contains("春日温柔风")));
        assertEquals("春季", tabs.getTabAt(0).getText().toString());
        // The 干练通勤 tip belongs to the second tab, so it must not appear on the first.
        assertTrue(shownOnPage(chaoDa, 0).toString(), !shownOnPage(chaoDa, 0).contains("干练通勤"));
        // a three-picture tip shows no idle cover square that nothing fills
        assertTrue(!chaoDa.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.icon).isShown());

        // Selecting the second tab loads its page, and its tip appears only after idling.
        tabs.getTabAt(1).select();
        assertTrue(StandIn.idleUntil(() -> shownOnPage(chaoDa, 1).contains("干练通勤")));
        assertTrue(shownOnPage(chaoDa, 1).toString(), !shownOnPage(chaoDa, 1).contains("图片")); // the one-picture tip holds no stray words
        FragmentChaoDaList work = (FragmentChaoDaList) chaoDa.getSupportFragmentManager().getFragments().get(1);
        // Clicking the tip row's body starts the detail screen, read back from the shadow just
        // below.
        work.getView().findViewById(R.id.body).performClick();
        Intent detail = shadowOf(chaoDa).getNextStartedActivity();
        ChaoDaInfoActivity info = Robolectric.buildActivity(ChaoDaInfoActivity.class, detail).setup().get();
        RecyclerView list = info.findViewById(R.id.recyclerView);
        // its back reads as back, the title bars' arrow
        assertEquals(R.drawable.icon_page_back, shadowOf(((ImageView) info.findViewById(R.id.bar_left)).getDrawable()).getCreatedFromResId());
        View back = info.findViewById(R.id.bar_left);
        TextView share = info.findViewById(R.id.bar_right); // on one row, the page's share
        // Share starts above back's bottom edge and to its right, so the two sit on one row.
        assertTrue(share.getTop() < back.getBottom() && share.getLeft() > back.getRight());
        assertEquals("分享", share.getText().toString());
        // Two adapter items are expected: the tip at position 0 and the goods block at position 1.
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        List<String> shown = StandIn.texts(list);
        // the tip, then the heading just above the goods rows
        assertEquals(Arrays.asList("干练通勤", "西装外套", "推荐商品"), shown.subList(0, 3));
        View goods = DiscoveryFragmentTest.item(list, 1);
        assertTrue(StandIn.texts(goods).toString(), StandIn.texts(goods).contains("玻尿酸精华液") && !StandIn.texts(goods).contains("推荐内容"));

        goods.findViewById(R.id.recommendBody).performClick();
        // The goods row passes a DetailEntity as the parcelable extra named data; its pid names
        // the product that opens.
        DetailEntity detailOf = (DetailEntity) shadowOf(info).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("503", detailOf.getPid());
    }
}
