/*
 * Drives the demo account from the main screen's mine tab into its fans list, its follows list and
 * the user search. It checks a fans row's follow time, its avatar and that no picker check box
 * shows. It then toggles a recommended user's follow state and searches by part of a name. Each
 * screen is taken from the one that started it with the imported next helper, and rows are found
 * by the name they show through rowIn, so the steps depend on one main activity and run in this
 * order.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.AddPostsActivityTest.next;
import static com.selnelor.ui.activity.MyPostsActivityTest.rowIn;
import static com.selnelor.ui.activity.PostsInfoListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My fans and follows; follow a recommended user; search users. */
@RunWith(RobolectricTestRunner.class)
public class FollowAndFansActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        // Logging in comes after the fresh app state, so every screen below shows the demo
        // account's fans and follows.
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @Test
    public void seeFansFollowARecommendedUserAndSearchUsers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        // The result of idleUntil is not asserted here; the click on the next line throws if the
        // fans view never appeared.
        StandIn.idleUntil(() -> main.findViewById(R.id.fansView) != null);
        main.findViewById(R.id.fansView).performClick();
        FollowAndFansActivity fans = next(main, FollowAndFansActivity.class);
        View lily = rowIn(fans.getWindow().getDecorView(), "Lily");
        // The time text itself is the failure message; the prefix leaves the last digit of the day
        // open, so any of ten days passes.
        assertTrue(text(lily, R.id.time_tv), text(lily, R.id.time_tv).startsWith("关注时间：2024-04-2"));
        ImageView head = lily.findViewById(R.id.headIcon);
        assertTrue(StandIn.idleUntil(() -> head.getDrawable() instanceof GlideDrawable));
        assertFalse(StandIn.texts(lily).contains("选择")); // only the @ picker shows the check box

        main.findViewById(R.id.followView).performClick();
        FollowAndFansActivity follows = next(main, FollowAndFansActivity.class);
        View amy = rowIn(follows.getWindow().getDecorView(), "小艾");
        assertEquals("[关注, 搜索, 推荐关注]", StandIn.texts(follows.getWindow().getDecorView()).subList(0, 3).toString());
        String before = text(amy, R.id.follow);
        amy.findViewById(R.id.follow).performClick();
        // The expected label is derived from the current one, so the test passes whatever follow
        // state the server starts in: 「+ 关注」 gives 已关注, any other label gives 「+ 关注」.
        String after = "+ 关注".equals(before) ? "已关注" : "+ 关注";
        StandIn.idleUntil(() -> after.equals(text(amy, R.id.follow)));
        // The wait above is not asserted, so this assertEquals is what reports a label that never
        // changed, with both values.
        assertEquals(after, text(amy, R.id.follow));

        follows.findViewById(R.id.searchView).performClick();
        SearchUserActivity search = next(follows, SearchUserActivity.class);
        // A search button whose top lies above the back icon's bottom overlaps it vertically,
        // which is taken as the two sharing a row.
        assertTrue(search.findViewById(R.id.search).getTop() < search.findViewById(R.id.backIv).getBottom()); // back, box and 搜索 on one row
        ((TextView) search.findViewById(R.id.searchInput)).setText("Li");
        search.findViewById(R.id.search).performClick();
        assertFalse(StandIn.texts(rowIn(search.getWindow().getDecorView(), "Lily")).contains("选择"));
        assertEquals("[Li, 搜索, Lily]", StandIn.texts(search.getWindow().getDecorView()).subList(0, 3).toString()); // the box above the results
    }
}
