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

/** D5: a store sends a cash bill; the customer confirms it, and its pay button leads to the cashier. */
@RunWith(RobolectricTestRunner.class)
public class CashDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void pushedBillIsConfirmedOnce() {
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 401, "您有一张收银单待确认", "billno", "SY20240501001"));
        StoreMessages.messageRow(main, "收银").performClick();
        CashMsgActivity list = StoreMessages.next(main, CashMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "SY20240501001"));
        list.findViewById(R.id.ll_rootview).performClick();
        CashDetailsActivity bill = StoreMessages.next(list, CashDetailsActivity.class);
        assertTrue(StoreMessages.shows(bill, "SY20240501001"));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.ll_expendse_comment).getVisibility());

        bill.findViewById(R.id.btn_expense_comment).performClick();
        StoreMessages.next(bill, com.selnelor.wxapi.WXPayEntryActivity.class);

        bill.findViewById(R.id.bt_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> bill.findViewById(R.id.ll_expendse_comment).getVisibility() == View.GONE));
        assertEquals(2, StoreMessages.call("/bill/billList", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\",\"id\":401}")
                .getAsJsonArray().get(0).getAsJsonObject().get("status").getAsInt());
    }
}
