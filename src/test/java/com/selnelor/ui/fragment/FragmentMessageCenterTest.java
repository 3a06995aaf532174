/*
 * Tests the message centre tab of a logged-in main screen on a 400dp by 1600dp screen.
 * StoreMessages pushes store payloads, then finds category rows by name. The first test checks
 * unread badges on the cash and care rows, matches the reminders row against the server's
 * _messages for the demo user, and deletes the care category through a long-press menu and a
 * confirm dialog. The second opens a care sheet through its list and details, then returns to the
 * home tab and expects only the care badge to clear.
 */
package com.selnelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.CareDetailsActivity;
import com.selnelor.ui.activity.CareMsgActivity;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.StoreMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/** The message centre lists the stores' message categories with unread counts; a category is deleted. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w400dp-h1600dp")
public class FragmentMessageCenterTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void categoriesShowUnreadCountsAndOneIsDeleted() {
        MainActivity main = StoreMessages.loggedInMain();
        // Each payload carries a message type, a number, the text shown, and a billno key with its
        // bill number.
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 401, "您有一张收银单待确认", "billno", "SY20240501001"));
        StoreMessages.push(StoreMessages.payload("NURSE_WORK_SHEET_MESSAGE", 301, "您有一张护理单待确认", "billno", "HL20240501001"));
        View cash = StoreMessages.messageRow(main, "收银");
        View care = StoreMessages.messageRow(main, "护理");
        View reminders = StoreMessages.messageRow(main, "提醒");
        assertEquals(java.util.Arrays.asList("护理", "您有一张护理单待确认"), StandIn.texts(care).subList(0, 2)); // the name, then its message
        assertEquals(View.VISIBLE, care.findViewById(R.id.unread_count).getVisibility());
        assertEquals(View.VISIBLE, cash.findViewById(R.id.unread_count).getVisibility());
        // INVISIBLE, not GONE: the badge keeps its room in the row while hidden.
        assertEquals(View.INVISIBLE, reminders.findViewById(R.id.unread_count).getVisibility());
        // the reminders row's last message is one of the community reminders the server has for this user
        java.util.Set<String> reminded = new java.util.HashSet<>();
        for (com.google.gson.JsonElement m : StandIn.server().user(StandIn.DEMO_PHONE).getAsJsonArray("_messages")) {
            String content = m.getAsJsonObject().get("msgContent").getAsString();
            // An empty msgContent is entered as "点击查看更多", so the match below also accepts that
            // text.
            reminded.add(content.isEmpty() ? "点击查看更多" : content);
        }
        // The row is looked up again on each poll, since the list may be rebuilt while the
        // reminders load.
        assertTrue(reminded.toString(), StandIn.idleUntil(() -> StandIn.texts(StoreMessages.messageRow(main, "提醒")).stream().anyMatch(reminded::contains)));

        care.performLongClick();
        PopupWindow menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // the menu stands on its own dark panel, its words white
        assertEquals(0xFF333333, ((android.graphics.drawable.ColorDrawable) menu.getContentView().getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) menu.getContentView().findViewById(R.id.delete)).getCurrentTextColor());
        menu.getContentView().findViewById(R.id.delete).performClick();
        // Idles so the confirm dialog opened by delete is shown before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.texts(confirm.getWindow().getDecorView()).toString(),
                StandIn.texts(confirm.getWindow().getDecorView()).contains("该消息记录将被清空，确定删除？"));
        confirm.findViewById(R.id.dialog_ok).performClick();
        // Waits for the care row to leave the view tree; the cash row must remain.
        assertTrue(StandIn.idleUntil(() -> StoreMessages.rowWith(main.getWindow().getDecorView(), "护理") == null));
        assertFalse(StoreMessages.rowWith(main.getWindow().getDecorView(), "收银") == null);
    }

    @Test
    public void readingACareSheetClearsOnlyItsUnreadCount() {
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 401, "您有一张收银单待确认", "billno", "SY20240501001"));
        StoreMessages.push(StoreMessages.payload("NURSE_WORK_SHEET_MESSAGE", 301, "您有一张护理单待确认", "billno", "HL20240501001"));
        View care = StoreMessages.messageRow(main, "护理");
        assertEquals(View.VISIBLE, care.findViewById(R.id.unread_count).getVisibility());
        care.performClick();
        CareMsgActivity list = StoreMessages.next(main, CareMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "HL20240501001"));
        // Tapping the listed sheet opens CareDetailsActivity, which must show the same bill
        // number.
        list.findViewById(R.id.ll_rootview).performClick();
        assertTrue(StoreMessages.shows(StoreMessages.next(list, CareDetailsActivity.class), "HL20240501001"));

        // back in the message centre, its list is read again
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_home);
        // The care badge must stop being VISIBLE, while the cash badge below stays VISIBLE.
        assertTrue(StandIn.idleUntil(() -> StoreMessages.messageRow(main, "护理").findViewById(R.id.unread_count).getVisibility() != View.VISIBLE));
        assertEquals(View.VISIBLE, StoreMessages.messageRow(main, "收银").findViewById(R.id.unread_count).getVisibility());
    }
}
