/*
 * Tests the share dialog of an outfit article for a logged-in user. The test taps chaoda on the
 * main screen, builds ChaoDaActivity from the started intent, taps a post body into
 * ChaoDaInfoActivity, and taps bar_right until a ShareDialog is the latest dialog. It then reopens
 * the dialog for each of five share buttons and waits for the toast paired with that button.
 * sharedToWeibo is a public helper that another caller runs with a page whose share dialog is
 * already open.
 */
package com.selnelor.ui.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.ChaoDaActivity;
import com.selnelor.ui.activity.ChaoDaInfoActivity;
import com.selnelor.ui.activity.MainActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Share an outfit article to WeChat, Moments, QQ, Qzone or Weibo. No share app is installed
 * here: WeChat and Weibo say so, and QQ comes back cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    /**
     * With Weibo installed, the page's open share dialog's 微博 hands the link to the Weibo client; the
     * client's answer, cancelled here, reaches the page as a new intent and shows. Returns the link sent.
     */
    public static String sharedToWeibo(Activity page) {
        // Installing a package with this name makes the page's package manager report Weibo as
        // present.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        shadowOf(page.getPackageManager()).installPackage(weibo);
        // Clears earlier toasts so the latest one comes from this share.
        ShadowToast.reset();
        while (shadowOf(page).getNextStartedActivity() != null) ; // what the page started before
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_sina).performClick();
        // getNextStartedActivity pops the latest intent first, so the answer, started after the
        // share, comes out before the intent sent to Weibo.
        Intent answer = shadowOf(page).getNextStartedActivity(), sent = shadowOf(page).getNextStartedActivity(); // latest first
        assertEquals("com.sina.weibo", sent.getPackage());
        // Delivers the answer to the page as onNewIntent would on a device.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page, answer);
        assertEquals("微博分享取消", ShadowToast.getTextOfLatestToast());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @Test
    public void sharingAnArticleEndsInWhatEachPlatformAnswers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.findViewById(R.id.chaoda).performClick();
        ChaoDaActivity list = Robolectric.buildActivity(ChaoDaActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> list.getWindow().getDecorView().findViewById(R.id.body) != null));
        list.getWindow().getDecorView().findViewById(R.id.body).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ChaoDaInfoActivity.class.getName(), next.getComponent().getClassName());
        ChaoDaInfoActivity info = Robolectric.buildActivity(ChaoDaInfoActivity.class, next).setup().get();
        View share = info.findViewById(R.id.bar_right);
        // The tap is repeated on each poll until the latest dialog is a ShareDialog.
        assertTrue(StandIn.idleUntil(() -> {
            share.performClick();
            return ShadowDialog.getLatestDialog() instanceof ShareDialog;
        }));

        // answers and buttons pair by index: index 2 taps btn_share_qq and expects "QQ好友分享取消".
        String[] answers = {"请先安装微信", "请先安装微信", "QQ好友分享取消", "QQ空间分享取消", "请安装微博客户端"};
        int[] buttons = {R.id.btn_share_we_chart, R.id.btn_share_we_chart_friend, R.id.btn_share_qq,
                R.id.btn_share_qq_zone, R.id.btn_share_sina};
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            // The dialog is reopened each round, and the dialog just shown is the one whose button
            // is tapped.
            share.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(buttons[i]).performClick();
            String expected = answers[i];
            assertTrue(expected, StandIn.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast())));
        }
    }
}
