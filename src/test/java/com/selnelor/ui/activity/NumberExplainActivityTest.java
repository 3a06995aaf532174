/*
 * Tests the number-energy page, reached from the first discovery feed item. `openNumberEnergy`
 * replays the feed's started intent into NumberExplainActivity and returns its fragment once the
 * phone box holds the logged-in number. From there, the free report opens at once for one's own
 * number, while another number first needs an SMS code, which the test reads by reflection from
 * the fragment's netCode field. The expert path fills MasterExplainActivity through two pickers
 * and a JobListActivity result, then hands a GoodsEntity to WXPayEntryActivity. After that,
 * StandIn.server marks the order paid, and the record list is refreshed to show the reading can be
 * opened. Each screen change consumes the next started intent, so the steps must run in this
 * order.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.ui.fragment.DiscoveryFragmentTest;
import com.selnelor.ui.fragment.NumberExplainFragment;
import com.selnelor.ui.widget.banner.ActivityBannerView;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Number energy, a free report of a phone number or an expert's paid one. */
@RunWith(RobolectricTestRunner.class)
public class NumberExplainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Reuses DiscoveryFragmentTest's setup for the feed, then logs in with the demo phone,
        // which the page prefills.
        new DiscoveryFragmentTest().setUp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** The main screen's number-energy entry, followed to its page. */
    private static NumberExplainFragment openNumberEnergy() {
        MainActivity main = DiscoveryFragmentTest.startMain();
        RecyclerView feed = DiscoveryFragmentTest.discovery(main).findViewById(R.id.recyclerView);
        // The first feed item carries the number-energy entry.
        DiscoveryFragmentTest.item(feed, 0).findViewById(R.id.shuzinengliang).performClick();
        NumberExplainActivity page = Robolectric.buildActivity(NumberExplainActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The page's first fragment is taken as the number-energy fragment.
        NumberExplainFragment f = (NumberExplainFragment) page.getSupportFragmentManager().getFragments().get(0);
        // The phone box fills after the page loads, so the wait is until it equals the logged-in
        // number.
        assertTrue(StandIn.idleUntil(() -> StandIn.DEMO_PHONE.equals(text(f.getView(), R.id.phone))));
        return f;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole window, so dialogs and headers are included.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Confirms the picker's choice once the picker shows. */
    private static void confirmPicker() {
        ArrayList<View> submit = new ArrayList<>();
        assertTrue(StandIn.idleUntil(() -> {
            // Only a dialog that is showing is searched; matches are added to `submit`, and the
            // wait ends at the first one.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
            }
            return !submit.isEmpty();
        }));
        // Accepts whatever the picker has preselected.
        submit.get(0).performClick();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void freeReportOfMyOwnNumber() {
        NumberExplainFragment f = openNumberEnergy();
        // on a phone: the whole banner picture
        android.support.v4.view.ViewPager banner = ((ActivityBannerView) f.getView().findViewById(R.id.bannerView)).getViewPager();
        // Banner pages are added after loading, so the wait is for a first page.
        assertTrue(StandIn.idleUntil(() -> banner.getChildCount() > 0) && StandIn.reachable(banner.getChildAt(0)));
        assertTrue(!f.getView().findViewById(R.id.code).isShown()); // no code box for her own number
        assertTrue(StandIn.click(f.getView(), "免费解读"));
        // Peeking leaves the intent in place for the next line to take.
        assertTrue(StandIn.idleUntil(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null));
        NumberExplainFreeInfoActivity report = Robolectric.buildActivity(NumberExplainFreeInfoActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.DEMO_PHONE.equals(text(report, R.id.phone))));
        // 1+3+8+0+...+1 = 13: the fourth-part word of 13 is 平
        assertEquals("平", text(report, R.id.jixiong));
        assertTrue(text(report, R.id.guiren).startsWith("0001 的magnate："));
        // each value just after its label
        String[] labels = {"手机号", "吉凶", "总结", "优点", "缺点", "贵人", "事业", "财运", "婚姻", "健康"};
        int[] values = {R.id.phone, R.id.jixiong, R.id.zongjie, R.id.youdian, R.id.quedian, R.id.guiren,
                R.id.shiye, R.id.caiyun, R.id.hunyin, R.id.jiankang};
        ArrayList<String> read = new ArrayList<>();
        // Builds label, value, label, value and so on: 10 labels give a run of 20 texts.
        for (int i = 0; i < labels.length; i++) {
            read.add(labels[i]);
            read.add(text(report, values[i]).trim());
            View value = report.findViewById(values[i]); // a gap from its label
            assertTrue(labels[i], StandIn.afterItsLabel(value));
        }
        List<String> shown = StandIn.texts(report.getWindow().getDecorView());
        // indexOfSubList needs all 20 texts to appear together and in order.
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, read) >= 0);
    }

    @Test
    public void anotherNumberNeedsItsOwnSmsCode() throws Exception {
        NumberExplainFragment f = openNumberEnergy();
        View header = f.getView();
        EditText phone = header.findViewById(R.id.phone);
        phone.setText("13912345678");
        // A number other than the logged-in one brings up the code box.
        assertEquals(View.VISIBLE, header.findViewById(R.id.codeView).getVisibility());
        header.findViewById(R.id.freePost).performClick();
        // Submitting before any code is sent is refused.
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());

        header.findViewById(R.id.send).performClick();
        Field netCode = NumberExplainFragment.class.getDeclaredField("netCode");
        netCode.setAccessible(true);
        // netCode is private and set only when the send request's reply arrives, so the wait is
        // for it to become non-null.
        assertTrue(StandIn.idleUntil(() -> netCode(f, netCode) != null));
        ((EditText) header.findViewById(R.id.code)).setText("x" + netCode(f, netCode));
        header.findViewById(R.id.freePost).performClick();
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());

        ((EditText) header.findViewById(R.id.code)).setText(netCode(f, netCode));
        // The right code with a changed number must be refused, because the code belongs to the
        // number it was sent to.
        phone.setText("13912345679");
        header.findViewById(R.id.freePost).performClick();
        assertEquals("手机号码与验证码不匹配，请重新验证", ShadowToast.getTextOfLatestToast());

        // Putting back the number the code was sent to makes the pair match, and the report opens
        // for it.
        phone.setText("13912345678");
        header.findViewById(R.id.freePost).performClick();
        assertTrue(StandIn.idleUntil(() -> shadowOf(f.getActivity()).peekNextStartedActivity() != null));
        NumberExplainFreeInfoActivity report = Robolectric.buildActivity(NumberExplainFreeInfoActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> "13912345678".equals(text(report, R.id.phone))));
    }

    /**
     * Reads the reflected field, turning the checked exception into an unchecked one so the helper
     * can be used inside the wait lambda.
     */
    private static String netCode(NumberExplainFragment f, Field field) {
        try {
            return (String) field.get(f);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void expertReportIsReadableOnceItsOrderIsPaid() {
        NumberExplainFragment f = openNumberEnergy();
        assertTrue(StandIn.click(f.getView(), "大师解读"));
        MasterExplainActivity form = Robolectric.buildActivity(MasterExplainActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        RecyclerView masters = form.findViewById(R.id.recyclerView);
        // Exactly one expert is listed.
        assertTrue(StandIn.idleUntil(() -> masters.getAdapter().getItemCount() == 1));
        assertEquals(StandIn.DEMO_PHONE, text(form, R.id.phone));
        form.findViewById(R.id.masterPost).performClick();
        // The form is checked in order: year, then age, then expert, as the toasts in this test
        // show.
        assertEquals("请选择手机号开始使用年份", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.year).performClick();
        confirmPicker();
        ((EditText) form.findViewById(R.id.age)).setText("9");
        form.findViewById(R.id.masterPost).performClick();
        assertEquals("年龄限制10-99岁", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.age)).setText("30");
        ((EditText) form.findViewById(R.id.name)).setText("王芳");
        form.findViewById(R.id.jiguan).performClick();
        confirmPicker();
        // Confirming the region picker's preselection gives this place.
        assertEquals("江苏省南京市玄武区", text(form, R.id.jiguan));

        form.findViewById(R.id.job).performClick();
        // The job field opens JobListActivity; its intent is kept so the result can be delivered
        // against it.
        Intent forJob = shadowOf(form).getNextStartedActivity();
        JobListActivity jobs = Robolectric.buildActivity(JobListActivity.class, forJob).setup().get();
        RecyclerView jobList = jobs.findViewById(R.id.recyclerView);
        ArrayList<View> teacher = new ArrayList<>();
        assertTrue(StandIn.idleUntil(() -> {
            jobList.findViewsWithText(teacher, "教师", View.FIND_VIEWS_WITH_TEXT);
            return !teacher.isEmpty();
        }));
        teacher.get(0).performClick();
        // Robolectric doesn't return results by itself, so the list's result is handed back to the
        // form by hand.
        shadowOf(form).receiveResult(forJob, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        assertEquals("教师", text(form, R.id.job));
        // the filled form: each value just after its label
        List<String> filled = Arrays.asList("手机号", StandIn.DEMO_PHONE, "开始使用年份", text(form, R.id.year), "籍贯", "江苏省南京市玄武区",
                "职业", "教师", "年龄", "30", "姓名", "王芳");
        assertTrue(StandIn.texts(form.getWindow().getDecorView()).toString(),
                Collections.indexOfSubList(StandIn.texts(form.getWindow().getDecorView()), filled) >= 0);

        form.findViewById(R.id.nan).performClick();
        // With all the fields filled, submitting still asks for an expert.
        form.findViewById(R.id.masterPost).performClick();
        assertEquals("请选择解读专家", ShadowToast.getTextOfLatestToast());
        // Tapping the first expert row's body selects that expert.
        masters.getChildAt(0).findViewById(R.id.body).performClick();
        form.findViewById(R.id.masterPost).performClick();
        assertTrue(StandIn.idleUntil(() -> shadowOf(form).peekNextStartedActivity() != null));
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
        GoodsEntity goods = pay.getParcelableExtra("extra_key_good_entity");
        // Type 14 is the goods type the expert order must carry.
        assertEquals(14, goods.getType());

        // unpaid, the expert's reading waits; paid (by test code only), it opens
        View record = expertRecord(f);
        assertEquals(View.VISIBLE, record.findViewById(R.id.status).getVisibility());
        record.findViewById(R.id.body).performClick();
        assertEquals("解读中，请完成后查看", ShadowToast.getTextOfLatestToast());
        // The order number comes from the GoodsEntity that was sent to payment.
        StandIn.server().markPaid(goods.getOrderInfo().getOrderNo());
        View paid = expertRecord(f);
        assertEquals(View.GONE, paid.findViewById(R.id.status).getVisibility());
        paid.findViewById(R.id.body).performClick();
        NumberExplainMasterInfoActivity report = Robolectric.buildActivity(NumberExplainMasterInfoActivity.class,
                shadowOf(f.getActivity()).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.idleUntil(() -> text(report, R.id.zongjie).startsWith("0001 的evaluate：")));
        // Entries 1 to 3 are the summary label, its text, and the "大师解读" label, in that order.
        assertEquals(Arrays.asList("总结", text(report, R.id.zongjie), "大师解读"), StandIn.texts(report.getWindow().getDecorView()).subList(1, 4));
    }

    /** The record list pulled afresh, and its expert reading. */
    private static View expertRecord(NumberExplainFragment f) {
        // Assumes the fragment's record list uses a BaseQuickAdapter.
        RecyclerView records = f.getView().findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) records.getAdapter();
        Object before = adapter.getData();
        f.onRefresh();
        // The wait compares references, so it ends when the refresh installs a new data list, not
        // when the old list changes.
        assertTrue(StandIn.idleUntil(() -> adapter.getData() != before));
        // Position 0 is skipped; the first later row whose texts include "精准解读" is the expert
        // reading.
        for (int i = 1; i < adapter.getItemCount(); i++) {
            View item = DiscoveryFragmentTest.item(records, i);
            if (StandIn.texts(item).contains("精准解读")) {
                return item;
            }
        }
        throw new AssertionError("no expert reading in the records");
    }
}
