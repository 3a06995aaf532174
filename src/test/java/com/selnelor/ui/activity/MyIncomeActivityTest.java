/*
 * Follows the partner income centre from TeamActivity into MyIncomeActivity and then into
 * IncomeHistoryListActivity, which each of its buttons opens with its own record set. Every hop
 * goes through PartnerSteps.next, which builds the screen the previous one started. Because loads
 * arrive asynchronously, each check first idles until some text appears or the refresh spinner
 * stops. The expected figures come from the records the income centre is given: 50.00 plus 12.00
 * make the ¥62.00 total.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** My income totals and history. */
@RunWith(RobolectricTestRunner.class)
public class MyIncomeActivityTest {

    @Test
    public void incomeTotalsAndTheirHistory() {
        TeamActivity team = PartnerSteps.incomeCentre();
        team.findViewById(R.id.income).performClick();
        MyIncomeActivity income = PartnerSteps.next(team, MyIncomeActivity.class);
        TextView total = income.findViewById(R.id.totalIncomeText);
        // The total fills in after its request returns; the wait only looks for "62", and the next
        // line checks the exact format.
        StandIn.idleUntil(() -> total.getText().toString().contains("62"));
        assertEquals("¥62.00", total.getText().toString());
        assertEquals("¥0.00", ((TextView) income.findViewById(R.id.todayIncomeText)).getText().toString());
        // each amount stands beside its label
        List<String> shown = StandIn.texts(income.getWindow().getDecorView());
        assertEquals(shown.toString(), "¥62.00", shown.get(shown.indexOf("合计收入") + 1));
        assertEquals(shown.toString(), "¥0.00", shown.get(shown.indexOf("上月收入") + 1));
        assertTrue(StandIn.afterItsLabel(total)); // with a gap

        income.findViewById(R.id.totalIncome).performClick();
        IncomeHistoryListActivity history = PartnerSteps.next(income, IncomeHistoryListActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // Waits for the first record row, since the list fills after the screen opens.
        StandIn.idleUntil(() -> StandIn.texts(list).contains("好友测肤分成"));
        List<String> rows = StandIn.texts(list);
        // newest first: the row's amount and the balance after it, each after its label with a gap
        assertEquals(rows.toString(), java.util.Arrays.asList("好友测肤分成", "金额", "12.00", "余额", "¥62.00"), rows.subList(1, 6));
        // The next row is the older 50.00 record, and 50.00 + 12.00 gives the ¥62.00 total.
        assertTrue(rows.toString(), rows.subList(6, 11).containsAll(java.util.Arrays.asList("好友购买套餐分成", "50.00")));
        // Child 0 is the first laid-out row, the newest record.
        TextView amount = list.getChildAt(0).findViewById(R.id.money);
        assertTrue(StandIn.afterItsLabel(amount));
        assertTrue(history.getTitle() + "", StandIn.texts(history.getWindow().getDecorView()).contains("累计收益记录"));
    }

    @Test
    public void incomeOfAPeriodAndWithdrawalsListOnlyTheirRecords() {
        TeamActivity team = PartnerSteps.incomeCentre();
        team.findViewById(R.id.income).performClick();
        MyIncomeActivity income = PartnerSteps.next(team, MyIncomeActivity.class);
        income.findViewById(R.id.todayIncome).performClick();
        IncomeHistoryListActivity today = PartnerSteps.next(income, IncomeHistoryListActivity.class);
        // An empty list shows no row to wait for, so the wait is for the spinner to stop.
        StandIn.idleUntil(() -> !((SwipeRefreshLayout) today.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        List<String> none = StandIn.texts(today.getWindow().getDecorView());
        // The period list shows its own title and the "暂无数据" placeholder, and none of the total
        // history's rows.
        assertTrue(none.toString(), none.contains("今天收益记录") && !none.contains("好友测肤分成") && none.contains("暂无数据"));

        // The team screen built earlier is still usable, because the test never destroyed it.
        team.findViewById(R.id.tixian).performClick();
        IncomeHistoryListActivity cash = PartnerSteps.next(team, IncomeHistoryListActivity.class);
        StandIn.idleUntil(() -> !((SwipeRefreshLayout) cash.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        List<String> shown = StandIn.texts(cash.getWindow().getDecorView());
        // The withdrawal list shows its own title and none of the income rows.
        assertTrue(shown.toString(), shown.contains("提现记录") && !shown.contains("好友测肤分成"));
    }
}
