/*
 * Checks the partner income centre: what it shows, where its banner and article cards lead, the
 * refused withdrawal for a user with nothing to draw, and that late answers do nothing once the
 * page is gone. The last two tests hold the lock on BaseNetwork.class while they build and leave
 * the page; by their comments, this keeps the requests waiting for the app's http client. After
 * the lock is released, they wait until AsyncTask's thread pool has no active task and then idle
 * the main looper, so that posted callbacks run against the destroyed activity.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.ui.widget.banner.ActivityBannerView;
import com.selnelor.ui.widget.dialog.ShareDialogTest;
import com.selnelor.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** The partner income centre. */
@RunWith(RobolectricTestRunner.class)
public class TeamActivityTest {

    @Test
    public void incomeCentreShowsProfileIncomeTierAndOpensAnArticle() {
        TeamActivity team = PartnerSteps.incomeCentre();
        RecyclerView list = team.findViewById(R.id.recyclerView);
        // Profile and article list fill in after setup, so the test waits for both the level text
        // and both article rows before reading anything.
        StandIn.idleUntil(() -> StandIn.texts(team.getWindow().getDecorView()).contains("体验用户")
                && list.getAdapter().getItemCount() == 2);
        List<String> shown = StandIn.texts(team.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("体验用户") && shown.contains("小主"));
        TextView total = team.findViewById(R.id.totalMoney);
        assertEquals("¥62.00", total.getText().toString());
        assertTrue(StandIn.afterItsLabel(total)); // a gap after 收入

        // the banner opens its page by its full address
        ViewPager banner = ((ActivityBannerView) team.findViewById(R.id.bannerView)).getViewPager();
        // The banner's pager gets its pages only after loading; the click's target is read from
        // the shadow, which records started intents.
        StandIn.idleUntil(() -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        Intent page = shadowOf(team).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The extra carries the full address, the app's root URL followed by the banner's path and
        // query.
        assertEquals(UrlUtils.getRootUrl() + "/H5/banner/centre.html?b=2", page.getStringExtra("second_parmas"));

        // RecyclerView creates holders only for rows that are laid out, so row 1 is scrolled into
        // view and its holder is awaited before the click.
        list.scrollToPosition(1);
        StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardView).performClick();
        // The card's click fetches the article's address before it starts the page, so the test
        // waits with peekNextStartedActivity, which leaves the intent for getNextStartedActivity.
        StandIn.idleUntil(() -> shadowOf(team).peekNextStartedActivity() != null);
        Intent article = shadowOf(team).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("合伙人如何获得收益", article.getStringExtra("title"));
        assertTrue(article.getStringExtra("second_parmas").endsWith("/H5/article/art-1.html?title=合伙人如何获得收益"));
        // shared to Weibo, the article goes by its own address
        WebViewActivity articlePage = Robolectric.buildActivity(WebViewActivity.class, article).setup().get();
        // The right-hand icon opens sharing; what goes to Weibo must be the same address the page
        // was opened with.
        articlePage.findViewById(R.id.iv_right).performClick();
        assertEquals(article.getStringExtra("second_parmas"), ShareDialogTest.sharedToWeibo(articlePage));
    }

    @Test
    public void withdrawalIsRefusedAtTenYuanOrLess() {
        // A newly created user starts with nothing to withdraw.
        TeamActivity team = PartnerSteps.incomeCentre(StandIn.newUser(""));
        assertEquals("¥0.00", ((TextView) team.findViewById(R.id.canGetMoney)).getText().toString());
        team.findViewById(R.id.canApplyCash).performClick();
        // Drains every started intent, so a withdrawal screen would fail the assertion; the pop-up
        // advert is the only start allowed.
        for (Intent started; (started = shadowOf(team).getNextStartedActivity()) != null; ) {
            // nothing but the pop-up advert the main screen offers a new user
            assertEquals(PopUpActivity.class.getName(), started.getComponent().getClassName());
        }
        assertEquals("提现需要金额大于10元", ShadowToast.getTextOfLatestToast());
    }

    /** Left by its back arrow before the answers come: the profile and banner draw on no gone page. */
    @Test
    public void answersArrivingAfterTheCentreIsLeftDrawOnNoGonePage() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        ActivityController<TeamActivity> team;
        synchronized (BaseNetwork.class) { // the requests wait for the app's http client until the user has left
            team = Robolectric.buildActivity(TeamActivity.class).setup();
            team.get().findViewById(R.id.page_back_arrow).performClick();
            // Leaving and destroying happen inside the lock, so the page is gone before any
            // request can get its answer.
            team.pause().stop().destroy();
        }
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // The test passes if none of the callbacks run here throws against the destroyed page.
        assertTrue(StandIn.idleUntil(() -> requests.getActiveCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An article tapped, then the centre left before its address comes: nothing opens. */
    @Test
    public void anArticleAnsweredAfterTheCentreIsLeftOpensNothing() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        ActivityController<TeamActivity> team = Robolectric.buildActivity(TeamActivity.class).setup();
        RecyclerView list = team.get().findViewById(R.id.recyclerView);
        assertTrue(StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 2));
        list.scrollToPosition(1);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        synchronized (BaseNetwork.class) { // the request waits for the app's http client until the user has left
            // The tap happens inside the lock, so the article's address cannot arrive before the
            // page is destroyed.
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardView).performClick();
            team.get().findViewById(R.id.page_back_arrow).performClick();
            team.pause().stop().destroy();
        }
        ThreadPoolExecutor requests = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        assertTrue(StandIn.idleUntil(() -> requests.getActiveCount() == 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the tap nor its late answer may start an activity.
        assertEquals(null, shadowOf(team.get()).getNextStartedActivity());
    }
}
