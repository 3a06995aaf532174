/*
 * Drives the post detail screen through Robolectric in three tests. The first opens a post from
 * the main feed, likes, saves and follows it, adds a comment, then opens the next post's likers
 * and its topic list. The second creates a post and a comment from another user through
 * `StandIn.post` calls to the app's endpoints, then has the author reply from the post. The third
 * checks the refusal toasts on a post opened with status 0. The static helpers `rowWith`, `text`
 * and `tapAndWait` find a list row by its visible text, read a `TextView` in a row, and click and
 * then wait for a text to change.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.AddPostsActivityTest.back;
import static com.selnelor.ui.activity.AddPostsActivityTest.next;
import static com.selnelor.ui.activity.AddPostsActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Read a post from the feed; like, collect, follow, comment, see likers and the topic. */
@RunWith(RobolectricTestRunner.class)
public class PostsInfoListActivityTest {

    /**
     * Runs before each test, so every test starts from a fresh app that is logged in as the demo
     * phone and not from state left by an earlier test.
     */
    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** The first row of the list (found in the activity or the given view) that shows the text. */
    static View rowWith(View root, int listId, String text) {
        // A wrong `listId` gives null here, and the loop below then throws on its first pass.
        RecyclerView list = root.findViewById(listId);
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final locals.
        View[] found = new View[1];
        // Each pass that finds no match returns false after scrolling, so rows the `RecyclerView`
        // has not bound yet are laid out and checked on a later pass.
        StandIn.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (StandIn.texts(list.getChildAt(i)).contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // Scrolls by a third of the list's height, for example 300 px for a list 900 px tall.
            // Integer division makes a zero-height list scroll by 0, so it never shows more rows.
            list.scrollBy(0, list.getHeight() / 3);
            return false;
        });
        // The message lists the texts the list showed when the wait gave up, so a failure shows
        // what was there instead.
        assertTrue(text + " not in " + StandIn.texts(list), found[0] != null);
        return found[0];
    }

    static String text(View row, int id) {
        // Throws if `id` is missing from the row or is not a `TextView`.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Clicks, waits for the target text to equal `expected`, then asserts, so a timeout fails with
     * both the expected and the actual text.
     */
    static void tapAndWait(View row, int id, int textId, String expected) {
        row.findViewById(id).performClick();
        StandIn.idleUntil(() -> expected.equals(text(row, textId)));
        assertEquals(expected, text(row, textId));
    }

    @Test
    public void readPostFromTheFeedAndReactToIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opening a post means clicking the card inside the feed row that carries this title.
        rowWith(main.getWindow().getDecorView(), R.id.recyclerView, "今日穿搭").findViewById(R.id.cardView).performClick();
        PostsInfoListActivity info = next(main, PostsInfoListActivity.class);
        // The same title is looked up again, now in the detail screen's own list.
        View post = rowWith(info.getWindow().getDecorView(), R.id.recyclerView, "今日穿搭");
        assertTrue(StandIn.texts(post).toString(), StandIn.texts(post).contains("#每日穿搭#"));
        // the author's avatar and the post's picture load from the addresses the server gives
        ImageView head = post.findViewById(R.id.headIcon);
        ImageView picture = post.findViewById(R.id.viewPager).findViewById(R.id.imageView);
        // Both views must end up holding a drawable of Glide's type, not an empty view or a
        // drawable set from resources.
        assertTrue(StandIn.idleUntil(() -> head.getDrawable() instanceof GlideDrawable && picture.getDrawable() instanceof GlideDrawable));
        // the picture fills the pager, its tags' layer lies over it
        View pager = post.findViewById(R.id.viewPager);
        View tags = pager.findViewById(R.id.dragTagLayout);
        // The sizes are compared as "WxH" strings, so a failure shows both sizes at once.
        assertEquals(pager.getWidth() + "x" + pager.getHeight(), picture.getWidth() + "x" + picture.getHeight());
        // The tag layer's top and bottom must lie inside the picture's vertical bounds.
        assertTrue(tags.getTop() >= picture.getTop() && tags.getBottom() <= picture.getBottom());

        // The starting counts are read from the screen, so the test does not depend on the seeded
        // numbers. For example, 12 likes means waiting for "13".
        int likes = Integer.parseInt(text(post, R.id.zanCount));
        tapAndWait(post, R.id.zanClick, R.id.zanCount, String.valueOf(likes + 1));
        int saves = Integer.parseInt(text(post, R.id.saveCount));
        // Before the tap, the save button must be labelled 收藏.
        assertEquals("收藏", text(post, R.id.saveClick));
        tapAndWait(post, R.id.saveClick, R.id.saveCount, String.valueOf(saves + 1));
        List<String> bar = StandIn.texts(post); // each count by its word: the comment count just before 评论
        // In view order, the comment count is the text just before 评论. If 评论 is absent, `indexOf`
        // gives -1 and `get(-2)` throws.
        assertEquals(text(post, R.id.commentCount), bar.get(bar.indexOf("评论") - 1));
        // The left edge of the comment word must lie right of the count's right edge.
        assertTrue(post.findViewById(R.id.commentClick).getLeft() > post.findViewById(R.id.commentCount).getRight()); // a gap between
        // The expected text is the opposite of the follow button's current state, so the test
        // passes whichever state the data starts in.
        tapAndWait(post, R.id.follow, R.id.follow, "已关注".equals(text(post, R.id.follow)) ? "+ 关注" : "已关注");

        // comment
        post.findViewById(R.id.commentInput).performClick();
        PostsCommentActivity comment = next(info, PostsCommentActivity.class);
        ((TextView) comment.findViewById(R.id.commentEt)).setText("好看！");
        // The text right after the typed comment must be the send button's 发送.
        List<String> form = shown(comment); // the box, then its 发送
        assertEquals("发送", form.get(form.indexOf("好看！") + 1));
        comment.findViewById(R.id.submit).performClick();
        // `rowWith` waits until the new comment shows in the list, so the toast is checked only
        // after the request has finished.
        View mine = rowWith(comment.getWindow().getDecorView(), R.id.recyclerView, "好看！");
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The parent of the comment's like control holds just the text 赞.
        assertEquals("[赞]", StandIn.texts((View) mine.findViewById(R.id.zanComment).getParent()).toString()); // its like reads 赞

        // the next post of the feed: its likers, then its topic's posts
        View next = rowWith(info.getWindow().getDecorView(), R.id.recyclerView, "春季补水心得");
        next.findViewById(R.id.msgView).performClick();
        PostsPraiseHistoryActivity likers = next(info, PostsPraiseHistoryActivity.class);
        // The liker row's text has two spaces between the name and 赞了该帖子, exactly as it must read.
        View liker = rowWith(likers.getWindow().getDecorView(), R.id.recyclerView, "小艾  赞了该帖子");
        // Only the date's prefix is checked, and the message shows the actual time on failure.
        assertTrue(text(liker, R.id.time_tv), text(liker, R.id.time_tv).startsWith("2024-04-2"));
        next.findViewById(R.id.theme).performClick();
        PostsListByThemeActivity topic = next(info, PostsListByThemeActivity.class);
        rowWith(topic.getWindow().getDecorView(), R.id.recyclerView, "春季补水心得");
        // the button that writes one in the topic shows its worded picture
        assertEquals(R.drawable.word_post, shadowOf(((ImageView) topic.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId());
        assertEquals(android.graphics.Color.WHITE, ((com.melnykov.fab.FloatingActionButton) topic.findViewById(R.id.fab)).getColorNormal()); // white word on the black disc
    }

    /** Another user comments on my approved post; I reply to the comment from the post. */
    @Test
    public void theAuthorRepliesToACommentFromThePost() throws Exception {
        // The JSON object is left open, so each request below appends its own fields and the
        // closing brace.
        String me = "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"";
        // The `nanoTime` suffix makes the title unique, so the keyword search below matches this
        // post and not one from an earlier run.
        String title = "求护肤建议" + System.nanoTime();
        StandIn.post("/csapp/communityPost/addPost", me + ",\"title\":\"" + title
                + "\",\"content\":\"混合肌\",\"picList\":\"/img/post-1a.png\",\"topicUuid\":\"topic-1\"}", null);
        // Takes the `uuid` of the first post that the keyword search returns.
        String uuid = new JSONObject(StandIn.post("/csapp/communityCustomer/getMyPostList", me + ",\"myType\":1,\"keyWord\":\""
                + title + "\"}", null)).getJSONArray("data").getJSONObject(0).getString("uuid");
        // The post's status is set to 1 before the comment is added.
        StandIn.post("/csapp/communityCustomer/updateStatus", me + ",\"postUuid\":\"" + uuid + "\",\"status\":1}", null);
        // The comment comes from a newly created user, so its author is not the logged-in phone.
        StandIn.post("/csapp/communityPost/addDiscuss", "{\"phone\":\"" + StandIn.newUser("") + "\",\"postUuid\":\"" + uuid
                + "\",\"discussContent\":\"试试水乳\"}", null);

        // The post is opened by its `uuid` with `singleMode` set, not from the feed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsInfoListActivity.class)
                .putExtra("uuid", uuid).putExtra("singleMode", true);
        PostsInfoListActivity info = Robolectric.buildActivity(PostsInfoListActivity.class, intent).setup().get();
        View post = rowWith(info.getWindow().getDecorView(), R.id.recyclerView, title);
        View row = post.findViewById(R.id.contentComment);
        assertEquals("试试水乳", ((TextView) row).getText().toString());
        // Walks up from the comment text to the first ancestor that has a click listener, which is
        // the view a user's tap reaches.
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        PostsCommentActivity comment = next(info, PostsCommentActivity.class);
        ((TextView) comment.findViewById(R.id.commentEt)).setText("谢谢推荐");
        comment.findViewById(R.id.submit).performClick();
        // Waits for the reply toast, because the reply's request finishes after the click returns.
        StandIn.idleUntil(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        View discuss = rowWith(comment.getWindow().getDecorView(), R.id.recyclerView, "试试水乳");
        // The reply must appear among the texts of the original comment's row.
        StandIn.idleUntil(() -> StandIn.texts(discuss).toString().contains("谢谢推荐"));
        assertTrue(StandIn.texts(discuss).toString(), StandIn.texts(discuss).toString().contains("谢谢推荐"));
    }

    /** A post opened from my posts while under review can't be liked, commented or shared. */
    @Test
    public void postUnderReviewRefusesReactions() {
        // The same post seeded as post-2 is opened with status 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostsInfoListActivity.class)
                .putExtra("uuid", "post-2").putExtra("singleMode", true).putExtra("status", 0);
        PostsInfoListActivity info = Robolectric.buildActivity(PostsInfoListActivity.class, intent).setup().get();
        View post = rowWith(info.getWindow().getDecorView(), R.id.recyclerView, "今日穿搭");
        // No waiting happens between the clicks and the checks, so each refusal toast must be
        // shown synchronously on its click.
        post.findViewById(R.id.zanClick).performClick();
        assertEquals("未通过审核，暂不可点赞", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.commentInput).performClick();
        assertEquals("未通过审核，暂不可评论", ShadowToast.getTextOfLatestToast());
        post.findViewById(R.id.shareClick).performClick();
        assertEquals("未通过审核，暂不可分享", ShadowToast.getTextOfLatestToast());
    }
}
