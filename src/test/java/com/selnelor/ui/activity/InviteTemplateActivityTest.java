/*
 * Exercises partner screens reached from ProfitActivity: the store invite-template list, its share
 * sheet and template detail, the empty list of a user with no store, and composing a message to a
 * customer from share texts. Small helpers read every text of a window, find the first TextView
 * with a given text depth-first, tap its nearest clickable ancestor, and check that a dialog's
 * button stands on an opaque panel with enough contrast. Where a screen returns a result, the test
 * keeps the intent that launched it and hands the result back by hand with receiveResult.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.widget.dialog.InviteDialog;
import com.selnelor.utils.UrlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Invite templates of the user's stores, and messages to a customer from share texts. */
@RunWith(RobolectricTestRunner.class)
public class InviteTemplateActivityTest {

    private static List<String> texts(Activity a) {
        return StandIn.texts(a.getWindow().getDecorView());
    }

    /** Taps the row that shows the text (its first ancestor that listens to clicks). */
    private static void tap(View root, String text) {
        // If no TextView carries the text, find returns null and the loop throws a
        // NullPointerException.
        View v = find(root, text);
        // Climbing stops at the first ancestor with a click listener; if none up to the decor view
        // has one, casting the decor view's parent, which is not a View, throws a
        // ClassCastException.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /**
     * Depth-first, children in index order, so the first match in layout order wins; contentEquals
     * compares the text's characters, so styled text matches too.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The sheet stands on an opaque panel, its button's word in a colour that reads on it (contrast 4.5 or more). */
    private static void assertOnPanel(Dialog sheet, int button) {
        TextView word = sheet.findViewById(button);
        ColorDrawable panel = (ColorDrawable) ((View) word.getParent()).getBackground();
        // Alpha 255 means fully opaque, so nothing behind the sheet shows through the panel.
        assertEquals(255, Color.alpha(panel.getColor()));
        // Relative luminance plus 0.05 on each side gives the contrast ratio; black on white, for
        // example, is 1.05 / 0.05 = 21. Taking max over min makes the order of the two colours
        // irrelevant.
        float a = Color.luminance(panel.getColor()) + 0.05f, b = Color.luminance(word.getCurrentTextColor()) + 0.05f;
        assertTrue(Math.max(a, b) / Math.min(a, b) >= 4.5f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteTemplatesOfTheUsersStoreShareAndOpenTheInvitePage() {
        ProfitActivity profit = PartnerSteps.profit(StandIn.DEMO_PHONE);
        profit.findViewById(R.id.ac_pr_we).performClick();
        InviteTemplateActivity invite = PartnerSteps.next(profit, InviteTemplateActivity.class);
        // 人民路88号 is taken as the sign that the demo store's templates have loaded.
        assertTrue(StandIn.idleUntil(() -> texts(invite).contains("人民路88号")));

        invite.findViewById(R.id.fl_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof InviteDialog);
        assertOnPanel(share, R.id.btn_share_qq);
        share.findViewById(R.id.btn_share_qq).performClick();
        // The QQ share is expected to end in the cancel toast, which is waited for rather than
        // read at once.
        assertTrue(StandIn.idleUntil(() -> "QQ好友分享取消".equals(ShadowToast.getTextOfLatestToast())));

        ((ListView) invite.findViewById(R.id.lv_template_list)).getChildAt(0).performClick();
        // Idling the main looper runs any pending main-thread work before the detail page is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The detail page is taken to be the container's last child, the one added most recently.
        WebView page = (WebView) ((ViewGroup) invite.findViewById(R.id.fl_container_invite))
                .getChildAt(((ViewGroup) invite.findViewById(R.id.fl_container_invite)).getChildCount() - 1);
        // The exact URL pins the query built for the first template of store 1; the prefix check
        // below ties it to getTemplateDetail.
        assertEquals(UrlUtils.getRootUrl() + "/H5/invite/1.html?storeid=1&storeCustomerId=0&type=1",
                shadowOf(page).getLastLoadedUrl());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(UrlUtils.getTemplateDetail())); // the detail's host is the app's server
        assertTrue(texts(invite).contains("丽人美容·人民路店"));
        // the detail's share reads 分享
        BitmapDrawable shareWord = (BitmapDrawable) ((TextView) invite.findViewById(R.id.tv_right_text)).getCompoundDrawables()[0];
        assertTrue(shareWord.getBitmap().sameAs(BitmapFactory.decodeResource(invite.getResources(), R.drawable.word_title_share)));
        // Back from the detail stays in the same activity and returns to the list, whose title
        // reads 选择门店邀请模版.
        invite.findViewById(R.id.page_back_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(invite).contains("选择门店邀请模版"));
    }

    @Test
    public void aUserWithNoStoreHasNoTemplates() {
        // A freshly created user owns no store, so its template list has to be empty.
        ProfitActivity profit = PartnerSteps.profit(StandIn.newUser(""));
        profit.findViewById(R.id.ac_pr_we).performClick();
        InviteTemplateActivity invite = PartnerSteps.next(profit, InviteTemplateActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(invite).contains("暂无数据")));
        // getCount reads the adapter's item count, so zero means nothing was bound, not just that
        // nothing is visible.
        assertEquals(0, ((ListView) invite.findViewById(R.id.lv_template_list)).getCount());
        // the empty state shows its word alone, no picture square that nothing fills
        assertFalse(invite.findViewById(R.id.iv_empty_img).isShown());
    }

    @Test
    public void aMessageTakesAShareTextWhichIsSavedEditedAndDeletedAsTheUsersOwn() {
        ProfitActivity profit = PartnerSteps.profit(StandIn.DEMO_PHONE);
        // The customer row shows only after the profit data loads; the wait is asserted because
        // the click below depends on it.
        assertTrue(StandIn.idleUntil(() -> profit.findViewById(R.id.rl_root_view) != null));
        profit.findViewById(R.id.rl_root_view).performClick();
        ExtendedCustomerContactActivity detail = PartnerSteps.next(profit, ExtendedCustomerContactActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(detail).contains("2024-03-01成为我的V友")));
        String name = ((TextView) detail.findViewById(R.id.tv_info_name)).getText().toString();
        detail.findViewById(R.id.tv_right_text).performClick();
        SendMessActivity send = PartnerSteps.next(detail, SendMessActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(send).contains("节日问候")));
        assertTrue(texts(send).contains(name));
        // the box under the customer it goes to
        ViewGroup head = (ViewGroup) send.findViewById(R.id.et_info_desc).getParent();
        // Both views share this parent, and a higher child index places the box after the
        // customer's name.
        assertTrue(head.indexOfChild(send.findViewById(R.id.et_info_desc)) > head.indexOfChild(send.findViewById(R.id.tv_info_name)));
        send.findViewById(R.id.tv_save_content).performClick();
        // An empty box is refused with a toast shown synchronously, so it is read without waiting.
        assertEquals("分享内容不能为空", ShadowToast.getTextOfLatestToast());

