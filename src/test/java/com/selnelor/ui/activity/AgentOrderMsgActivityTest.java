/*
 * Pushes an ORDER_SUPPLIER notice and checks that it shows under the message list's 订单 row with an
 * unread dot, and that tapping it starts OrderCenterActivity; StoreMessages does the login, push
 * and navigation.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A supplier order notice is pushed; its row in the orders category opens the order centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AgentOrderMsgActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void supplierOrderNoticeOpensTheOrderCentre() {
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("ORDER_SUPPLIER", 0, "您有一个新的代理订单"));
        StoreMessages.messageRow(main, "订单").performClick();
        AgentOrderMsgActivity notices = StoreMessages.next(main, AgentOrderMsgActivity.class);
        assertTrue(StoreMessages.shows(notices, "您有一个新的代理订单"));
        ImageView dot = notices.findViewById(R.id.msg_new_icon); // unread: a small red dot
        // The width limit is 12dp turned into pixels with the screen density, and the dot's fill
        // must be the opaque red 0xFFD43C33.
        assertTrue(dot.isShown() && dot.getWidth() < 12 * dot.getResources().getDisplayMetrics().density
                && ((GradientDrawable) dot.getDrawable()).getColor().getDefaultColor() == 0xFFD43C33);
        notices.findViewById(R.id.ll_rootview).performClick();
        // started asserts that an OrderCenterActivity intent was issued; the screen itself is not
        // built.
        StandIn.started(OrderCenterActivity.class);
    }
}
