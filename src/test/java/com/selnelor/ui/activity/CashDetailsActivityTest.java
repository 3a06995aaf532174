package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.selnelor.server.StandInServer;

/** D5: a store sends a cash bill; a mobile-pay bill's pay button leads to the cashier, a store bill is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CashDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void pushedMobileBillLeadsToTheCashier() {
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 401, "您有一张收银单待确认", "billno", "SY20240501001"));
        StoreMessages.messageRow(main, "收银").performClick();
        CashMsgActivity list = StoreMessages.next(main, CashMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "SY20240501001"));
        list.findViewById(R.id.ll_rootview).performClick();
        CashDetailsActivity bill = StoreMessages.next(list, CashDetailsActivity.class);
        assertTrue(StoreMessages.shows(bill, "SY20240501001"));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.btn_expense_comment).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.ll_expendse_comment).getVisibility()); // a mobile-pay bill is paid, not confirmed

        bill.findViewById(R.id.btn_expense_comment).performClick();
        StoreMessages.next(bill, com.selnelor.wxapi.WXPayEntryActivity.class);
    }

    @Test
    public void billConfirmedOnAnotherScreenIsNotCancelledThere() {
        StandIn.pointAppAt(StandInServer.start(0).port()); // the seed's bills unhandled, for this test alone
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 402, "您有一张收银单待确认", "billno", "SY20240501002"));
        StoreMessages.messageRow(main, "收银").performClick();
        CashMsgActivity list = StoreMessages.next(main, CashMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "SY20240501002"));
        CashDetailsActivity first = open(list);
        CashDetailsActivity second = open(list);
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_expendse_comment).getVisibility());
        first.findViewById(R.id.bt_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> first.findViewById(R.id.ll_expendse_comment).getVisibility() == View.GONE));
        second.findViewById(R.id.bt_cancel).performClick();
        assertTrue(StandIn.idleUntil(() -> "账单已处理".equals(ShadowToast.getTextOfLatestToast())));
        // opened again, the confirmed bill offers no confirm nor cancel
        assertEquals(View.GONE, open(list).findViewById(R.id.ll_expendse_comment).getVisibility());
    }

    private static CashDetailsActivity open(CashMsgActivity list) {
        list.findViewById(R.id.ll_rootview).performClick();
        CashDetailsActivity bill = StoreMessages.next(list, CashDetailsActivity.class);
        assertTrue(StoreMessages.shows(bill, "SY20240501002"));
        return bill;
    }
}
