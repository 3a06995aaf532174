/*
 * Robolectric test of the pop-up advert the main screen starts for a new user. It checks the
 * pop-up's intent and layout, then taps its picture to open the advertised goods. Finally it
 * starts the main screen again and waits to see that no second pop-up is started.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.DetailEntity;
import com.selnelor.entity.PopUpInfo;
import com.selnelor.ui.fragment.DiscoveryFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's pop-up advert, offered once to a user, opens what it advertises. */
@RunWith(RobolectricTestRunner.class)
public class PopUpActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the discovery tab test's setup by calling it on a fresh instance of that test.
        new DiscoveryFragmentTest().setUp();
    }

    @Test
    public void popUpShowsOnceAndOpensItsGoods() throws Exception {
        // A newly made user has not yet been offered the pop-up.
        StandIn.loggedInAs(StandIn.newUser(""));
        MainActivity main = DiscoveryFragmentTest.startMain();
        assertTrue(StandIn.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PopUpActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pop-1", ((PopUpInfo) next.getSerializableExtra("info")).getPopUpUuid());

        PopUpActivity popUp = Robolectric.buildActivity(PopUpActivity.class, next).setup().get();
        assertFalse(StandIn.texts(popUp.getWindow().getDecorView()).contains("内容"));
        // the advert's picture takes most of the screen, with room around it to close the pop-up
        View picture = popUp.findViewById(R.id.imageView);
        // The picture must be wider than half the decor view.
        assertTrue(picture.getWidth() > popUp.getWindow().getDecorView().getWidth() / 2);
        popUp.findViewById(R.id.imageView).performClick();
        // The advertised goods arrive as a DetailEntity under "data", and the pop-up finishes
        // itself after the tap.
        DetailEntity goods = shadowOf(popUp).getNextStartedActivity().getParcelableExtra("data");
        assertEquals("501", goods.getPid());
        assertTrue(popUp.isFinishing());

        // the next start of the main screen offers it no more
        MainActivity again = DiscoveryFragmentTest.startMain();
        // Idling until three seconds of wall-clock time have passed gives the main screen the
        // chance to start a pop-up, if it were going to.
        long end = System.currentTimeMillis() + 3000;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        Intent after = shadowOf(again).peekNextStartedActivity();
        // Passes when nothing was started, or when what was started is not the pop-up.
        assertTrue(after == null || !PopUpActivity.class.getName().equals(after.getComponent().getClassName()));
    }
}
