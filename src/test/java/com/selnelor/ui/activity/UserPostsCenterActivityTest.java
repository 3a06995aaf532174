/*
 * Opens a post from the main screen's list and then its author's centre from the avatar, checks
 * the centre's header layout, and toggles follow. setUp gives each test a fresh app logged in as
 * the demo phone. next, rowIn and text come from sibling tests. The test reads the current follow
 * state first and expects the opposite after the click, so it passes whichever state the author
 * starts in.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.AddPostsActivityTest.next;
import static com.selnelor.ui.activity.MyPostsActivityTest.rowIn;
import static com.selnelor.ui.activity.PostsInfoListActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Another user's post centre, reached from a post's avatar; follow them. */
@RunWith(RobolectricTestRunner.class)
public class UserPostsCenterActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @Test
    public void openAuthorsCentreAndFollowThem() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        rowIn(main.getWindow().getDecorView(), "春季补水心得").findViewById(R.id.cardView).performClick();
        PostsInfoListActivity info = next(main, PostsInfoListActivity.class);
        rowIn(info.getWindow().getDecorView(), "春季补水心得").findViewById(R.id.headIcon).performClick();
        UserPostsCenterActivity centre = next(info, UserPostsCenterActivity.class);
        View root = centre.getWindow().getDecorView();
        // The profile has arrived once the follow button's text is neither the -- placeholder nor
        // empty.
        StandIn.idleUntil(() -> root.findViewById(R.id.follow) != null
                && !"--".equals(text(root, R.id.follow)) && text(root, R.id.follow).length() > 0);
        assertEquals("Lily", text(root, R.id.nickName));
        assertEquals("返回", StandIn.texts(root).get(0)); // at the top
        View bg = root.findViewById(R.id.headIconBg); // the backdrop behind the avatar, across the header
        // The backdrop must span more than twice the avatar's width, so it covers the header
        // rather than just the avatar.
        assertTrue(bg.getWidth() > 2 * ((View) bg.getParent()).findViewById(R.id.headIcon).getWidth());
        String header = String.join(" ", StandIn.texts(root)); // below the avatar's band: name, then each count after its label
        assertTrue(header, header.contains("Lily " + text(root, R.id.follow) + " 关注 " + text(root, R.id.followCount)
                + " 粉丝 " + text(root, R.id.fansCount) + " 获赞与收藏 " + text(root, R.id.zanAndSaveCount)));
        // The avatar's band must end at or above the top of the row that holds the name.
        assertTrue(((View) bg.getParent()).getBottom() <= ((View) root.findViewById(R.id.nickName).getParent()).getTop());
        View saved = root.findViewById(R.id.zanAndSaveCount); // each count a gap after its label
        assertTrue(StandIn.afterItsLabel(saved));

        // The expected toast, label and fan count all follow from the starting state: when already
        // following, the click unfollows and the fans drop by one; otherwise, e.g. 5 fans become
        // 6.
        boolean following = "已关注".equals(text(root, R.id.follow));
        int fans = Integer.parseInt(text(root, R.id.fansCount));
        root.findViewById(R.id.follow).performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(following ? "已取消关注" : "关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(following ? "+ 关注" : "已关注", text(root, R.id.follow));
        assertEquals(String.valueOf(following ? fans - 1 : fans + 1), ((TextView) root.findViewById(R.id.fansCount)).getText().toString());
        // below the header, the author's posts
        rowIn(root, "春季补水心得");
    }
}
