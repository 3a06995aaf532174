package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** D8: the reminders row lists the community reminders; a like opens the post and is marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OtherMsgActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void likeReminderOpensThePostAndIsRead() {
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.messageRow(main, "提醒").performClick();
        OtherMsgActivity reminders = StoreMessages.next(main, OtherMsgActivity.class);
        assertTrue(StoreMessages.shows(reminders, "小艾 赞了你的帖子"));
        StoreMessages.rowWith(reminders.getWindow().getDecorView(), "小艾 赞了你的帖子").performClick();
        StandIn.started(PostsInfoListActivity.class);
        assertTrue(StandIn.idleUntil(() -> StoreMessages.call("/message/getMsgListByType", "{\"phone\":\"" + StandIn.DEMO_PHONE
                + "\",\"type\":1}").getAsJsonArray().get(0).getAsJsonObject().get("ifRead").getAsInt() == 1));
    }
}
