/*
 * Checks how DemoIntentService handles a pass-through push payload. With a saved phone and the
 * main screen up, a cash-bill payload is stored as one unread message and posts one notification
 * whose tap opens CashDetailsActivity with the message id. It also appears in the message tab with
 * a badge of 1. With no saved phone, or with payload text that is not JSON, nothing is stored or
 * notified. push and badge are static so other tests can call them.
 */
package com.selnelor.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.db.DBManager;
import com.selnelor.ui.activity.CashDetailsActivity;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** A Getui pass-through payload is saved, notified and shown in the message centre. */
@RunWith(RobolectricTestRunner.class)
public class DemoIntentServiceTest {

    /**
     * The id 501 must come back as the notification intent's "param1" extra, and the text is what
     * the message tab must list.
     */
    private static final String BILL = "{\"messageType\":\"CASH_BILL_MESSAGE\",\"id\":501,"
            + "\"title\":\"收银单\",\"text\":\"您有一张新的收银单\"}";

    private Application app;

    @Before
    public void setUp() {
        StandIn.freshApp();
        // Each test starts with the chat client logged out; the first test then waits for the
        // app's start to log it in again.
        EMClient.getInstance().logout(true, null);
        app = RuntimeEnvironment.getApplication();
    }

    /** Delivers the payload and starts the intent service as the push service does. */
    static void push(Application app, String payload) {
        // deliverPayload must accept the bytes. The loop then runs every queued service intent
        // carrying a "payload" extra through DemoIntentService and drops the rest, since
        // Robolectric only records started services.
        assertTrue(PushManager.getInstance().deliverPayload(app, payload.getBytes(StandardCharsets.UTF_8)));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.hasExtra("payload")) {
                // create followed by startCommand with flags 0 and start id 1 runs the service as
                // a single start would.
                Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aBillPushIsSavedNotifiedAndShownWithItsUnreadCount() {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Four seconds of main-looper time let the welcome screen's delayed launch of the next
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> EMClient.getInstance().isLoggedInBefore()));

        push(app, BILL);
        assertTrue(StandIn.idleUntil(() -> shadowOf(notifications()).getAllNotifications().size() == 1));
        Notification n = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("收银单", shadowOf(n).getContentTitle().toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(CashDetailsActivity.class.getName(), open.getComponent().getClassName());
        // The default 0 makes a missing extra fail instead of passing by chance.
        assertEquals(501L, open.getLongExtra("param1", 0));
        // Exactly one unread message is stored for the demo phone.
        assertEquals(1, DBManager.getInstance().getUnReadMsgCount(StandIn.DEMO_PHONE));

        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_message);
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(main.getWindow().getDecorView()).contains("您有一张新的收银单")));
        assertTrue(StandIn.texts(main.getWindow().getDecorView()).contains("收银"));
        // badge returns null while no badge is shown, so this waits for the text "1" to be
        // visible.
        assertTrue(StandIn.idleUntil(() -> "1".equals(badge(main.findViewById(R.id.message_iv)))));
    }

    @Test
    public void aPushWithoutASavedPhoneOrInBrokenJsonIsDropped() {
        // There is no loggedInAs here, so no phone is saved when the payloads arrive.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        push(app, BILL);
        push(app, "{not json");
        // idleUntil serves as a timer: its condition turns true after 1.5 s of wall-clock time,
        // which gives any handling a chance to post or store something before the checks that
        // nothing was.
        long end = System.currentTimeMillis() + 1500;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(0, DBManager.getInstance().getUnReadMsgCount(StandIn.DEMO_PHONE));
    }

    /** The text badge a BGABadgeImageView shows, or null when it shows none. */
    public static String badge(android.view.View view) {
        try {
            Field helperField = view.getClass().getDeclaredField("mBadgeViewHelper");
            helperField.setAccessible(true);
            Object helper = helperField.get(view);
            Field show = helper.getClass().getDeclaredField("mShowBadge");
            Field text = helper.getClass().getDeclaredField("mBadgeText");
            show.setAccessible(true);
            text.setAccessible(true);
            return (Boolean) show.get(helper) ? (String) text.get(helper) : null;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
