package com.selnelor.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.igexin.sdk.PushManager;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.push.DemoIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Test helper for the store-message jobs: the start, a login, pushes, and following taps. */
public final class StoreMessages {

    private StoreMessages() {
    }

    /** Launcher to main screen, then the state LoginActivity_1 leaves: login flag, phone, broadcast. */
    public static MainActivity loggedInMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("action_user_login"));
        assertTrue(StandIn.idleUntil(() -> EMClient.getInstance().isLoggedInBefore()));
        return main;
    }

    /** What the push server sends for a store's message to this user; more fields as name, value pairs. */
    public static String payload(String type, long id, String text, String... more) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("messageType", type);
        o.addProperty("id", id);
        o.addProperty("title", "丽人美容·人民路店");
        o.addProperty("text", text);
        o.addProperty("storenamezoon", "丽人美容·人民路店");
        o.addProperty("yuyuetime", String.valueOf(System.currentTimeMillis()));
        o.addProperty("billtime", String.valueOf(System.currentTimeMillis()));
        for (int i = 0; i + 1 < more.length; i += 2) {
            o.addProperty(more[i], more[i + 1]);
        }
        return o.toString();
    }

    /** The push client hands the payload to the app's push service. */
    public static void push(String json) {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PushManager.getInstance().deliverPayload(app, json.getBytes(StandardCharsets.UTF_8)));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (DemoIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the message tab and waits for the conversation row named so. */
    public static View messageRow(MainActivity main, String name) {
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_message);
        View[] row = new View[1];
        StandIn.idleUntil(() -> {
            if ((row[0] = rowWith(main.getWindow().getDecorView(), name)) != null) {
                return true;
            }
            // a list lays out only the rows on the screen: scroll on, as a user looks down the list
            android.support.v7.widget.RecyclerView list = shownList(main.getWindow().getDecorView());
            if (list != null && list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else if (list != null) {
                list.scrollToPosition(0);
            }
            return false;
        });
        assertNotNull(StandIn.texts(main.getWindow().getDecorView()).toString(), row[0]);
        return row[0];
    }

    private static android.support.v7.widget.RecyclerView shownList(View view) {
        if (view instanceof android.support.v7.widget.RecyclerView && view.isShown()) {
            return (android.support.v7.widget.RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = shownList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The conversation row (id body) that shows the text. */
    public static View rowWith(View view, String text) {
        if (view.getId() == R.id.body && StandIn.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view whose text is exactly so. */
    public static TextView textView(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * From the main screen, a store's VIP invitation is pushed; its notification opens the H5
     * notice page, which loads the store's page.
     */
    public static OtherMessDetailsActivity invitationPage() {
        loggedInMain();
        String page = "http://127.0.0.1:" + StandIn.server().port() + "/H5/invite/1.html?storeId=1";
        push(payload("VIP_INVITATION", 0, "邀请您成为VIP", "storeurl", page));
        Application app = RuntimeEnvironment.getApplication();
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(StandIn.idleUntil(() -> shadowOf(nm).getNotification(20001) != null));
        Intent tapped = shadowOf(shadowOf(nm).getNotification(20001).contentIntent).getSavedIntent();
        com.selnelor.entity.H5.JsBridge.getJsBridge(app).reset(); // as the last notice page's onDestroy leaves it
        OtherMessDetailsActivity notice = Robolectric.buildActivity(OtherMessDetailsActivity.class, tapped).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) notice.findViewById(R.id.myrobot_webview)).getLastLoadedUrl().startsWith(page));
        return notice;
    }

    /** Builds the activity the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(android.content.ContextWrapper from, Class<T> type) {
        Intent intent = from instanceof Activity ? shadowOf((Activity) from).getNextStartedActivity()
                : shadowOf((Application) from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, intent);
        assertTrue(intent.getComponent().getClassName(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A call to the stand-in as another client makes it (the store's back office): the reply's data. */
    public static com.google.gson.JsonElement call(String path, String json) {
        com.google.gson.JsonObject reply = com.google.gson.JsonParser.parseString(StandIn.post("/csapp" + path, json, null)).getAsJsonObject();
        org.junit.Assert.assertEquals(reply.toString(), "200", reply.get("code").getAsString());
        return reply.get("data");
    }

    /** A booking of project 101 at store 1 tomorrow at the given time, confirmed by the store; its id. */
    public static long confirmedBooking(String time, boolean notice) {
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        call("/order/submitorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"tStoreId\":1,\"orderDate\":\"" + day
                + "\",\"startTime\":\"" + time + "\",\"projectIds\":\"[101]\",\"isNotice\":" + notice + "}");
        long id = call("/order/getorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"}").getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
        call("/order/updateorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"id\":" + id + ",\"status\":1}");
        return id;
    }

    public static boolean shows(Activity a, String text) {
        return StandIn.idleUntil(() -> StandIn.texts(a.getWindow().getDecorView()).contains(text));
    }
}
