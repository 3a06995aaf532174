/*
 * Robolectric test of the reminders screen reached from the main screen's messages. A new user
 * follows the demo user, and the reminders for that follow and for a like and a comment on the
 * demo user's post must show. The follow and comment reminders open their targets, and a stored
 * message ends up marked read.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The reminders row lists all community reminders; each opens its target and is marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OtherMsgActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void likeCommentAndFollowRemindersOpenTheirTargets() throws Exception {
        String fan = StandIn.newUser("");
        String fanUuid = StandIn.server().user(fan).get("customerUuid").getAsString();
        StoreMessages.call("/communityPost/addUserFollow", "{\"phone\":\"" + fan + "\",\"customerUuid\":\"u-demo\"}");
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.messageRow(main, "提醒").performClick();
        OtherMsgActivity reminders = StoreMessages.next(main, OtherMsgActivity.class);
        // The name shown is 用户 followed by fan.substring(7); for an 11-digit phone that is its
        // last four digits.
        assertTrue(StoreMessages.shows(reminders, "用户" + fan.substring(7) + " 关注了你"));
        assertTrue(StandIn.texts(reminders.getWindow().getDecorView()).contains("小艾 赞了你的帖子"));
        StoreMessages.rowWith(reminders.getWindow().getDecorView(), "用户" + fan.substring(7) + " 关注了你").performClick();
        // The follow reminder opens the fan's posts page, passing the fan's customerUuid as uuid.
        assertEquals(fanUuid, StandIn.started(UserPostsCenterActivity.class).getStringExtra("uuid"));
        StoreMessages.rowWith(reminders.getWindow().getDecorView(), "小艾 评论了你的帖子").performClick();
        assertEquals("post-1", StandIn.started(PostsInfoListActivity.class).getStringExtra("uuid"));
        // Waits until the server copy of the demo user's second message has ifRead set to 1.
        assertTrue(StandIn.idleUntil(() -> StandIn.server().user(StandIn.DEMO_PHONE).getAsJsonArray("_messages")
                .get(1).getAsJsonObject().get("ifRead").getAsInt() == 1));
    }
}
