/*
 * Covers the booking detail reached from a pushed order message. A confirmed booking is made on
 * the server and a push adds its message; the list row then opens OrderDetailsActivity. One test
 * cancels from the detail, checks the server then reports status -3, and re-books from the
 * reopened detail. The other completes the booking on the server while the detail is open and
 * checks that cancel is refused and that the reopened detail offers 再次预约 instead.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The store confirms a booking; the message opens its detail with a countdown, cancel and re-book. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsActivityTest {

    @Before
    public void setUp() {
        // Each test starts on a fresh app and logs in through loggedInMain itself.
        StandIn.freshApp();
    }

    @Test
    public void confirmedBookingCountsDownIsCancelledAndBookedAgain() {
        MainActivity main = StoreMessages.loggedInMain();
        // The booking is created on the server and its id is kept to build the push and to query
        // the server later.
        long id = StoreMessages.confirmedBooking("10:00", false);
        StoreMessages.push(StoreMessages.payload("ORDERMESSAGE", id, "您的预约已确认"));
        // The row is picked by the text 预约 in the main screen's message list.
        StoreMessages.messageRow(main, "预约").performClick();
        OrderMsgActivity list = StoreMessages.next(main, OrderMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "丽人美容·人民路店"));
        list.findViewById(R.id.ll_rootview).performClick();
        OrderDetailsActivity detail = StoreMessages.next(list, OrderDetailsActivity.class);
        assertTrue(StoreMessages.shows(detail, "已确定"));
        // One second of looper time lets the countdown tick so its text is filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String left = ((TextView) detail.findViewById(R.id.tv_order_countdown)).getText().toString();
        // Day count 0 or 1, then hours, minutes and seconds; the text is the failure message.
        assertTrue(left, left.matches("[01]天\\d+小时\\d+分\\d+秒"));
        java.util.List<String> shown = StandIn.texts(detail.getWindow().getDecorView());
        String when = ((TextView) detail.findViewById(R.id.tv_order_date)).getText().toString();
        // The detail's texts from 预约项目 to the end must be exactly these, in order; date and
        // countdown are read from their views, so the clock does not matter.
        assertEquals(java.util.Arrays.asList("预约项目", "深层清洁护理", "预约技师", "预约时间", when, "提前提醒", "否", "备注", "护理建议",
                "距预约还有", left, "已确定", "预约门店", "丽人美容·人民路店"), shown.subList(shown.indexOf("预约项目"), shown.size()));
        // Each value view must sit after its own label with a gap.
        for (int row : new int[]{R.id.tv_order_product, R.id.tv_order_date, R.id.tv_order_alarm, R.id.tv_mess_details_order_storename}) {
            View value = detail.findViewById(row); // a gap after its label
            assertTrue(StandIn.afterItsLabel(value));
        }
        // A confirmed booking offers no re-book button.
        assertFalse(StandIn.texts(detail.getWindow().getDecorView()).contains("再次预约"));

        // The right-hand title action cancels the booking through the server.
        detail.findViewById(R.id.tv_right_text).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("取消成功")));
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content); // on its own opaque panel
        int panel = ((ColorDrawable) ((View) tip.getParent()).getBackground()).getColor();
        // The tip's panel must be fully opaque, and its luminance must differ from the text's by
        // more than 0.4 on the 0 to 1 scale.
        assertTrue(Color.alpha(panel) == 255 && Math.abs(Color.luminance(panel) - Color.luminance(tip.getCurrentTextColor())) > 0.4f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The detail closes itself within a second of the success dialog.
        assertTrue(detail.isFinishing());
        // The server's record for this id now has status -3.
        assertEquals(-3, StoreMessages.call("/order/getorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"id\":" + id + "}")
                .getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());

        // The message list is still open, so clicking its row again opens a new detail for the
        // same booking.
        list.findViewById(R.id.ll_rootview).performClick();
        detail = StoreMessages.next(list, OrderDetailsActivity.class);
        assertTrue(StoreMessages.shows(detail, "已取消"));
        detail.findViewById(R.id.tv_button_again_order).performClick();
        // Re-booking opens the booking form with the store and the project already filled.
        OrderActivity again = StoreMessages.next(detail, OrderActivity.class);
        assertTrue(StandIn.texts(again.getWindow().getDecorView()).toString(),
                StandIn.texts(again.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("丽人美容·人民路店", "深层清洁护理")));
    }

    @Test
    public void bookingCompletedMeanwhileIsNotCancelled() {
        MainActivity main = StoreMessages.loggedInMain();
        // A separate 12:00 booking keeps this test apart from the slot the other test uses.
        long id = StoreMessages.confirmedBooking("12:00", false);
        StoreMessages.push(StoreMessages.payload("ORDERMESSAGE", id, "您的预约已确认"));
        StoreMessages.messageRow(main, "预约").performClick();
        OrderMsgActivity list = StoreMessages.next(main, OrderMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "丽人美容·人民路店"));
        list.findViewById(R.id.ll_rootview).performClick();
        OrderDetailsActivity detail = StoreMessages.next(list, OrderDetailsActivity.class);
        assertTrue(StoreMessages.shows(detail, "已确定"));
        // the store completes the service while the detail is open
        StoreMessages.call("/order/updateorder", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"id\":" + id + ",\"status\":3}");
        detail.findViewById(R.id.tv_right_text).performClick();
        // The server refuses the cancel and the app shows this toast.
        assertTrue(StandIn.idleUntil(() -> "该预约已无法取消".equals(ShadowToast.getTextOfLatestToast())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A refused cancel leaves the detail open.
        assertFalse(detail.isFinishing());

        list.findViewById(R.id.ll_rootview).performClick();
        OrderDetailsActivity again = StoreMessages.next(list, OrderDetailsActivity.class);
        assertTrue(StoreMessages.shows(again, "已完成"));
        // The reopened detail hides the cancel action for a completed booking.
        assertEquals(android.view.View.GONE, again.findViewById(R.id.tv_right_text).getVisibility());
        assertTrue(StandIn.texts(again.getWindow().getDecorView()).contains("再次预约"));
    }
}
