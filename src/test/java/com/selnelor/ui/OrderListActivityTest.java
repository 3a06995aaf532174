/*
 * Checks OrderListActivity's paging of a new user's bookings, which are made directly with
 * /order/submitorder calls. With eleven bookings, the first page lists ten. Scrolling binds reused
 * rows, a booking returned from OrderActivity goes to the top, and the footer loads the remaining
 * one. listed reads the ids from the adapter and skips rows that are not
 * OrderListAdapter.OrderItem.
 */
package com.selnelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.StoreMessages;
import com.selnelor.ui.adapter.OrderListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The v1 booking list. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /** Scrolled, the list binds its reused rows again. */
    @Test
    public void aLongListScrollsOnItsReusedRows() {
        OrderListActivity list = listOfEleven(StandIn.newUser(""));
        android.widget.ListView rows = list.findViewById(R.id.order_listview);
        // Scrolling by one list height and idling must move the first visible row past 0.
        rows.scrollListBy(rows.getHeight());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(rows.getFirstVisiblePosition() > 0);
    }

    /** A booking made from the list shows first, and 查看更多 still brings the older ones. */
    @Test
    public void aNewBookingGoesFirstAndTheNextPageStillLoads() {
        String phone = StandIn.newUser("");
        OrderListActivity list = listOfEleven(phone);
        list.findViewById(R.id.order_new_btn).performClick();
        // The request intent is kept so the result answers that same request.
        Intent booking = StandIn.startedForResult(list, OrderActivity.class).intent;
        long made = book(phone);
        shadowOf(list).receiveResult(booking, Activity.RESULT_OK, new Intent().putExtra("orderId", made));
        // Eleven rows are the ten of the first page plus the new booking, which must come first.
        assertTrue(StandIn.idleUntil(() -> listed(list).size() == 11));
        assertEquals(made, (long) listed(list).get(0));

        HeaderViewListAdapter rows = (HeaderViewListAdapter) ((android.widget.ListView) list.findViewById(R.id.order_listview)).getAdapter();
        // The last adapter position is the footer (查看更多); getView builds it and its click loads
        // the next page.
        rows.getView(rows.getCount() - 1, null, null).performClick(); // the footer
        // Twelve bookings exist. With eleven listed, the next page must add only the one not yet
        // shown, and a set size of 12 shows that no id was listed twice.
        assertTrue(StandIn.idleUntil(() -> listed(list).size() == 12));
        assertEquals(12, new java.util.HashSet<>(listed(list)).size());
    }

    /** Eleven bookings of a new user, the first ten of them listed. */
    private static OrderListActivity listOfEleven(String phone) {
        StandIn.loggedInAs(phone);
        for (int i = 0; i < 11; i++) {
            book(phone);
        }
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Ten of the eleven bookings: the first page holds ten.
        assertTrue(StandIn.idleUntil(() -> listed(list).size() == 10));
        return list;
    }

    /** A booking of project 101 at store 1 tomorrow; its id. */
    private static long book(String phone) {
        // Now plus 86400000 ms, one day, gives tomorrow's date.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        StoreMessages.call("/order/submitorder", "{\"phone\":\"" + phone + "\",\"tStoreId\":1,\"orderDate\":\"" + day
                + "\",\"startTime\":\"10:00\",\"projectIds\":\"[101]\"}");
        // The id returned is that of the first entry in getorder's answer for this phone.
        return StoreMessages.call("/order/getorder", "{\"phone\":\"" + phone + "\",\"fetch\":1}")
                .getAsJsonArray().get(0).getAsJsonObject().get("id").getAsLong();
    }

    /** The ids of the listed bookings, top to bottom. */
    private static List<Long> listed(OrderListActivity list) {
        android.widget.ListAdapter rows = ((android.widget.ListView) list.findViewById(R.id.order_listview)).getAdapter();
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof OrderListAdapter.OrderItem) {
                ids.add(((OrderListAdapter.OrderItem) rows.getItem(i)).orderEntity.getId());
            }
        }
        return ids;
    }
}
