package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import com.selnelor.server.StandInServer;

/** A store sends a cash bill; a mobile-pay bill is paid through the cashier, a store bill is confirmed. */
@RunWith(RobolectricTestRunner.class)
public class CashDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void pushedMobileBillIsPaidThroughTheCashierAndStaysUnpaidUntilPaid() {
        StandInServer server = StandInServer.start(0); // the bill paid for this test alone
        StandIn.pointAppAt(server.port());
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 401, "您有一张收银单待确认", "billno", "SY20240501001"));
        StoreMessages.messageRow(main, "收银").performClick();
        CashMsgActivity list = StoreMessages.next(main, CashMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "SY20240501001"));
        ImageView dot = list.findViewById(R.id.msg_new_icon); // unread: a small red dot, not stacked on the store's picture
        assertTrue(dot.isShown() && dot.getWidth() < 12 * dot.getResources().getDisplayMetrics().density
                && ((GradientDrawable) dot.getDrawable()).getColor().getDefaultColor() == 0xFFD43C33);
        assertEquals(0, list.findViewById(R.id.iv_mess_list_store).getTop());
        list.findViewById(R.id.ll_rootview).performClick();
        CashDetailsActivity bill = StoreMessages.next(list, CashDetailsActivity.class);
        assertTrue(StoreMessages.shows(bill, "SY20240501001"));
        assertEquals(View.VISIBLE, bill.findViewById(R.id.btn_expense_comment).getVisibility());
        assertEquals(View.GONE, bill.findViewById(R.id.ll_expendse_comment).getVisibility()); // a mobile-pay bill is paid, not confirmed
        java.util.List<String> shown = StandIn.texts(bill.getWindow().getDecorView()); // the bill reads with its labels
        assertEquals(java.util.Arrays.asList("收银详情", "丽人美容·人民路店", "2024-05-01 15:10", "账单编号", "SY20240501001",
                "应收金额", "198.00", "实收金额", "198.00", "欠款", "0.00", "收银员", "王店长", "支付方式", "移动支付198.00",
                "消费内容", "项目", "198.00元", "立即支付"), shown.subList(shown.indexOf("收银详情"), shown.size()));
        View number = bill.findViewById(R.id.tv_mess_details_cash_num); // each value stands apart from its label
        assertTrue(StandIn.afterItsLabel(number));

        bill.findViewById(R.id.btn_expense_comment).performClick();
        com.selnelor.wxapi.WXPayEntryActivity pay = StoreMessages.next(bill, com.selnelor.wxapi.WXPayEntryActivity.class);
        ListView types = pay.findViewById(R.id.lv_pay_list);
        types.performItemClick(types.getChildAt(1), 1, 1); // Alipay, which leaves it unpaid
        pay.findViewById(R.id.btn_confirm_pay).performClick();
        assertTrue(StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(View.VISIBLE, open(list, "SY20240501001").findViewById(R.id.btn_expense_comment).getVisibility());

        server.markPaid("SY20240501001");
        assertEquals(View.GONE, open(list, "SY20240501001").findViewById(R.id.btn_expense_comment).getVisibility());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the pay type's arrow is drawn
    public void billConfirmedOnAnotherScreenIsNotCancelledThere() {
        StandIn.pointAppAt(StandInServer.start(0).port()); // the seed's bills unhandled, for this test alone
        MainActivity main = StoreMessages.loggedInMain();
        StoreMessages.push(StoreMessages.payload("CASH_BILL_MESSAGE", 402, "您有一张收银单待确认", "billno", "SY20240501002"));
        StoreMessages.messageRow(main, "收银").performClick();
        CashMsgActivity list = StoreMessages.next(main, CashMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "SY20240501002"));
        CashDetailsActivity first = open(list, "SY20240501002");
        CashDetailsActivity second = open(list, "SY20240501002");
        assertEquals(View.VISIBLE, second.findViewById(R.id.ll_expendse_comment).getVisibility());
        // the pay type's control to show more reads as a triangle pointing down, not a red disc
        assertTrue(ProfitActivityTest.pointsDown(((android.widget.TextView) second.findViewById(R.id.tv_mess_details_cash_paytype)).getCompoundDrawables()[2]));
        View cancel = second.findViewById(R.id.bt_cancel); // 取消 and 确定: two buttons apart
        assertTrue(StandIn.idleUntil(() -> cancel.getBackground() != null && second.findViewById(R.id.bt_ok).getBackground() != null
                && second.findViewById(R.id.bt_ok).getLeft() > cancel.getRight()));
        first.findViewById(R.id.bt_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> first.findViewById(R.id.ll_expendse_comment).getVisibility() == View.GONE));
        second.findViewById(R.id.bt_cancel).performClick();
        assertTrue(StandIn.idleUntil(() -> "账单已处理".equals(ShadowToast.getTextOfLatestToast())));
        // opened again, the confirmed bill offers no confirm nor cancel
        assertEquals(View.GONE, open(list, "SY20240501002").findViewById(R.id.ll_expendse_comment).getVisibility());
    }

    private static CashDetailsActivity open(CashMsgActivity list, String billNo) {
        list.findViewById(R.id.ll_rootview).performClick();
        CashDetailsActivity bill = StoreMessages.next(list, CashDetailsActivity.class);
        assertTrue(StoreMessages.shows(bill, billNo));
        return bill;
    }
}
