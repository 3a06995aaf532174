package com.selnelor.ui.activity;

import static com.selnelor.StandIn.click;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.follow;
import static com.selnelor.ui.activity.StoreCardDetailActivityTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** More recommendations from a skin report, narrowed by a brand filter, to a goods detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class RecommendListActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void recommendationsFilteredByBrandOpenTheGoodsDetail() throws Exception {
        AIFaceInfoActivityV2 report = AIFaceInfoActivityV2Test.openNewestReport(StandIn.newUser(""));
        report.findViewById(R.id.more).performClick();
        RecommendListActivity list = follow(report, RecommendListActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(list).contains("玻尿酸精华液") && texts(list).contains("舒缓修护面膜")));
        assertFalse(texts(list).contains("内容") || texts(list).contains("推荐新建")); // no words of the old screen
        // the filters (标签 the last) stand above the list, and the whole list can be reached on a phone
        assertTrue(texts(list).indexOf("标签") < texts(list).indexOf("玻尿酸精华液"));
        assertTrue(StandIn.reachable(list.findViewById(R.id.recyclerView)));

        assertTrue(click(list.getWindow().getDecorView(), "品牌"));
        assertTrue(StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        android.graphics.drawable.Drawable panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getBackground();
        assertTrue(panel != null && panel.getOpacity() == android.graphics.PixelFormat.OPAQUE); // the brands on their own panel, over the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the tags are laid out a moment after the popup
        assertTrue(StandIn.idleUntil(() -> click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "臻颜")));
        assertTrue(StandIn.idleUntil(() -> !texts(list).contains("玻尿酸精华液")));
        assertTrue(texts(list).contains("舒缓修护面膜"));
        assertEquals(texts(list).indexOf("品牌") + 1, texts(list).indexOf("臻颜")); // the chosen brand reads on its label's row

        list.findViewById(R.id.body).performClick();
        StoreCardDetailActivity detail = follow(list, StoreCardDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(detail).contains("5片/盒")));
    }
}
