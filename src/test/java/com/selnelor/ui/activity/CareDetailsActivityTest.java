/*
 * Follows a care work sheet from a pushed NURSE_WORK_SHEET_MESSAGE carrying bill number
 * HL20240501001. The message shows under the 护理 row, the list row opens CareDetailsActivity,
 * confirming reveals the comment button, and the rating dialog marks the sheet 已评价. The second
 * test points the app at a freshly started StandInServer and opens the same sheet on three screens
 * at once. There the server refuses the second confirmation and the second rating. open and rate
 * are helpers shared by that test.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.selnelor.server.StandInServer;

/** A store sends a care work sheet; the customer confirms it and rates the service. */
@RunWith(RobolectricTestRunner.class)
public class CareDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pushedCareSheetIsConfirmedAndRated() {
        MainActivity main = StoreMessages.loggedInMain();
        // The trailing pair adds billno with the sheet's number to the pushed payload.
        StoreMessages.push(StoreMessages.payload("NURSE_WORK_SHEET_MESSAGE", 301, "您有一张护理单待确认", "billno", "HL20240501001"));
        StoreMessages.messageRow(main, "护理").performClick();
        CareMsgActivity list = StoreMessages.next(main, CareMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "HL20240501001"));
        assertTrue(StandIn.texts(list.getWindow().getDecorView()).contains("待确认"));
        list.findViewById(R.id.ll_rootview).performClick();
        CareDetailsActivity details = StoreMessages.next(list, CareDetailsActivity.class);
        assertTrue(StoreMessages.shows(details, "HL20240501001"));
        java.util.List<String> sheet = StandIn.texts(details.getWindow().getDecorView()); // each value after its label
        // The sheet's labels must appear each followed by its value, as one run in text order.
        assertTrue(sheet.toString(), java.util.Collections.indexOfSubList(sheet, java.util.Arrays.asList("护理单号", "HL20240501001",
                "护理时间", "14:00-15:00", "技师", "张美娟", "项目", "深层清洁护理", "金额", "¥ 198.00", "次数", "1次")) >= 0);
        assertFalse(StandIn.texts(details.getWindow().getDecorView()).contains("收银卡项说明")); // no placeholder word
        assertTrue(StandIn.reachable(details.findViewById(R.id.bt_cancel)) && StandIn.reachable(details.findViewById(R.id.bt_ok))); // under the details, on a phone
        details.findViewById(R.id.bt_ok).performClick();
        // After confirming, the comment button turns visible.
        StandIn.idleUntil(() -> details.findViewById(R.id.btn_expense_comment).getVisibility() == View.VISIBLE);
        assertTrue(StandIn.reachable(details.findViewById(R.id.btn_expense_comment)));
        details.findViewById(R.id.btn_expense_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView close = dialog.findViewById(R.id.iv_close); // close: the login screen's cross, light on the dark panel
        assertEquals(R.drawable.login_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        int panel = ((ColorDrawable) ((View) close.getParent()).getBackground()).getColor();
        // The cross's tint and the panel colour must differ in luminance by more than 0.4, so that
        // the cross stands out.
        assertTrue(Math.abs(Color.luminance(panel) - Color.luminance(close.getImageTintList().getDefaultColor())) > 0.4f);
        TextView label = StoreMessages.textView(dialog.getWindow().getDecorView(), "环境优雅");
        java.util.List<String> rated = StandIn.texts(dialog.getWindow().getDecorView());
        for (String part : new String[]{"门店评价", "商品评价", "技师评价"}) { // each row of stars after what it rates
            assertEquals("★", rated.get(rated.indexOf(part) + 1));
        }
        label.performClick(); // a chosen label reads on red
        int fill = ((GradientDrawable) label.getBackground()).getColor().getDefaultColor();
        // The fill must be mainly red, above 0xC0 red and below 0x80 green, and its text must
        // differ from it in luminance by more than 0.4.
        assertTrue(Color.red(fill) > 0xC0 && Color.green(fill) < 0x80
                && Math.abs(Color.luminance(fill) - Color.luminance(label.getCurrentTextColor())) > 0.4f);
        // Submitting without touching the stars is enough for the rating to be accepted.
        dialog.findViewById(R.id.tv_commint).performClick();
        assertTrue(StoreMessages.shows(details, "已评价"));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sheetHandledOnAnotherScreenIsRefused() {
        StandIn.pointAppAt(StandInServer.start(0).port()); // the seed's sheet unhandled, for this test alone
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("NURSE_WORK_SHEET_MESSAGE", 301, "您有一张护理单待确认", "billno", "HL20240501001"));
        StoreMessages.messageRow(main, "护理").performClick();
        CareMsgActivity list = StoreMessages.next(main, CareMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "HL20240501001"));
        // Both screens are loaded before either one confirms, so the second still offers
        // confirmation.
        CareDetailsActivity first = open(list);
        CareDetailsActivity second = open(list);
        first.findViewById(R.id.bt_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> first.findViewById(R.id.btn_expense_comment).getVisibility() == View.VISIBLE));
        // The server already holds the sheet as handled, so this confirmation is refused with
        // 护理单已处理 and its comment button stays INVISIBLE.
        second.findViewById(R.id.bt_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> "护理单已处理".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.INVISIBLE, second.findViewById(R.id.btn_expense_comment).getVisibility());

        CareDetailsActivity third = open(list); // confirmed, not yet rated
        assertEquals(View.VISIBLE, third.findViewById(R.id.btn_expense_comment).getVisibility());
        // The first rating succeeds; rating the same sheet again from the third screen gives 评价失败,
        // and its button keeps the 服务点评 text.
        rate(first);
        assertTrue(StoreMessages.shows(first, "已评价"));
        rate(third);
        assertTrue(StandIn.idleUntil(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("服务点评", ((android.widget.TextView) third.findViewById(R.id.btn_expense_comment)).getText().toString());
    }

    /**
     * Each call clicks the list row again and so builds a new details screen for the same sheet.
     */
    private static CareDetailsActivity open(CareMsgActivity list) {
        list.findViewById(R.id.ll_rootview).performClick();
        CareDetailsActivity sheet = StoreMessages.next(list, CareDetailsActivity.class);
        assertTrue(StoreMessages.shows(sheet, "HL20240501001"));
        return sheet;
    }

    /**
     * Submits the latest dialog straight away, with no stars or labels chosen.
     */
    private static void rate(CareDetailsActivity sheet) {
        sheet.findViewById(R.id.btn_expense_comment).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_commint).performClick();
    }
}
