/*
 * Checks where a tapped push notification leads. The notification is a JSON text passed to
 * MipushTestActivity in its "body" extra. `open` builds that text, lets the click activity finish,
 * replays the intent it started into a real MainActivity, and returns it after its posted work has
 * run. The tests then read the screen MainActivity started: a web page, the post list, or login
 * when no one is logged in. A body that can't be parsed must start nothing.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.hyphenate.chat.EMClient;
import com.selnelor.StandIn;
import com.selnelor.entity.push.WmhMessageType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Opening a vendor-channel push notification leads to its web page or post. */
@RunWith(RobolectricTestRunner.class)
public class MipushTestActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        // Logs the chat client out, so the second test, which never logs in, runs with no session.
        EMClient.getInstance().logout(true, null);
    }

    /** Taps the notification: the click activity opens the main screen, which routes on. */
    private static MainActivity open(String messageType, String url, String businessDataType) {
        // The values are joined in without escaping, so callers pass no quotes or backslashes;
        // postUuid is always "post-1", which the post test looks for.
        String body = "{\"body\":{\"messageType\":\"" + messageType + "\",\"url\":\"" + url + "\",\"title\":\"春季活动\"},"
                + "\"extra\":{\"businessDataType\":\"" + businessDataType + "\",\"postUuid\":\"post-1\"}}";
        MipushTestActivity click = Robolectric.buildActivity(MipushTestActivity.class, new Intent().putExtra("body", body)).setup().get();
        // Runs the click activity's posted work, so it can finish and start its next screen before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click.isFinishing());
        Intent main = BindInviteActivityTest.next(click, MainActivity.class);
        // Robolectric records started intents without launching them, so the forwarded intent is
        // replayed by hand.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Moves the looper clock on by 1.1 s, so anything MainActivity posts with a delay up to
        // that long has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    @Test
    public void opensTheWebPageOrThePostTheNotificationCarries() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        MainActivity main = open(WmhMessageType.OPERATION_URL.name(), "http://127.0.0.1/act/spring.html", "");
        Intent web = BindInviteActivityTest.next(main, WebViewActivity.class);
        assertEquals("http://127.0.0.1/act/spring.html", web.getStringExtra("second_parmas"));
        assertEquals("春季活动", web.getStringExtra("title"));

        // An empty url with businessDataType "2" must route to the post list, and the intent must
        // carry the postUuid.
        main = open(WmhMessageType.COMMUNITY_MSG.name(), "", "2");
        Intent post = BindInviteActivityTest.next(main, PostsInfoListActivity.class);
        assertTrue(post.toUri(0), post.toUri(0).contains("post-1"));
    }

    @Test
    public void aCommunityMessageAsksALoggedOutUserToLogInAndABrokenBodyOpensNothing() {
        MainActivity main = open(WmhMessageType.COMMUNITY_MSG.name(), "", "2");
        Intent next;
        // Every intent MainActivity started is drained, and each must target the login screen.
        while ((next = shadowOf(main).getNextStartedActivity()) != null) {
            assertEquals(LoginActivity_1.class.getName(), next.getComponent().getClassName());
        }

        // "{oops" can't be parsed, yet the click activity must still close and start nothing.
        MipushTestActivity click = Robolectric.buildActivity(MipushTestActivity.class, new Intent().putExtra("body", "{oops")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click.isFinishing());
        assertNull(shadowOf(click).getNextStartedActivity());
    }
}
