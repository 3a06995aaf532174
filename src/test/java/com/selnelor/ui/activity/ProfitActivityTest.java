/*
 * Tests the partner profit screen, its month statistics, a customer's detail and the remark
 * editor, each screen reached from the one before it. The first test goes from profit, to
 * statistics with its store popup and a month picker set to April 2024, to the first friend row,
 * to that customer's list of dynamics. The second saves a remark after a bad phone is refused,
 * passes the result back by hand, then rebuilds the detail screen from the same intent to see the
 * saved values. The third checks a new user with no income and the tab switch that hides the
 * invite control. The helpers flatten an activity's texts, test whether a drawn picture points
 * down, read a `TextView`, and collect every view depth first.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Partner profit, its month statistics, a customer's detail and remarks. */
@RunWith(RobolectricTestRunner.class)
public class ProfitActivityTest {

    static List<String> texts(Activity a) {
        // Texts of the whole window, in the order `StandIn.texts` walks the decor view.
        return StandIn.texts(a.getWindow().getDecorView());
    }

    /** Whether the picture points down: wide at its top, clear at its lower left (a disc is neither). */
    static boolean pointsDown(android.graphics.drawable.Drawable picture) {
        android.graphics.Bitmap drawn = StandIn.drawn(picture);
        // The pixel at x 6, y 9 must have some opacity and the one at x 6, y 15 none. `getPixel`
        // throws if the bitmap is smaller than 7 by 16.
        return android.graphics.Color.alpha(drawn.getPixel(6, 9)) > 0 && android.graphics.Color.alpha(drawn.getPixel(6, 15)) == 0;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A phone-sized screen for the reachability check, and native graphics so `pointsDown` reads
     * real pixels.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void profitTotalsFriendsAndAMonthsChartLeadToACustomer() {
        ProfitActivity profit = PartnerSteps.profit(StandIn.DEMO_PHONE);
        // Waits for the friend count label before reading the rest, since it arrives with the
        // loaded data.
        assertTrue(StandIn.idleUntil(() -> texts(profit).contains("我的V友 （1）")));
        // `containsAll` checks presence only, not order.
        assertTrue(texts(profit).toString(), texts(profit).containsAll(Arrays.asList(
                "39.80", "丽人美容·人民路店", "1人", "消费：398.00", "收益：39.80")));
        assertEquals("--", text(profit, R.id.tv_profit_month));
        View account = profit.findViewById(R.id.tv_profit_account); // a gap after 累计收益
        assertTrue(StandIn.afterItsLabel(account));
        // Joining with spaces checks that the three labels and their values sit next to each other
        // in view order.
        assertTrue(texts(profit).toString(), String.join(" ", texts(profit)).contains("累计收益 39.80 本月收益 -- 今日收益 --"));
        // on a phone the friend row scrolls into sight, not under the padding kept for the button
        assertTrue(StandIn.reachable(profit.findViewById(R.id.tv_my_profit)));
        // each tab stands over its own indicator bar
        assertEquals(profit.findViewById(R.id.ac_pr_v2).getLeft(), profit.findViewById(R.id.rb_my_group).getLeft());
        // the open store group's arrow points down
        assertTrue(pointsDown(((android.widget.ImageView) profit.findViewById(R.id.iv_arrow)).getDrawable()));

        profit.findViewById(R.id.profit_layout).performClick();
        StatisticActivity stat = PartnerSteps.next(profit, StatisticActivity.class);
        assertTrue(StandIn.idleUntil(() -> text(stat, R.id.tv_total_profit).startsWith("累计收益")));
        assertEquals("累计收益 39.80", text(stat, R.id.tv_total_profit));
        // the store title that opens the store list ends in a down arrow
        assertTrue(pointsDown(((TextView) stat.findViewById(R.id.tv_title_name)).getCompoundDrawables()[2]));
        // a tap on it drops the store list down on its own white panel
        stat.findViewById(R.id.tv_title_name).performClick();
        // Takes the newest popup window the application has shown, which is the store list opened
        // by the tap.
        android.widget.PopupWindow stores = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(stores.isShowing() && StandIn.idleUntil(() -> StandIn.texts(stores.getContentView()).contains("丽人美容·人民路店")));
        // The cast throws if the panel's background is not a `ColorDrawable`. 0xFFFFFFFF is fully
        // opaque white.
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) stores.getContentView().getBackground()).getColor());
        stores.dismiss();
        // Before a month is picked, the month profit reads 0.00.
        assertEquals("本月收益：0.00", text(stat, R.id.tv_month_profit));
        assertTrue(texts(stat).contains("丽人美容·人民路店"));

        // the month picker: April 2024, when the profits came in
        stat.findViewById(R.id.tv_regex_date).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        all(picker.getWindow().getDecorView(), views);
        // In depth-first order, the first `NumberPicker` is taken as the year and any later one as
        // the month.
        NumberPicker year = null, month = null;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                if (year == null) year = (NumberPicker) v; else month = (NumberPicker) v;
            }
        }
        int before = year.getValue();
        // `setValue` does not fire the change listener, so the listener is called by hand with the
        // old and new year for whatever the dialog derives from the year.
        year.setValue(2024);
        shadowOf(year).getOnValueChangeListener().onValueChange(year, before, 2024);
        // The month is only set; no listener call follows for it.
        month.setValue(4);
        for (View v : views) {
            // Clicks every `TextView` whose text is 确定. `contentEquals` compares against the
            // `CharSequence` without converting it.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) v.performClick();
        }
        // April 2024 is the month whose profit is 39.80, and the date label then reads 2024.04.
        assertTrue(StandIn.idleUntil(() -> text(stat, R.id.tv_month_profit).equals("本月收益：39.80")));
        assertEquals("2024.04", text(stat, R.id.tv_regex_date));
        assertTrue(StandIn.idleUntil(() -> texts(stat).contains("小美")));

        ((RecyclerView) stat.findViewById(R.id.rv_friend_profit)).findViewHolderForAdapterPosition(0).itemView.performClick();
        ExtendedCustomerContactActivity detail = PartnerSteps.next(stat, ExtendedCustomerContactActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(detail).contains("2024-03-01成为我的V友")));
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("39.80", "398.00")));
        RecyclerView dynamics = detail.findViewById(R.id.rv_list);
        // The customer has exactly three dynamics. The third is scrolled into view before it is
        // read, because an off-screen position may have no bound holder.
        assertEquals(3, dynamics.getAdapter().getItemCount());
        dynamics.scrollToPosition(2);
        assertTrue(StandIn.idleUntil(() -> dynamics.findViewHolderForAdapterPosition(2) != null));
        assertTrue(StandIn.texts(dynamics.findViewHolderForAdapterPosition(2).itemView).contains("消费：199.00"));
    }

    /** The friend row opens the customer; a remark is checked, saved at the server and shown. */
    @Test
    public void aRemarkWithABadPhoneIsRefusedAndASavedOneIsShownAndKept() {
        ProfitActivity profit = PartnerSteps.profit(StandIn.DEMO_PHONE);
        assertTrue(StandIn.idleUntil(() -> profit.findViewById(R.id.rl_root_view) != null));
        profit.findViewById(R.id.rl_root_view).performClick();
        // Peeking leaves the intent in place, and it is kept so the detail screen can be rebuilt
        // from it at the end.
        Intent open = shadowOf(profit).peekNextStartedActivity();
        ExtendedCustomerContactActivity detail = PartnerSteps.next(profit, ExtendedCustomerContactActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(detail).contains("13700000801")));

        detail.findViewById(R.id.ll_info_remarks).performClick();
        // The editor's launch intent is kept so its result can be delivered to the detail screen
        // by hand.
        Intent edit = shadowOf(detail).peekNextStartedActivity();
        AddInfoRemarksActivity remarks = PartnerSteps.next(detail, AddInfoRemarksActivity.class);
        EditText phone = remarks.findViewById(R.id.et_info_phone);
        // The labels and the prefilled phone follow the first two texts, in this order.
        assertEquals(Arrays.asList("备注名", "手机号", "13700000801", "描述"), texts(remarks).subList(2, 6));
        // The totals must appear as a consecutive run that does not start the list.
        assertTrue(texts(detail).toString(), Collections.indexOfSubList(texts(detail), Arrays.asList("累计收益", "39.80", "累计消费", "398.00")) > 0);
        assertEquals("13700000801", phone.getText().toString());
        ((EditText) remarks.findViewById(R.id.et_info_nikename)).setText("美美");
        ((EditText) remarks.findViewById(R.id.et_info_desc)).setText("爱做补水");
        // A five-digit phone fails the format check, and the editor stays open.
        phone.setText("12345");
        remarks.findViewById(R.id.tv_right_text).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!remarks.isFinishing());

        phone.setText("13700000801");
        remarks.findViewById(R.id.tv_right_text).performClick();
        assertTrue(StandIn.idleUntil(remarks::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The test builds each activity itself, so the editor's result is handed to the detail
        // screen explicitly.
        shadowOf(detail).receiveResult(edit, shadowOf(remarks).getResultCode(), shadowOf(remarks).getResultIntent());
        // The remark name and description show, and the original nickname is still shown with its
        // 昵称 label.
        assertTrue(texts(detail).toString(), texts(detail).containsAll(Arrays.asList("美美", "昵称：小美", "爱做补水")));

        // A new detail screen built from the first intent loads fresh, so seeing the remark there
        // means the server kept it.
        ExtendedCustomerContactActivity again = Robolectric.buildActivity(ExtendedCustomerContactActivity.class, open).setup().get();
        assertTrue(StandIn.idleUntil(() -> texts(again).containsAll(Arrays.asList("美美", "爱做补水"))));
    }

    /** A user with no partner income: no totals, no friends; the group tab hides the invite button. */
    @Test
    public void aNewPartnerHasNoProfitNorFriendsAndTheGroupTabHidesInvite() {
        ProfitActivity profit = PartnerSteps.profit(StandIn.newUser(""));
        // A user without income shows 暂无收益 in place of a total.
        assertEquals("暂无收益", text(profit, R.id.tv_profit_account));
        assertEquals("--", text(profit, R.id.tv_profit_day));
        assertEquals("好友", text(profit, R.id.rb_my_friend));
        assertEquals(View.VISIBLE, profit.findViewById(R.id.ac_pr_we).getVisibility());

        ((RadioGroup) profit.findViewById(R.id.rg_profit_tab)).check(R.id.rb_my_group);
        // Checking the group tab on the `RadioGroup` hides the invite control.
        assertEquals(View.GONE, profit.findViewById(R.id.ac_pr_we).getVisibility());
    }

    private static void all(View v, List<View> out) {
        // Pre-order: each view is added before its children, so the outermost views come first.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
