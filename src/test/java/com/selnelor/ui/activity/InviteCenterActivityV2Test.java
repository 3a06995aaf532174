/*
 * Checks the partner centre's invitee counts and the invite centre's two tabs, sort popup and
 * search, against users seeded on the server before each test. The seed builds a small invite
 * tree: me first, then lily and other registered with my invite code, lily renamed, a fan
 * registered with lily's code, and a paid partner-package order for lily. The session then logs in
 * as me. The counts the tests assert, two invitees and one 小主, follow from that tree, and rows are
 * matched by nickname or by a phone's tail.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** See and search the people I invited (钢丝) and those they invited (粉丝); the centre counts them. */
@RunWith(RobolectricTestRunner.class)
public class InviteCenterActivityV2Test {

    /**
     * Phone numbers of the seeded users, made anew in setUp for each test; rows of users without a
     * nickname are matched as 用户 plus the characters from index 7 on.
     */
    private String me;
    private String lily;
    private String other;
    private String fan;

    @Before
    public void setUp() throws Exception {
        StandIn.freshApp();
        me = StandIn.newUser("");
        // me is created first because its invite code is needed to register lily and other under
        // it.
        String code = BindInviteActivityTest.userInfo(me).get("inviteCode").getAsString();
        lily = StandIn.newUser(code);
        other = StandIn.newUser(code);
        // Renames lily on the server, so the list and the search can find her by the nickname
        // Lily小美.
        JsonObject rename = new JsonObject();
        rename.addProperty("phone", lily);
        rename.addProperty("state", 2);
        rename.addProperty("newNickName", "Lily小美");
        BindInviteActivityTest.post("/settingControl/replaceInfo", rename);
        // The fan is registered with lily's code, not mine, so it belongs under the 粉丝 tab and
        // stays out of the 钢丝 count.
        fan = StandIn.newUser(BindInviteActivityTest.userInfo(lily).get("inviteCode").getAsString());
        // Lily becomes a 小主: her partner package order, paid
        JsonObject order = new JsonObject();
        order.addProperty("phone", lily);
        order.addProperty("goodsType", 12);
        order.addProperty("action", "C01");
        StandIn.server().markPaid(BindInviteActivityTest.post("/mporder/order", order).getAsJsonObject("data").get("orderNo").getAsString());
        // Login comes last, after all seeding, so every screen the tests open acts as me.
        StandIn.loggedInAs(me);
    }

    @Test
    public void partnerCentreCountsMyInviteesAndTheXiaozhuAmongThem() {
        TeamActivity team = PartnerSteps.incomeCentre(me);
        // 2 counts lily and other; the 1 below is lily alone, the only invitee with the paid
        // order.
        assertEquals("2", ((TextView) team.findViewById(R.id.recommendCount)).getText().toString());
        assertEquals("1", ((TextView) team.findViewById(R.id.recommendCountXZ)).getText().toString());
        // each figure just after the label of what it counts; the entries to the two counts read apart, as their labels
        List<String> shown = StandIn.texts(team.getWindow().getDecorView());
        // indexOfSubList needs these labels and figures as one consecutive run in the window's
        // texts; the whole text list is the failure message.
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, Arrays.asList("收入", "¥0.00", "可提现", "¥0.00",
                "已提现", "¥0.00", "推荐钢丝", "2", "推荐小主", "1", "团队", "2")) >= 0);
        assertEquals("推荐钢丝", ((TextView) team.findViewById(R.id.recommend)).getText().toString());
        assertEquals("推荐小主", ((TextView) team.findViewById(R.id.recommendXZ)).getText().toString());
    }

    @Test
    public void listsMyInviteesWithTheirCountAndFindsOneByName() {
        Intent intent = BindInviteActivityTest.fromPartnerCentre(R.id.myInvite, InviteCenterActivityV2.class);
        InviteCenterActivityV2 centre = Robolectric.buildActivity(InviteCenterActivityV2.class, intent).setup().get();
        // 钢丝(2) shows only once the first tab's count has loaded, so the reads below wait for it.
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(centre.getWindow().getDecorView()).contains("钢丝(2)")));
        List<String> shown = StandIn.texts(centre.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Lily小美") && shown.contains("推荐：1"));
        assertEquals("[我的社群, 搜索, 排序]", shown.subList(0, 3).toString()); // the title, then the bar's controls with their words
        ((TabLayout) centre.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(centre.getWindow().getDecorView()).contains("粉丝(1)")));
        // The fan has no nickname, so its row is expected to read 用户 followed by its phone from
        // index 7 on.
        assertTrue(StandIn.texts(centre.getWindow().getDecorView()).contains("用户" + fan.substring(7)));
        ((TabLayout) centre.findViewById(R.id.tabLayout)).getTabAt(0).select();
        centre.findViewById(R.id.sort).performClick();
        // The popup is read as the application's latest one, then dismissed, so it is not left
        // open over the search steps.
        android.widget.PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        android.graphics.drawable.Drawable panel = sort.getContentView().getBackground();
        assertTrue(panel != null && panel.getOpacity() == android.graphics.PixelFormat.OPAQUE); // 按名称/按时间 on their own panel
        sort.dismiss();

        centre.findViewById(R.id.search).performClick();
        Intent next = StandIn.started(SearchInviteUserActivity.class);
        // The default of 0 makes a missing type extra fail as well as a different one.
        assertEquals(1, next.getIntExtra("type", 0));
        SearchInviteUserActivity search = Robolectric.buildActivity(SearchInviteUserActivity.class, next).setup().get();
        assertTrue(search.findViewById(R.id.search).getTop() < search.findViewById(R.id.back).getBottom()); // 返回, box and 搜索 on one row
        ((EditText) search.findViewById(R.id.input)).setText("Lily");
        search.findViewById(R.id.search).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(search.getWindow().getDecorView()).contains("Lily小美")));
        assertEquals("[返回, Lily, 搜索, Lily小美]", StandIn.texts(search.getWindow().getDecorView()).subList(0, 4).toString()); // the box, 搜索, then the results
        // other is my invitee too, yet the Lily search must leave it out, and no 卡项 text may show
        // among the results.
        assertFalse(StandIn.texts(search.getWindow().getDecorView()).contains("卡项"));
        assertFalse(StandIn.texts(search.getWindow().getDecorView()).contains("用户" + other.substring(7)));
    }

    @Test
    public void searchAsksForInputAndSaysWhenNobodyMatches() {
        // Built straight from an intent with type 1, the extra the centre passes, without going
        // through the centre.
        SearchInviteUserActivity search = Robolectric.buildActivity(SearchInviteUserActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        search.findViewById(R.id.search).performClick();
        // Read at once, without idleUntil, so the refusal of an empty box must show its toast
        // synchronously.
        assertEquals("请输入昵称/手机号", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.input)).setText(other.substring(3));
        search.findViewById(R.id.search).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(search.getWindow().getDecorView()).contains("用户" + other.substring(7))));

        ((EditText) search.findViewById(R.id.input)).setText("nobody");
        search.findViewById(R.id.search).performClick();
        // A query that matches no one is answered with a toast, which is waited for because the
        // search runs asynchronously.
        assertTrue(StandIn.idleUntil(() -> "未搜索到结果".equals(ShadowToast.getTextOfLatestToast())));
    }
}