        // a text of a type goes into the box
        tap(send.getWindow().getDecorView(), "节日问候");
        // peekNextStartedActivity reads the pending intent without removing it, leaving it for
        // PartnerSteps.next; this copy is what receiveResult needs to route the picker's result.
        Intent pick = shadowOf(send).peekNextStartedActivity();
        SelectShareTextActivity select = PartnerSteps.next(send, SelectShareTextActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(select).contains("节日快乐！愿你美丽常在。")));
        tap(select.getWindow().getDecorView(), "节日快乐！愿你美丽常在。");
        // The picker's result code and data are handed to send by hand, matched to the intent that
        // opened the picker.
        shadowOf(send).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        EditText box = send.findViewById(R.id.et_info_desc);
        assertEquals("节日快乐！愿你美丽常在。", box.getText().toString());
        // 12/300 because the chosen text has 12 characters, its full-width punctuation included.
        assertTrue(texts(send).contains("12/300"));

        // sent, the text goes to the QQ on the device
        ResolveInfo qq = new ResolveInfo();
        qq.activityInfo = new ActivityInfo();
        qq.activityInfo.packageName = "com.tencent.mobileqq";
        Intent text = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType("text/plain");
        shadowOf(send.getPackageManager()).addResolveInfoForIntent(text, qq);
        assertTrue(StandIn.click(send.getWindow().getDecorView(), "发送"));
        assertOnPanel(ShadowDialog.getLatestDialog(), R.id.btn_share_qq_text);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_qq_text).performClick();
        // The send intent arrives wrapped in a chooser; its inner EXTRA_INTENT must target the QQ
        // package and carry the box's text.
        Intent chooser = StandIn.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.tencent.mobileqq", sent.getComponent().getPackageName());
        assertEquals("节日快乐！愿你美丽常在。", sent.getStringExtra(Intent.EXTRA_TEXT));

        // saved, it is one of the user's own texts
        box.setText("周末来店里做个护理吧");
        send.findViewById(R.id.tv_save_content).performClick();
        assertTrue(StandIn.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        // A successful save empties the box.
        assertEquals("", box.getText().toString());
        tap(send.getWindow().getDecorView(), "我的文案");
        SelectShareTextActivity mine = PartnerSteps.next(send, SelectShareTextActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(mine).contains("周末来店里做个护理吧")));
        // its edit and delete read 编辑 and 删除
        assertEquals(R.drawable.word_share_text_edit, shadowOf(((ImageView) mine.findViewById(R.id.iv_editext)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.word_delete, shadowOf(((ImageView) mine.findViewById(R.id.iv_delete)).getDrawable()).getCreatedFromResId());

        mine.findViewById(R.id.iv_editext).performClick();
        // Peeked for the same reason as above, so the editor's result can be routed back to mine.
        Intent edit = shadowOf(mine).peekNextStartedActivity();
        EditorShareTextActivity editor = PartnerSteps.next(mine, EditorShareTextActivity.class);
        ((EditText) editor.findViewById(R.id.et_save_share_text)).setText("周六来店里做个护理吧");
        editor.findViewById(R.id.tv_right_text).performClick();
        // The editor finishes only after its save is answered, so its toast and result are read
        // once it is finishing.
        assertTrue(StandIn.idleUntil(editor::isFinishing));
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        shadowOf(mine).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Idling after the result lets mine refresh its list before the edited text is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(mine).contains("周六来店里做个护理吧"));

        mine.findViewById(R.id.iv_delete).performClick();
        assertTrue(StandIn.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The deleted text leaves the open list at once.
        assertTrue(!texts(mine).contains("周六来店里做个护理吧"));
        tap(send.getWindow().getDecorView(), "我的文案");
        SelectShareTextActivity again = PartnerSteps.next(send, SelectShareTextActivity.class);
        // A freshly opened picker shows 暂无数据, so the deletion outlasts the screen it was made on.
        assertTrue(StandIn.idleUntil(() -> texts(again).contains("暂无数据")));
    }
}
