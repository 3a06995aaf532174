package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.push.DemoIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Test helper for the partner jobs: the steps a logged-in user takes to reach them. */
final class PartnerSteps {

    private PartnerSteps() {
    }

    /** A delivery address for the user, as the address screen saves it. */
    static void addAddress(String phone) {
        StandIn.post("/csapp/customerAddress/editAddress", "{\"phone\":\"" + phone
                + "\",\"contanct\":\"李四\",\"mobile\":\"" + phone + "\",\"address\":\"人民路1号\"}", null);
    }

    /** The demo user logged in, the main screen on its mine tab with the profile loaded. */
    static MainActivity mineTab() {
        return mineTab(StandIn.DEMO_PHONE);
    }

    static MainActivity mineTab(String phone) {
        StandIn.freshApp();
        StandIn.loggedInAs(phone);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Mine tab → 合作 → the income centre, its figures loaded. */
    static TeamActivity incomeCentre() {
        return incomeCentre(StandIn.DEMO_PHONE);
    }

    static TeamActivity incomeCentre(String phone) {
        MainActivity main = mineTab(phone);
        main.findViewById(R.id.hezuoClick).performClick();
        TeamActivity team = next(main, TeamActivity.class);
        StandIn.idleUntil(() -> {
            TextView v = team.findViewById(R.id.canGetMoney);
            return v != null && v.getText().toString().startsWith("¥");
        });
        return team;
    }

    /**
     * The app started from its launcher for the user, then the push of a partner signing up
     * (ADD_PARTNER_SUCCESS) delivered as Getui does; tapping its notification opens the profit screen.
     */
    static ProfitActivity profit(String phone) {
        StandIn.freshApp();
        StandIn.loggedInAs(phone);
        Context app = RuntimeEnvironment.getApplication();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup();
        String payload = "{\"messageType\":\"ADD_PARTNER_SUCCESS\",\"title\":\"合伙人\",\"text\":\"新的V友加入\"}";
        PushManager.getInstance().deliverPayload(app, payload.getBytes(StandardCharsets.UTF_8));
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.hasExtra("payload")) {
                Robolectric.buildService(DemoIntentService.class, service).create().startCommand(0, 1);
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ProfitActivity.class.getName(), open.getComponent().getClassName());
        ProfitActivity profit = Robolectric.buildActivity(ProfitActivity.class, open).setup().get();
        StandIn.idleUntil(() -> !((TextView) profit.findViewById(R.id.tv_profit_account)).getText().toString().isEmpty());
        return profit;
    }

    /** Waits for the app to start the given screen, and hands its intent on. */
    static Intent started(Class<? extends Activity> type) {
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The activity the given one started, built and set up. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        T next = Robolectric.buildActivity(type, StandIn.started(type)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }

    /** Taps an ID card, picks a picture in the gallery and waits for its upload. */
    static void pickPicture(Activity qy, int card, int delete) throws IOException {
        qy.findViewById(card).performClick();
        Intent pick = StandIn.started(i -> Intent.ACTION_PICK.equals(i.getAction()));
        File photo = File.createTempFile("idcard", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        shadowOf(qy).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        StandIn.idleUntil(() -> qy.findViewById(delete).getVisibility() == View.VISIBLE);
        // the photo shown is loaded from the address the upload answered, which serves what was sent
        String url = (String) qy.findViewById(card).getTag(R.id.tag_item);
        org.junit.Assert.assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()),
                new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().bytes());
    }
}
