/*
 * Drives the withdraw-to-Alipay form and checks one successful withdrawal and several refusals.
 * alipayForm walks from the partner income centre to the choice of payment method and then to the
 * form. It waits until the balance line has loaded, so balance can parse it and fill can read the
 * button colour. Both tests start from that helper. The success test calls it a second time to see
 * how the first withdrawal changed the balance and what the form remembered.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Withdraw money to an Alipay account. */
@RunWith(RobolectricTestRunner.class)
public class TakeMoneyActivityTest {

    private static TakeMoneyByZFBActivity alipayForm() {
        TeamActivity team = PartnerSteps.incomeCentre();
        assertTrue(StandIn.click(team.getWindow().getDecorView(), "申请提现"));
        TakeMoneyActivity take = PartnerSteps.next(team, TakeMoneyActivity.class);
        take.findViewById(R.id.zfb).performClick();
        TakeMoneyByZFBActivity zfb = PartnerSteps.next(take, TakeMoneyByZFBActivity.class);
        TextView balance = zfb.findViewById(R.id.canApplyCash);
        StandIn.idleUntil(() -> balance.getText().toString().startsWith("可提现金额为"));
        return zfb;
    }

    /**
     * Strips the label and the 元 suffix and parses what is left, so 可提现金额为50.00元 gives 50.0; any
     * other text shape throws NumberFormatException.
     */
    private static double balance(TakeMoneyByZFBActivity zfb) {
        String text = ((TextView) zfb.findViewById(R.id.canApplyCash)).getText().toString();
        return Double.parseDouble(text.replace("可提现金额为", "").replace("元", ""));
    }

    /**
     * getCurrent picks the drawable for the button's present state, so the colour follows the
     * enabled state that the amount sets; it must be a GradientDrawable or the cast fails.
     */
    private static int fill(TakeMoneyByZFBActivity zfb) {
        return ((GradientDrawable) zfb.findViewById(R.id.take).getBackground().getCurrent()).getColor().getDefaultColor();
    }

    @Test
    public void withdrawTenYuanToAlipay() {
        TakeMoneyByZFBActivity zfb = alipayForm();
        double before = balance(zfb);
        // the form's fields, then its submit
        android.view.ViewGroup form = (android.view.ViewGroup) zfb.findViewById(R.id.take).getParent();
        // The submit button must be the last child of its parent, that is, below every field of
        // the form.
        assertEquals(form.getChildCount() - 1, form.indexOfChild(zfb.findViewById(R.id.take)));
        ((EditText) zfb.findViewById(R.id.name)).setText("张三");
        ((EditText) zfb.findViewById(R.id.account)).setText("zhangsan@example.com");
        ((EditText) zfb.findViewById(R.id.money)).setText("10");
        assertTrue(zfb.findViewById(R.id.take).isEnabled());
        // The click goes by the button's visible word, and success is judged by the form finishing
        // and the toast, not by a return value.
        assertTrue(StandIn.click(zfb.getWindow().getDecorView(), "提现"));
        StandIn.idleUntil(zfb::isFinishing);
        assertEquals("申请提现成功，请等待审核", ShadowToast.getTextOfLatestToast());

        TakeMoneyByZFBActivity again = alipayForm();
        // A fresh form shows the balance lowered by exactly 10, within 0.001 to absorb double
        // parsing, and it refills the account and name entered before.
        assertEquals(before - 10, balance(again), 0.001);
        assertEquals("zhangsan@example.com", ((EditText) again.findViewById(R.id.account)).getText().toString());
        assertEquals("张三", ((EditText) again.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void amountOutOfRangeOrAboveTheBalanceIsRefused() {
        TakeMoneyByZFBActivity zfb = alipayForm();
        EditText money = zfb.findViewById(R.id.money);
        // 9 is below the minimum of 10, so the button stays disabled, yet performClick still runs
        // its listener, which answers with the range toast.
        money.setText("9");
        assertFalse(zfb.findViewById(R.id.take).isEnabled());
        // the button's background tells its state: grey while disabled, red under its white word once enabled
        assertEquals(0xFFEEEEEE, fill(zfb));
        zfb.findViewById(R.id.take).performClick();
        assertEquals("提现金额需大于等于10小于等于1000", ShadowToast.getTextOfLatestToast());
        // 20 lies within 10 to 1000, so the background turns red; an empty account is then refused
        // with its own toast.
        money.setText("20");
        assertEquals(0xFFD43C33, fill(zfb));
        ((EditText) zfb.findViewById(R.id.account)).setText("");
        zfb.findViewById(R.id.take).performClick();
        assertEquals("请输入账户", ShadowToast.getTextOfLatestToast());

        // the server refuses more than the balance
        money.setText(String.valueOf((int) balance(zfb) + 1));
        ((EditText) zfb.findViewById(R.id.account)).setText("zhangsan@example.com");
        ((EditText) zfb.findViewById(R.id.name)).setText("张三");
        // One more than the whole-yuan part of the balance, e.g. 53 for 52.50, passes the local
        // checks; only the server refuses it, so the test waits for that toast, and the form stays
        // open.
        zfb.findViewById(R.id.take).performClick();
        StandIn.idleUntil(() -> "可提现金额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        assertFalse(zfb.isFinishing());
    }
}
