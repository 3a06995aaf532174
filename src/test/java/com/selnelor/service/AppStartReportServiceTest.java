/*
 * Checks the report made on a first start. With a saved login, the chat client logged out and a
 * location of 32.06, 118.79, the test goes from WelcomeActivity to MainActivity and runs the
 * queued services. The server's user record must then hold "_location" as "32.06,118.79", the push
 * client id and the device token. Robolectric only records started services, so the test starts
 * each one itself, in queue order.
 */
package com.selnelor.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.selnelor.MyApp;
import com.selnelor.StandIn;
import com.selnelor.push.DemoIntentService;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** At start the app reports where it starts, and binds the push client id and device token. */
@RunWith(RobolectricTestRunner.class)
public class AppStartReportServiceTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        // a first start: the chat client is not logged in yet (its login leads on to the location)
        EMClient.getInstance().logout(true, null);
    }

    @Test
    public void startReportsTheLocationAndBindsThePushIds() {
        Context app = RuntimeEnvironment.getApplication();
        StandIn.locatedAt(32.06, 118.79);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        // Two more seconds let the main screen queue its start-up services before the loop drains
        // them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // the services the start asked for, run in the order they were started
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String service = started.getComponent().getClassName();
            if (DemoIntentService.class.getName().equals(service)) {
                Robolectric.buildService(DemoIntentService.class, started).create().startCommand(0, 1);
            } else if (AppStartReportService.class.getName().equals(service)) {
                Robolectric.buildService(AppStartReportService.class, started).create().startCommand(0, 1);
            } else if (started.getIntExtra("key_change_type", 0) == 102) {
                Robolectric.buildService(FileUploadService.class, started).create().startCommand(0, 1);
            }
        }
        // idleUntil's result is not asserted; if a field never arrives, the asserts below fail on
        // it.
        StandIn.idleUntil(() -> StandIn.server().user(StandIn.DEMO_PHONE).has("_location")
                && StandIn.server().user(StandIn.DEMO_PHONE).has("_clientId"));
        JsonObject user = StandIn.server().user(StandIn.DEMO_PHONE);
        assertEquals("32.06,118.79", user.get("_location").getAsString());
        // The stored client id must be the one the push SDK gives for the main screen.
        assertEquals(PushManager.getInstance().getClientid(main), user.get("_clientId").getAsString());
        assertEquals(MyApp.DEVICE_TOKEN, user.get("_deviceToken").getAsString());
    }
}
