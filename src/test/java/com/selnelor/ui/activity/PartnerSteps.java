package com.selnelor.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.utils.PrefManager;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helper for the partner jobs: the steps a logged-in user takes to reach them. */
final class PartnerSteps {

    private PartnerSteps() {
    }

    private static int users;

    /**
     * A new account registered at the stand-in as the register screen does it (a code, then
     * phone, code and password), so a test starts from a user with no income and no partner status.
     */
    static String newUser() {
        String phone = String.format("139%08d", ++users + (int) (System.nanoTime() % 1000) * 1000);
        String pin = post("/csapp/explain/sendverificationcode", "{\"phone\":\"" + phone + "\"}").get("msg").getAsString();
        post("/csapp/bind/bind", "{\"phone\":\"" + phone + "\",\"pin\":\"" + pin + "\",\"password\":\"123456\"}");
        return phone;
    }

    /** A delivery address for the user, as the address screen saves it. */
    static void addAddress(String phone) {
        post("/csapp/customerAddress/editAddress", "{\"phone\":\"" + phone
                + "\",\"contanct\":\"李四\",\"mobile\":\"" + phone + "\",\"address\":\"人民路1号\"}");
    }

    private static JsonObject post(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + StandIn.server().port() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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
    }
}
