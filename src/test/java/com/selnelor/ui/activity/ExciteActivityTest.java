package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.utils.DurableUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store-activation gate in front of the AI skin test. */
@RunWith(RobolectricTestRunner.class)
public class ExciteActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    private static Intent started(Activity from, Class<?> screen) {
        Intent[] found = new Intent[1];
        assertTrue(StandIn.idleUntil(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                found[0] = screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    /** A phone a store listed before it registered meets the gate at the skin test and activates that store. */
    @Test
    public void memberWithNoActiveStoreActivatesOne() {
        LoginActivity_1Test.viaCode(LoginActivity_1Test.openLogin(), R.id.ac_lo_lo_re, "13800000002", "store22");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.aiFace).performClick();
        AIFaceActivity face = Robolectric.buildActivity(AIFaceActivity.class, started(main, AIFaceActivity.class)).setup().get();
        ExciteActivity excite = Robolectric.buildActivity(ExciteActivity.class, started(face, ExciteActivity.class)).setup().get();

        RecyclerView list = excite.findViewById(R.id.ac_ex_rlv);
        assertTrue(StandIn.idleUntil(() -> list.getChildCount() == 1));
        assertTrue(StandIn.texts(list).contains("丽人美容·中山店"));
        // the white title and 跳过 stand on the red bar
        android.view.View bar = excite.findViewById(R.id.title_container);
        assertEquals(0xFFD43C33, ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor());
        assertEquals(excite.findViewById(R.id.tv_right_text), bar.findViewById(R.id.tv_right_text));
        assertTrue(StandIn.click(list.getChildAt(0), "激活"));
        assertTrue(StandIn.idleUntil(excite::isFinishing));
        assertEquals("门店已激活", ShadowToast.getTextOfLatestToast());
        assertFalse(DurableUtils.getIntance().active());
    }

    /** A store list that fails to load reads 加载失败，点击重试 once; a tap on it, with the server back, loads the list again. */
    @Test
    public void failedStoreListRetriesOnATap() {
        StandIn.loggedInAs("13800000002");
        StandIn.pointAppAt(1);
        ExciteActivity excite = Robolectric.buildActivity(ExciteActivity.class).setup().get();
        android.view.View root = excite.getWindow().getDecorView();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(root).contains("加载失败，点击重试")));
        assertEquals("[激活门店, 跳过, 加载失败，点击重试]", StandIn.texts(root).toString());
        StandIn.pointAppAt(StandIn.server().port());
        // the word lies in the area that takes the tap
        assertTrue(((android.view.View) excite.findViewById(R.id.error_view_text).getParent()).performClick());
        assertTrue(StandIn.idleUntil(() -> !StandIn.texts(root).contains("加载失败，点击重试")));
    }

    /** A user whose only store is already active has none to activate: the screen reads its empty view, not a blank list. */
    @Test
    public void noStoreLeftToActivateShowsTheEmptyView() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        ExciteActivity excite = Robolectric.buildActivity(ExciteActivity.class).setup().get();
        android.view.View empty = excite.findViewById(R.id.ac_ex_tv), list = excite.findViewById(R.id.ac_ex_rlv);
        assertTrue(StandIn.idleUntil(() -> empty.getVisibility() != list.getVisibility())); // loaded
        assertEquals(android.view.View.VISIBLE, empty.getVisibility());
        assertEquals(android.view.View.GONE, list.getVisibility());
    }
}
