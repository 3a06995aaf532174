/*
 * Checks, under Robolectric, that a pushed "ORDERMESSAGE" for a confirmed booking with notice
 * leads to one AlarmManager alarm an hour before the booking starts, and that this alarm opens
 * AlarmAlertFullScreen. The first test follows the whole path: the push, the exact trigger time,
 * the ring screen's text, a ten-minute snooze and then a dismissal. The second pushes three
 * bookings and expects an alarm only for the one with notice that starts more than an hour away.
 * Each test begins from StandIn.freshApp(), so no alarm or booking carries over from another test.
 */
package com.selnelor.deskclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.StoreMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** A pushed booking that asks for notice sets an alarm an hour before it starts; it rings, is snoozed and dismissed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAlertFullScreenTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void bookingWithNoticeRingsAnHourBeforeItStarts() throws Exception {
        StoreMessages.loggedInMain();
        long id = StoreMessages.confirmedBooking("14:30", true);
        StoreMessages.push(StoreMessages.payload("ORDERMESSAGE", id, "您的预约已确认"));
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The test idles until the shadow records an alarm; asserting idleUntil's result makes a
        // missing alarm fail here rather than in a later null dereference.
        assertTrue(StandIn.idleUntil(() -> shadowOf(am).peekNextScheduledAlarm() != null));
        // Unlike peekNextScheduledAlarm, getNextScheduledAlarm takes the alarm off the shadow's
        // list, so a later call returns the snooze alarm instead of this one.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf(am).getNextScheduledAlarm();
        // Expected trigger: the 14:30 booking less one hour, on the next day, so tomorrow at
        // 13:30:00.000 local time; seconds and milliseconds are zeroed because the trigger must
        // match to the millisecond.
        java.util.Calendar start = java.util.Calendar.getInstance();
        start.add(java.util.Calendar.DATE, 1);
        start.set(java.util.Calendar.HOUR_OF_DAY, 13);
        start.set(java.util.Calendar.MINUTE, 30);
        start.set(java.util.Calendar.SECOND, 0);
        start.set(java.util.Calendar.MILLISECOND, 0);
        assertEquals(start.getTimeInMillis(), scheduled.getTriggerAtMs());

        // the alarm goes off
        scheduled.operation.send();
        // Sending the PendingIntent only queues its delivery; idling the main looper lets it run
        // and start the ring screen.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmAlertFullScreen.class.getName(), ring.getComponent().getClassName());
        // The ring screen is built from the very intent the alarm started, so it gets the same
        // extras.
        AlarmAlertFullScreen alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, ring).setup().get();
        // The list of texts is the failure message, so a wrong start line shows what the screen
        // did say.
        assertTrue(StandIn.texts(alert.getWindow().getDecorView()).toString(),
                StandIn.texts(alert.getWindow().getDecorView()).toString().contains("14:30 开始"));
        // snoozed, it rings again ten minutes later and is then dismissed
        android.view.View later = alert.findViewById(R.id.order_alarm_delay_layout);
        assertEquals("[稍后提醒]", StandIn.texts(later).toString());
        later.performClick();
        assertTrue(alert.isFinishing());
        // The first alarm was already taken off the shadow's list, so the next one is the snooze
        // alarm set by the click.
        ShadowAlarmManager.ScheduledAlarm snoozed = shadowOf(am).getNextScheduledAlarm();
        // 600000 ms is ten minutes; the 5000 ms tolerance covers the time between the snooze click
        // and this reading of the clock.
        assertEquals(600000, snoozed.getTriggerAtMs() - System.currentTimeMillis(), 5000);
        snoozed.operation.send();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The second ring screen is built from the intent that the snooze alarm started.
        alert = Robolectric.buildActivity(AlarmAlertFullScreen.class, StandIn.started(AlarmAlertFullScreen.class)).setup().get();
        alert.findViewById(R.id.order_alarm_delete_layout).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void noAlarmForABookingWithoutNoticeOrStartingWithinTheHour() {
        StoreMessages.loggedInMain();
        long withoutNotice = StoreMessages.confirmedBooking("15:30", false);
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        // A start 30 minutes from now, e.g. "10:30" at 10:00, gives an alarm time (09:30) that has
        // already passed, so this booking must get no alarm even though it asks for notice.
        String soon = new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(System.currentTimeMillis() + 30 * 60000L));
        StoreMessages.call("/order/submitorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"tStoreId\":1,\"orderDate\":\""
                + day.format(new java.util.Date()) + "\",\"startTime\":\"" + soon + "\",\"projectIds\":\"[101]\",\"isNotice\":true}");
        // The id taken is that of the first entry getorder returns for the demo phone.
        long startingSoon = StoreMessages.call("/order/getorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"}")
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        // Only this booking should ring: 15:00 less an hour is the 14:00 checked below.
        long withNotice = StoreMessages.confirmedBooking("15:00", true);
        for (long id : new long[]{withoutNotice, startingSoon, withNotice}) {
            StoreMessages.push(StoreMessages.payload("ORDERMESSAGE", id, "您的预约已确认"));
        }
        // pushes are handled in turn, so once the last one's alarm is set the others have been seen
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertTrue(StandIn.idleUntil(() -> shadowOf(am).peekNextScheduledAlarm() != null));
        // Exactly one alarm: neither the booking without notice nor the one starting within the
        // hour added one.
        assertEquals(1, shadowOf(am).getScheduledAlarms().size());
        java.util.Calendar alarm = java.util.Calendar.getInstance();
        alarm.setTimeInMillis(shadowOf(am).peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(14, alarm.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(0, alarm.get(java.util.Calendar.MINUTE));
    }
}
