/*
 * Tests binding a referrer's invite code on BindInviteActivity. post and userInfo read another
 * user's data straight from the StandIn server. fromPartnerCentre walks Main, Mine and the partner
 * centre to a header entry, and next drains started intents until the expected one. The tests
 * cover a bind that shows the referrer, empty and unknown codes, and a screen left before its
 * request answers.
 */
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
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Bind my referrer's invite code from the partner centre. */
@RunWith(RobolectricTestRunner.class)
public class BindInviteActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /** A body posted to the stand-in as another device would; returns the answer. */
    static JsonObject post(String path, JsonObject body) {
        // The path is placed under /csapp, the body is sent as JSON, and the answer is parsed,
        // which throws if it is not a JSON object.
        return JsonParser.parseString(StandIn.post("/csapp" + path, body.toString(), "application/json")).getAsJsonObject();
    }

    static JsonObject userInfo(String phone) throws Exception {
        JsonObject ask = new JsonObject();
        ask.addProperty("phone", phone);
        // The user's fields are under the answer's data member; callers read inviteCode from it.
        return post("/customer/getcustomerinfo", ask).getAsJsonObject("data");
    }

    /** Main screen → Mine tab → 合作 (partner centre, TeamActivity) → the given header entry. */
    static Intent fromPartnerCentre(int entry, Class<? extends Activity> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        StandIn.idleUntil(() -> true);
        main.findViewById(R.id.hezuoClick).performClick();
        // next only returns the intent; the partner centre is built from it here.
        Intent team = next(main, TeamActivity.class);
        TeamActivity centre = Robolectric.buildActivity(TeamActivity.class, team).setup().get();
        StandIn.idleUntil(() -> true);
        centre.findViewById(entry).performClick();
        return StandIn.started(screen);
    }

    static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents for other classes are skipped, and one without a component counts as a mismatch;
        // when the queue runs dry the intent is null and the assertion fails.
        while (intent != null && !expected.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertTrue("no " + expected.getSimpleName() + " started", intent != null);
        return intent;
    }

    @Test
    public void bindsTheReferrersCodeAndShowsTheReferrer() throws Exception {
        String referrer = StandIn.newUser("");
        String me = StandIn.newUser("");
        StandIn.loggedInAs(me);
        // The code is looked up on the server for the other user, not through the app.
        String code = userInfo(referrer).get("inviteCode").getAsString();

        Intent intent = fromPartnerCentre(R.id.tuijianren, BindInviteActivity.class);
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~")));

        ((EditText) bind.findViewById(R.id.tui_jian)).setText(code);
        bind.findViewById(R.id.bind).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("你的推荐人")));
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // The referrer shows as 用户 plus the phone from its eighth character, so 13900001111 would
        // give 用户1111.
        assertTrue(StandIn.texts(bind.getWindow().getDecorView()).contains("用户" + referrer.substring(7)));
        // bound: the code field and its button are put away
        assertTrue(!bind.findViewById(R.id.tui_jian).isShown() && !bind.findViewById(R.id.bind).isShown());
    }

    @Test
    public void anEmptyOrUnknownCodeBindsNothing() throws Exception {
        // A fresh user has no referrer, so the empty-state text is expected.
        StandIn.loggedInAs(StandIn.newUser(""));
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~")));

        // With the field empty, the click gives the 请输入推荐码 toast.
        bind.findViewById(R.id.bind).performClick();
        assertEquals("请输入推荐码", ShadowToast.getTextOfLatestToast());

        ((EditText) bind.findViewById(R.id.tui_jian)).setText("NOSUCH");
        bind.findViewById(R.id.bind).performClick();
        // An unknown code is refused by the server, its message is shown as a toast, and the
        // empty-state text stays.
        assertTrue(StandIn.idleUntil(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~"));
    }

    /** Left before the answer: the referrer that arrives afterwards is kept, and draws on no gone screen. */
    @Test
    public void theReferrerArrivingAfterTheScreenIsLeftIsKeptWithoutDrawing() throws Exception {
        String referrer = StandIn.newUser("");
        // The new user is created by passing the referrer's invite code to newUser.
        StandIn.loggedInAs(StandIn.newUser(userInfo(referrer).get("inviteCode").getAsString()));
        ActivityController<BindInviteActivity> bind;
        // The whole run from setup to destroy happens inside the block, so the answer can only
        // arrive once the activity is destroyed.
        synchronized (BaseNetwork.class) { // the request waits for the app's http client until the user has left
            bind = Robolectric.buildActivity(BindInviteActivity.class).setup();
            bind.get().finish();
            bind.pause().stop().destroy();
        }
        // The activity is only used as a context here, even though it is destroyed.
        PrefManager prefs = PrefManager.getInstance(bind.get());
        // The late answer is still stored: the personal data ends up containing recUuid, and the
        // test fails if handling it throws on the destroyed screen.
        assertTrue(StandIn.idleUntil(() -> prefs.getPersonalDate() != null && prefs.getPersonalDate().contains("recUuid")));
    }
}
