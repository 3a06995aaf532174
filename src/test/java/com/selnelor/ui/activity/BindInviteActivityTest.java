package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicLong;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** E3: bind my referrer's invite code from the partner centre. */
@RunWith(RobolectricTestRunner.class)
public class BindInviteActivityTest {

    private static final AtomicLong PHONES = new AtomicLong(13900000000L + System.currentTimeMillis() % 10000000L * 10);

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /** A body posted to the stand-in as another device would; returns the answer. */
    static JsonObject post(String path, JsonObject body) throws Exception {
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + StandIn.server().port() + "/csapp" + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()))
                .build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** Registers a new account (with the referrer's invite code, when given) and returns its phone. */
    static String register(String inviteCode) throws Exception {
        String phone = String.valueOf(PHONES.incrementAndGet());
        JsonObject ask = new JsonObject();
        ask.addProperty("phone", phone);
        String pin = post("/explain/sendverificationcode", ask).get("msg").getAsString();
        JsonObject bind = new JsonObject();
        bind.addProperty("phone", phone);
        bind.addProperty("pin", pin);
        bind.addProperty("password", "123456");
        bind.addProperty("inviteCode", inviteCode);
        assertEquals("200", post("/bind/bind", bind).get("code").getAsString());
        return phone;
    }

    static JsonObject userInfo(String phone) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("phone", phone);
        return post("/customer/getcustomerinfo", ask).getAsJsonObject("data");
    }

    /** Main screen → Mine tab → 合作 (partner centre, TeamActivity) → the given header entry. */
    static Intent fromPartnerCentre(int entry, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        StandIn.idleUntil(() -> true);
        main.findViewById(R.id.hezuoClick).performClick();
        Intent team = next(main, TeamActivity.class);
        TeamActivity centre = Robolectric.buildActivity(TeamActivity.class, team).setup().get();
        StandIn.idleUntil(() -> true);
        centre.findViewById(entry).performClick();
        return StandIn.started(screen);
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && !expected.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no " + expected.getSimpleName() + " started", intent != null);
        return intent;
    }

    @Test
    public void bindsTheReferrersCodeAndShowsTheReferrer() throws Exception {
        String referrer = register("");
        String me = register("");
        StandIn.loggedInAs(me);
        String code = userInfo(referrer).get("inviteCode").getAsString();

        Intent intent = fromPartnerCentre(R.id.tuijianren, BindInviteActivity.class);
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~")));

        ((EditText) bind.findViewById(R.id.tui_jian)).setText(code);
        bind.findViewById(R.id.bind).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("你的推荐人")));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.texts(bind.getWindow().getDecorView()).contains("用户" + referrer.substring(7)));
    }

    @Test
    public void anEmptyOrUnknownCodeBindsNothing() throws Exception {
        StandIn.loggedInAs(register(""));
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~")));

        bind.findViewById(R.id.bind).performClick();
        assertEquals("请输入推荐码", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.tui_jian)).setText("NOSUCH");
        bind.findViewById(R.id.bind).performClick();
        assertTrue(StandIn.idleUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~"));
    }
}
