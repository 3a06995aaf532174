/*
 * Checks the skin-test count screen, AIFaceCountActivity, and the giving of tests. openGive buys
 * three tests for a new user with AIFaceFragmentV5Test's helpers, opens the count from
 * AIFaceActivity, checks the count's text and layout, and goes on to GiveSkinCountActivity. target
 * opens InputTargetForSkinCountActivity, and give adds a phone, confirms and waits for the
 * expected toast. The skin-test screen is kept in the static field face so the first test can
 * resume it after the gift. A gift needs a valid count within the remaining tests and a registered
 * phone, and a valid count can also become a poster.
 */
package com.selnelor.ui.activity;

import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.buySkinTests;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.idleForStart;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.openSkinTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The skin-test count and its history; giving tests to other phones or as a poster. */
@RunWith(RobolectricTestRunner.class)
public class AIFaceCountActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /**
     * Set by each openGive call and read later by the first test; it is static because the helpers
     * that set it are static.
     */
    private static AIFaceActivity face;

    /** A user with 3 bought tests opens the count from the skin-test screen, then the give screen. */
    private static GiveSkinCountActivity openGive(String phone) throws Exception {
        buySkinTests(phone);
        face = openSkinTest(phone);
        // Three bought tests must show as "剩余测肤次数：3次" before the count screen is opened.
        assertTrue(StandIn.idleUntil(() -> "剩余测肤次数：3次".contentEquals(((TextView) face.findViewById(R.id.count)).getText())));
        face.findViewById(R.id.countView).performClick();
        AIFaceCountActivity count = Robolectric.buildActivity(AIFaceCountActivity.class, shadowOf(face).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> "3".contentEquals(((TextView) count.findViewById(R.id.yo_be_ac_num)).getText())));
        assertTrue(StandIn.texts(count.getWindow().getDecorView()).contains("购买测肤次数"));
        // the count reads after its label, a gap apart
        List<String> shown = StandIn.texts(count.getWindow().getDecorView());
        // In the order of the texts, "3" must come right after its label.
        assertEquals("3", shown.get(shown.indexOf("剩余测肤次数") + 1));
        android.view.View num = count.findViewById(R.id.yo_be_ac_num);
        assertTrue(StandIn.afterItsLabel(num));
        // the white title stands on the red bar the code colours
        android.graphics.Rect bar = new android.graphics.Rect(), title = new android.graphics.Rect();
        count.findViewById(R.id.title_container).getGlobalVisibleRect(bar);
        count.findViewById(R.id.tv_title_name).getGlobalVisibleRect(title);
        // The two rects are the failure message; the title must be visible and lie inside the bar.
        assertTrue(bar + " " + title, !title.isEmpty() && bar.contains(title));
        // the bar stands below the status bar, whose tint no longer covers the top half of the back arrow
        assertEquals(0, count.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertTrue(StandIn.click(count.findViewById(R.id.yo_be_ac_gi), "转赠"));
        return Robolectric.buildActivity(GiveSkinCountActivity.class, shadowOf(count).getNextStartedActivity()).setup().get();
    }

    private static InputTargetForSkinCountActivity target(GiveSkinCountActivity give) {
        give.findViewById(R.id.target).performClick();
        return Robolectric.buildActivity(InputTargetForSkinCountActivity.class, shadowOf(give).getNextStartedActivity()).setup().get();
    }

    /**
     * Sets the phone, adds it and asks to give.
     */
    private static void give(InputTargetForSkinCountActivity target, String phone, String answer) {
        ((EditText) target.findViewById(R.id.phone)).setText(phone);
        target.findViewById(R.id.add).performClick();
        target.findViewById(R.id.give).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(StandIn.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void givingTestsToAnotherPhoneMovesThemFromMyCount() throws Exception {
        String friend = StandIn.newUser("");
        GiveSkinCountActivity give = openGive(StandIn.newUser(""));
        ((EditText) give.findViewById(R.id.count)).setText("3");
        InputTargetForSkinCountActivity target = target(give);
        ((EditText) target.findViewById(R.id.phone)).setText(friend);
        target.findViewById(R.id.add).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(target.getWindow().getDecorView()).contains(friend)));
        // 添加 right by the box, then the added phone, 赠送 last
        assertEquals(java.util.Arrays.asList("添加", friend, "赠送"), StandIn.texts(target.getWindow().getDecorView()).subList(1, 4));
        give(target, friend, "转赠成功");

        // Built without an intent, the count screen shows the giver's own count, now 0, and a
        // history holding the gift of -3 and the purchase.
        AIFaceCountActivity mine = Robolectric.buildActivity(AIFaceCountActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> "0".contentEquals(((TextView) mine.findViewById(R.id.yo_be_ac_num)).getText())));
        List<String> history = StandIn.texts(mine.getWindow().getDecorView());
        assertTrue(history.toString(), history.contains("转赠测肤次数") && history.contains("-3")
                && history.contains("购买测肤次数"));

        // back on the skin-test screen, no test is left: the old count is no longer shown
        new Instrumentation().callActivityOnPause(face);
        new Instrumentation().callActivityOnResume(face);
        assertTrue(StandIn.idleUntil(() -> !face.findViewById(R.id.count).isShown()));
    }

    @Test
    public void aGiftNeedsACountWithinMyTestsAndARegisteredPhoneAndCanBeAPoster() throws Exception {
        GiveSkinCountActivity give = openGive(StandIn.newUser(""));
        EditText count = give.findViewById(R.id.count);
        // With the count box empty, the poster button is refused.
        assertTrue(StandIn.click(give.findViewById(R.id.share), "生成海报"));
        assertEquals("请输入合法的获赠次数", ShadowToast.getTextOfLatestToast());

        // 5 is more than the 3 tests bought, so the gift is refused for lack of tests.
        count.setText("5");
        give(target(give), StandIn.newUser(""), "剩余测肤次数不足");
        count.setText("1");
        // A number with no account is named in the refusal.
        give(target(give), "13000000000", "13000000000 尚未注册");

        count.setText("1");
        give.findViewById(R.id.share).performClick();
        // idleForStart returns the intent the give screen starts, which opens the poster screen.
        Intent poster = idleForStart(give);
        ShareSkinTimesActivity share = Robolectric.buildActivity(ShareSkinTimesActivity.class, poster).setup().get();
        ImageView image = share.findViewById(R.id.shareQRCodeView);
        // The poster's QR image counts as set once its drawable is a BitmapDrawable.
        assertTrue(StandIn.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable));
    }
}
