package com.selnelor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.server.StandInServer;
import com.selnelor.utils.UrlUtils;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: the server stand-in, the app pointed at it through its own setting, and a main
 * looper that runs until the app's answers have arrived.
 */
public final class StandIn {

    /** The account that the stand-in's seed holds (password 123456). */
    public static final String DEMO_PHONE = "13800000001";

    private static StandInServer server;

    private static final java.util.concurrent.atomic.AtomicLong PHONES =
            new java.util.concurrent.atomic.AtomicLong(13900000000L + System.currentTimeMillis() % 10000000L * 10);

    private StandIn() {
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        return server;
    }

    /**
     * A fresh app: the preference singletons, the local broadcast manager, the location manager,
     * the H5 pages' JS bridge and Glide (whose unfinished loads would keep a later one of the same
     * picture waiting) forget the last test's application and activities, then the app is
     * pointed at the stand-in as PortDialog does it (beta mode, my_ip and my_port).
     */
    public static void freshApp() {
        forget(PrefManager.class, "mPrefManager");
        forget(com.selnelor.utils.PrefManager.class, "mPrefManager");
        forget(LocalBroadcastManager.class, "mInstance");
        forget(BDLocationManager.class, "instance");
        forget(com.selnelor.entity.H5.JsBridge.class, "mJsBridge");
        forget(com.bumptech.glide.Glide.class, "glide");
        // the location start that the discovery tab switches on, as a new process has it: off
        set(com.selnelor.utils.LBSUtils.class, "ENABLE", false);
        forget(com.selnelor.utils.LBSUtils.class, "mUtils");
        // the app's storage root, as a new process works it out from this test's external storage
        String root = Environment.getExternalStorageDirectory().getPath() + "/selnelor/csapp/";
        set(com.selnelor.commonlib.utils.PathUtils.class, "ROOT_PATH", root);
        set(com.selnelor.utils.PathUtils.class, "ROOT_PATH", root);
        set(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<>()); // its roots, likewise
        pointAppAt(server().port());
    }

    public static void pointAppAt(int port) {
        UrlUtils.MODE = UrlUtils.BETA;
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveMyIp("http://127.0.0.1");
        prefs.saveMyPort(String.valueOf(port));
    }

    /**
     * The state that LoginActivity_1 leaves after a login: the login flag, the phone, and the
     * uuid it saves on create (uploads send it as a header).
     */
    public static void loggedInAs(String phone) {
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveLoginState(true);
        prefs.savePhone(phone);
        com.selnelor.utils.PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveUUID(UUID.randomUUID().toString());
    }

    /** Location granted, and the phone's last GPS fix at the given place, taken now. */
    public static void locatedAt(double latitude, double longitude) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * A body posted to the stand-in as another client sends it (the register screen, a store's
     * back office); the path begins with /csapp. The reply as it came.
     */
    public static String post(String path, String body, String type) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://127.0.0.1:" + server().port() + path).openConnection();
            c.setDoOutput(true);
            if (type != null) {
                c.setRequestProperty("Content-Type", type);
            }
            c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A new account registered at the stand-in as the register screen does it (a code, then the
     * phone, code, password and the referrer's invite code, which may be empty); its phone.
     */
    public static String newUser(String inviteCode) {
        String phone = String.valueOf(PHONES.incrementAndGet());
        String pin = com.google.gson.JsonParser.parseString(post("/csapp/explain/sendverificationcode",
                "{\"phone\":\"" + phone + "\"}", null)).getAsJsonObject().get("msg").getAsString();
        String bound = post("/csapp/bind/bind", "{\"phone\":\"" + phone + "\",\"pin\":\"" + pin
                + "\",\"password\":\"123456\",\"inviteCode\":\"" + inviteCode + "\"}", null);
        org.junit.Assert.assertTrue(bound, bound.contains("\"code\":\"200\""));
        return phone;
    }

    private static void forget(Class<?> type, String field) {
        set(type, field, null);
    }

    private static void set(Class<?> type, String field, Object value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main looper, delayed tasks included (its clock goes on with real time), until the
     * condition holds or 20 s pass.
     */
    public static boolean idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Waits for the app to start a screen that matches, passing over others it starts meanwhile
     * (such as the pop-up advert the main screen offers a new user once its picture has loaded);
     * the matching screen's intent.
     */
    public static Intent started(Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        idleUntil(() -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                found[0] = match.test(next) ? next : null;
            }
            return found[0] != null;
        });
        assertNotNull("no such screen started", found[0]);
        return found[0];
    }

    /** Waits for the app to start a screen of the given class (see {@link #started(Predicate)}). */
    public static Intent started(Class<? extends Activity> type) {
        return started(i -> i.getComponent() != null && type.getName().equals(i.getComponent().getClassName()));
    }

    /**
     * Waits for the activity to start a screen of the given class for a result, passing over
     * others it starts meanwhile (such as the main screen's permission request); that start.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity from, Class<?> type) {
        org.robolectric.shadows.ShadowActivity.IntentForResult[] found = new org.robolectric.shadows.ShadowActivity.IntentForResult[1];
        idleUntil(() -> {
            for (org.robolectric.shadows.ShadowActivity.IntentForResult r; found[0] == null
                    && (r = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
                found[0] = r.intent.getComponent() != null && type.getName().equals(r.intent.getComponent().getClassName()) ? r : null;
            }
            return found[0] != null;
        });
        assertNotNull("no " + type.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /** Taps the first view below root that shows the text, as a user taps a word; false if none takes it. */
    public static boolean click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether a user can bring the view into sight: its scrolling parents scroll to it, as a
     * user's swipe does, and it then lies on the screen (run under a phone's qualifiers, such as
     * w360dp-h640dp).
     */
    public static boolean reachable(View view) {
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect seen = new android.graphics.Rect();
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight();
    }

    /** Whether the value stands a gap after its label, the first view of its row. */
    public static boolean afterItsLabel(View value) {
        return value.getLeft() > ((ViewGroup) value.getParent()).getChildAt(0).getRight();
    }

    /** The texts of the shown TextViews (buttons included), in view order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The picture drawn 24px square, so its shape is told by where it is clear. */
    public static Bitmap drawn(Drawable picture) {
        Bitmap drawn = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
        Drawable d = picture.getConstantState().newDrawable();
        d.setBounds(0, 0, 24, 24);
        d.draw(new Canvas(drawn));
        return drawn;
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target", name);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
