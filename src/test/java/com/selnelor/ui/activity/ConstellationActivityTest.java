/*
 * Covers the horoscope screen reached from the discovery feed's first item, whose sign comes from
 * the logged-in user's saved birthday or, when there is none, from a date picker dialog.
 * ConstellationActivity holds a fragment at index 0 whose child fragments are the five period
 * pages, tab 0 today through tab 4 the year, and page and text read views out of that nesting. One
 * test holds the month request in a captured executor and delivers it only after the activity is
 * destroyed. Another reaches the share poster once the skin test screen has stored an invite code.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.fragment.DiscoveryFragmentTest;
import com.selnelor.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The horoscope of the user's sign for the day, next day, week, month and year. */
@RunWith(RobolectricTestRunner.class)
public class ConstellationActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses the setup of DiscoveryFragmentTest, since the horoscope is opened from the same
        // main screen and feed.
        new DiscoveryFragmentTest().setUp();
    }

    /** The main screen's horoscope entry, followed to the horoscope screen. */
    private static ConstellationActivity openHoroscope() {
        return openHoroscope(DiscoveryFragmentTest.startMain());
    }

    private static ConstellationActivity openHoroscope(MainActivity main) {
        return horoscope(main).get();
    }

    /**
     * Clicks the feed's horoscope entry, builds the activity from the intent StandIn.started
     * returns for it, and returns the controller after setup, so a caller can pause and destroy it
     * later.
     */
    private static ActivityController<ConstellationActivity> horoscope(MainActivity main) {
        RecyclerView feed = DiscoveryFragmentTest.discovery(main).findViewById(R.id.recyclerView);
        DiscoveryFragmentTest.item(feed, 0).findViewById(R.id.xingzuo).performClick();
        return Robolectric.buildActivity(ConstellationActivity.class, StandIn.started(ConstellationActivity.class)).setup();
    }

    private static View page(ConstellationActivity activity, int page) {
        // Index 0 is the pager's host fragment; its child fragment manager lists the period pages
        // in tab order.
        Fragment pages = activity.getSupportFragmentManager().getFragments().get(0);
        return pages.getChildFragmentManager().getFragments().get(page).getView();
    }

    private static String text(ConstellationActivity activity, int page, int id) {
        return ((TextView) page(activity, page).findViewById(id)).getText().toString();
    }

    /**
     * Formats the date offset days from now in the default time zone as yyyy-MM-dd, the form the
     * page headings use; day(1) is tomorrow.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void everyPeriodShowsTheSignOfTheSavedBirthday() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        ConstellationActivity horoscope = openHoroscope();
        // The demo user's saved birthday gives 双子座, shown once the first page has loaded.
        assertTrue(StandIn.idleUntil(() -> "双子座".equals(text(horoscope, 0, R.id.xz))));
        assertEquals("（5月21日/6月21日）", text(horoscope, 0, R.id.xz2));
        assertEquals(day(0) + " 运势", text(horoscope, 0, R.id.sj));
        // each score bar under the name of what it scores; the page scrolls to its last text
        List<String> today = StandIn.texts(page(horoscope, 0));
        // After the first two texts, positions 2 to 7 of the page's texts are the six score names
        // in order.
        assertEquals(Arrays.asList("整体", "爱情", "事业", "财运", "健康", "商谈"), today.subList(2, 8));
        // The matching sign's value is the text directly after its 速配星座 label in reading order.
        assertEquals(text(horoscope, 0, R.id.qFriend), today.get(today.indexOf("速配星座") + 1));
        assertTrue(StandIn.reachable(page(horoscope, 0).findViewById(R.id.xz2)));

        Calendar now = Calendar.getInstance();
        // Headings for pages 1 to 4, indexed page - 1: tomorrow's date, the week, the year and
        // 1-based month, then the year alone.
        String[] headings = {day(1) + " 运势", "本周运势",
                now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月运势", now.get(Calendar.YEAR) + "年运势"};
        TabLayout tabs = horoscope.findViewById(R.id.tabLayout);
        for (int page = 1; page <= 4; page++) {
            tabs.getTabAt(page).select();
            // Copied to an effectively final local so the lambdas can capture it.
            int p = page;
            assertTrue(headings[p - 1], StandIn.idleUntil(() -> headings[p - 1].equals(text(horoscope, p, R.id.sj))));
            assertEquals("双子座", text(horoscope, p, R.id.xz));
            // Robolectric draws no frames, so the pager's turn to the page is stepped here
            assertTrue(StandIn.idleUntil(() -> {
                // computeScroll moves the pager's scroller one step per check, so the selected
                // page reaches the screen over several checks.
                horoscope.findViewById(R.id.viewPager).computeScroll();
                return StandIn.reachable(page(horoscope, p).findViewById(R.id.xz2));
            }));
        }
    }

    /** The user leaves while the month's reading is on its way; it arrives to a page that is gone. */
    @Test
    public void aReadingThatArrivesAfterTheUserLeftIsDropped() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        ActivityController<ConstellationActivity> c = horoscope(DiscoveryFragmentTest.startMain());
        assertTrue(StandIn.idleUntil(() -> "双子座".equals(text(c.get(), 0, R.id.xz))));
        // the month's request is held until the screen is closed
        List<Runnable> held = new ArrayList<>();
        // From here on each AsyncTask submitted is queued in held instead of running, so the month
        // request stays pending.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ((TabLayout) c.get().findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Tab 3 is the month page; once held is not empty its request has been captured.
        assertTrue(StandIn.idleUntil(() -> !held.isEmpty()));
        // The activity is paused, stopped and destroyed before the reading is delivered.
        c.pause().stop().destroy();
        // Running the held tasks and then the main looper delivers the result to the destroyed
        // screen; the test passes as long as nothing throws.
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Once the skin test page has kept the user's invite code, the horoscope's 分享 opens the poster. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void shareReadsItsWordAndOpensTheInvitePoster() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        MainActivity main = DiscoveryFragmentTest.startMain();
        // Opening the skin test screen stores the invite code in PrefManager, which the share
        // below depends on.
        main.findViewById(R.id.aiFace).performClick();
        Robolectric.buildActivity(AIFaceActivity.class, StandIn.started(AIFaceActivity.class)).setup();
        assertTrue(StandIn.idleUntil(() -> !PrefManager.getInstance(main).getQRCode().isEmpty()));
        ConstellationActivity horoscope = openHoroscope(main);
        TextView share = horoscope.findViewById(R.id.share);
        assertEquals("分享", share.getText().toString());
        assertTrue(StandIn.reachable(share));
        share.performClick();
        // Checks that the share click started the poster screen.
        StandIn.started(ShareQRCodeActivity.class);
    }

    /**
     * Collects every NumberPicker under view depth first in child order; the test takes the three
     * it finds as year, month and day.
     */
    private static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * setValue alone does not call the change listener, so the listener is called by hand with the
     * old and new values, as a user's turn would.
     */
    private static void turn(NumberPicker picker, int value) {
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    @Test
    public void aUserWithoutBirthdayIsAskedForItFirst() throws Exception {
        // A new user with an empty birthday, so the screen asks for a date instead of showing a
        // sign.
        StandIn.loggedInAs(StandIn.newUser(""));
        ConstellationActivity horoscope = openHoroscope();
        List<NumberPicker> columns = new ArrayList<>();
        // Polls for a showing dialog with exactly three number pickers, rebuilding the list on
        // each check.
        assertTrue(StandIn.idleUntil(() -> {
            columns.clear();
            Dialog shown = ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) {
                pickers(shown.getWindow().getDecorView(), columns);
            }
            return columns.size() == 3;
        }));
        Dialog picker = ShadowDialog.getLatestDialog();
        // 2000-01-25: year, month and day as positions from the first year, January and the 1st
        turn(columns.get(0), 2000 - 1900);
        turn(columns.get(1), 0);
        turn(columns.get(2), 24);
        List<View> submit = new ArrayList<>();
        // The double cast lets the List<View> variable pass where findViewsWithText takes an
        // ArrayList<View>.
        picker.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (ArrayList<?>) submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();

        // January 25 falls in 水瓶座, whose range the page shows as 1月20日 to 2月18日.
        assertTrue(StandIn.idleUntil(() -> "水瓶座".equals(text(horoscope, 0, R.id.xz))));
        assertEquals("（1月20日/2月18日）", text(horoscope, 0, R.id.xz2));
        ((TabLayout) horoscope.findViewById(R.id.tabLayout)).getTabAt(4).select();
        // The year page, tab 4, shows the same new sign, so the chosen birthday reaches the other
        // periods too.
        assertTrue(StandIn.idleUntil(() -> "水瓶座".equals(text(horoscope, 4, R.id.xz))));
    }
}
