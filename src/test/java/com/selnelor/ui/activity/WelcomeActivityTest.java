/*
 * Drives the app's start under Robolectric, after StandIn.freshApp resets the app before every
 * case. WelcomeActivity is built, the main looper is advanced past its timed hand-off, and the
 * MainActivity intent it records is used to build the main screen, whose tab group and texts are
 * then checked for a logged-out user. The advert cases link two screens through shared state: a
 * MainActivity start saves PrefManager values and a file from StandIn.server(), and a later
 * WelcomeActivity reads them back. Navigation, downloads and server answers complete
 * asynchronously, so the cases idle the looper or poll with StandIn.idleUntil before asserting.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

/** The start: the launcher screen opens the main screen, whose tabs follow the login rule. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launchReachesMainScreenAndTabsAskALoggedOutUserToLogIn() {
        // setup() runs create, start and resume, but the splash only moves on once the looper runs
        // its delayed work; the 4 s idle is longer than the 3 s splash named in the back case.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // getNextStartedActivity consumes the recorded intent, so each later call returns the next
        // start or null.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself after starting the main screen.
        assertTrue(welcome.isFinishing());

        // Building MainActivity from the captured intent starts it as the splash launched it,
        // extras included.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tab_container);
        // Home is checked with no user action.
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        for (int tab : new int[]{R.id.tab_home, R.id.tab_cart, R.id.tab_message, R.id.tab_mine}) {
            // getLineCount needs a laid-out view; the class-level qualifiers fix a 360dp-wide
            // screen and NATIVE graphics measures real text, so this check applies at that width.
            assertEquals(1, ((TextView) main.findViewById(tab)).getLineCount()); // each tab's word on one line
        }
        // StandIn.texts collects the texts in the view tree; the list is the failure message, so a
        // miss shows what was on screen.
        List<String> home = StandIn.texts(main.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("智能测肤") && home.contains("深圳市"));

        // For a logged-out user, each of these tabs starts the login screen and the group falls
        // back to home; checking after each tab proves the fallback happens every time, not once.
        for (int tab : new int[]{R.id.tab_message, R.id.tab_cart}) {
            tabs.check(tab);
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity_1.class.getName(), login.getComponent().getClassName());
            assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        }

        tabs.check(R.id.tab_mine);
        // Idling lets the tab's fragment commit before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> mine = StandIn.texts(main.getWindow().getDecorView());
        assertTrue(mine.toString(), mine.contains("未登录") && mine.contains("点击头像登录"));
        main.findViewById(R.id.headIcon).performClick();
        // StandIn.started asserts that the next started activity has this class; its returned
        // intent is used elsewhere to build that screen.
        StandIn.started(LoginActivity_1.class);
    }

    /**
     * The splash video advert is downloaded once, kept under its own key, and played at the
     * next start; offered again after another advert, it is shown again without a new download.
     */
    @Test
    public void splashVideoIsDownloadedOnceAndShownAtTheNextStart() throws Exception {
        // Starting the main screen asks the server for the splash advert; the download runs
        // asynchronously, so idleUntil polls until the saved URL matches, and the saved value is
        // the failure message.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrefManager prefs = PrefManager.getInstance(main);
        String url = "http://127.0.0.1:" + StandIn.server().port() + "/video/splash-1.mp4";
        assertTrue(prefs.getLastVideoFileUrl(), StandIn.idleUntil(() -> url.equals(prefs.getLastVideoFileUrl())));
        assertTrue(prefs.getHasVideoAdvert());
        // With a video advert saved, the picture URL stays empty.
        assertEquals("", prefs.getLastPicFileUrl());

        Path video = new File(main.getFilesDir(), "videoAdvert.mp4").toPath();
        // Overwriting the downloaded file with "kept" marks it: a later download would replace
        // these bytes, which the reads further down would catch.
        Files.write(video, "kept".getBytes());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The saved video flag and file make the splash show its video view.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.videoView).getVisibility());
        welcome.findViewById(R.id.next).performClick();
        // This second main screen, built from the splash's intent, queries the advert again with
        // the same URL already saved.
        Robolectric.buildActivity(MainActivity.class, StandIn.started(MainActivity.class)).setup();
        long end = System.currentTimeMillis() + 3000;
        // Idles for 3 s of wall-clock time so any download has time to finish before the bytes are
        // compared.
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        assertEquals("kept", new String(Files.readAllBytes(video)));

        // The flags now read as if a picture advert had replaced the video; the next start must
        // set the video flag again, clear the picture flag and reuse the file unchanged.
        prefs.saveHasVideoAdvert(false); // withdrawn, then offered again at the same address
        prefs.saveHasPicAdvert(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIn.idleUntil(prefs::getHasVideoAdvert));
        assertEquals(false, prefs.getHasPicAdvert());
        assertEquals("kept", new String(Files.readAllBytes(video)));
    }

    /**
     * A picture splash advert fills the splash; offered again with a new link, the next
     * start's tap opens the new link.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void splashPictureFillsTheSplashAndOpensTheLinkOfferedNow() {
        // Suffixes 1 and 2 make two distinct click links on the same page.
        String link = "http://127.0.0.1:" + StandIn.server().port() + "/H5/advert/2.html?a=";
        // The server offers a picture splash with this link; the finally block calls
        // offerSplash(1, null) even when an assertion fails, so later cases do not inherit the
        // offer.
        StandIn.server().offerSplash(0, link + 1);
        try {
            PrefManager prefs = PrefManager.getInstance(Robolectric.buildActivity(MainActivity.class).setup().get());
            assertTrue(StandIn.idleUntil(() -> (link + 1).equals(prefs.getPicAdvertClick())));
            StandIn.server().offerSplash(0, link + 2);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The result of this wait is not asserted; the link checked on tap below shows whether
            // the second offer was saved.
            StandIn.idleUntil(() -> (link + 2).equals(prefs.getPicAdvertClick()));

            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            View picture = welcome.findViewById(R.id.imageView);
            // Equal heights show the picture fills the same area the video view takes.
            assertEquals(welcome.findViewById(R.id.videoView).getHeight(), picture.getHeight());
            picture.performClick();
            // WebViewActivity receives the current link in the "second_parmas" extra, not the
            // first one saved.
            assertEquals(link + 2, StandIn.started(WebViewActivity.class).getStringExtra("second_parmas"));
        } finally {
            StandIn.server().offerSplash(1, null);
        }
    }

    /** Back on the splash before its 3 s are up: the app is left, the main screen does not open. */
    @Test
    public void backOnTheSplashOpensNoMainScreen() {
        // The controller is kept so the lifecycle can be driven by hand after back is pressed.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        // Pause, stop and destroy follow back as the system would; the 4 s idle then runs any
        // timer still pending, which would record a start.
        welcome.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(null, shadowOf(welcome.get()).getNextStartedActivity());
    }
}
