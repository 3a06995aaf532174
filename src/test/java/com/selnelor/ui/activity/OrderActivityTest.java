/*
 * Drives booking under Robolectric. An invitation page's JS bridge opens the booking form, and the
 * project picker, technician dialog and time dialog fill its rows. Submit then leads to a success
 * dialog and the records screen. The other tests build the form directly and check several rules:
 * submit stays disabled until a time is set, a new technician clears the time, a server refusal
 * keeps the form open, and confirming the same projects again or looking at another day keeps
 * earlier picks. The private helpers each open one picker from a built form, act in it and hand
 * the result back to the same form.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.H5.JsBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** A store's H5 invitation books a project through the JS bridge's order(); the booking shows in the records. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class OrderActivityTest {

    /**
     * Runs before every test, so each test builds its own activities and server state on top of a
     * fresh app.
     */
    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /**
     * NATIVE mode makes view.draw render real pixels, which clearAt needs to read the sign's alpha
     * before and after the tap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the add/remove sign is drawn
    public void invitationPageBooksACardProjectWithATechnicianAndTime() {
        // The page is an OtherMessDetailsActivity whose WebView registered the JsBridge interface
        // that the shadow returns next.
        OtherMessDetailsActivity invitation = StoreMessages.invitationPage();
        Application app = RuntimeEnvironment.getApplication();

        // the page's script calls JsBridge.order()
        ((JsBridge) shadowOf((android.webkit.WebView) invitation.findViewById(R.id.myrobot_webview))
                .getJavascriptInterface("JsBridge")).order("{\"project\":\"102\"}");
        // The test looks for the booking form among activities started from the application rather
        // than from the invitation activity.
        OrderActivity order = StoreMessages.next(app, OrderActivity.class);
        // The store name on the form shows the bridge call carried the store through.
        assertTrue(StoreMessages.shows(order, "丽人美容·人民路店"));
        // one note field and no controls of the old booking screen that share its layout
        assertFalse(order.findViewById(R.id.order_note_edit).isShown());
        // Collects every text under the window's decor view; the old screen's confirm label must
        // be absent from it.
        assertFalse(StandIn.texts(order.getWindow().getDecorView()).contains("预约确定"));

        // Starting the picker is only recorded by the shadow, so the test builds it by hand from
        // the recorded intent.
        order.findViewById(R.id.tv_select_project).performClick();
        // The intent is kept because receiveResult below matches the result to this same request.
        Intent toProjects = shadowOf(order).getNextStartedActivity();
        OrderProjectActivity projects = Robolectric.buildActivity(OrderProjectActivity.class, toProjects).setup().get();
        assertTrue(StoreMessages.shows(projects, "补水保湿护理")); // the purchased card's project
        // The search button's parent holds no text but 搜索, so the list's string form is exactly
        // "[搜索]".
        assertEquals("[搜索]", StandIn.texts((View) projects.findViewById(R.id.btn_search_project).getParent()).toString());
        projects.findViewById(R.id.btn_search_project).performClick(); // the search page's clear control reads 清除
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(projects).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.et_search_key)).setText("补水");
        View clear = search.findViewById(R.id.iv_clear_search_key);
        // getCreatedFromResId ties the shown drawable to the word_clear resource, not just to any
        // image.
        assertTrue(clear.isShown() && shadowOf(((android.widget.ImageView) clear).getDrawable()).getCreatedFromResId() == R.drawable.word_clear);
        View sign = projects.findViewById(R.id.iv_add_sub_project); // + to add, then − to remove
        // Samples the sign's middle column at 2/8 and 4/8 of its height; before the tap both
        // pixels are transparent.
        assertTrue(clearAt(sign, 2) && clearAt(sign, 4));
        ((View) sign.getParent()).performClick();
        // Lets posted and delayed main-looper work run for three seconds, so the redraw sampled
        // next has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the tap the 2/8 pixel is drawn while the 4/8 pixel stays clear, so the drawing
        // changed with the selection.
        assertTrue(!clearAt(sign, 2) && clearAt(sign, 4));
        projects.findViewById(R.id.tv_confirm_select).performClick();
        // Hands the picker's result code and intent to the form as if the picker had finished,
        // which fills the project row.
        shadowOf(order).receiveResult(toProjects, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());

        order.findViewById(R.id.tv_select_technician).performClick();
        // Waits until the latest showing dialog contains the technician pager, since the dialog
        // may appear after posted work.
        Dialog techs = dialogWith(R.id.view_pager_technician);
        List<String> staff = StandIn.texts(techs.getWindow().getDecorView()); // level, 好评 with the count, 确定 last
        // The first four texts of the sheet must come in this order: name, level, the 好评 label,
        // then its count.
        assertEquals(java.util.Arrays.asList("张美娟", "高级美容师", "好评", "128"), staff.subList(0, 4));
        assertEquals("确定", staff.get(staff.size() - 1));
        // Alpha 255 on the pager's parent background means fully opaque, so the form behind cannot
        // show through.
        assertEquals(255, ((View) techs.findViewById(R.id.view_pager_technician).getParent()).getBackground().getAlpha()); // the form does not show through
        int under = ((ColorDrawable) techs.findViewById(R.id.view_pager_technician).getBackground()).getColor(); // the names read on their sheet
        // Color.luminance gives 0 to 1, so a white sheet (1.0) with near-black names (about 0.05)
        // clears the 0.4 gap.
        assertTrue(Math.abs(Color.luminance(under) - Color.luminance(StoreMessages.textView(techs.getWindow().getDecorView(), "张美娟").getCurrentTextColor())) > 0.4f);
        techs.findViewById(R.id.iv_technician_logo).performClick();
        // Idling lets the selection change redraw before the tick is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View tick = techs.findViewById(R.id.iv_technician_select); // the chosen one shows a tick, not a grey square
        assertTrue(tick.isShown() && shadowOf(((android.widget.ImageView) tick).getDrawable()).getCreatedFromResId() == R.drawable.technician_selected_tick);
        techs.findViewById(R.id.tv_confirm_select).performClick();
        // pickTime checks the first day button, taps the 10:00 slot and confirms.
        pickTime(order, "10:00"); // tomorrow's
        // The time dialog opened by pickTime is still the latest dialog, so its texts and
        // background can be checked after confirming.
        Dialog times = ShadowDialog.getLatestDialog(); // an opaque sheet, 确定时间 after the days and slots
        List<String> sheet = StandIn.texts(times.getWindow().getDecorView());
        assertEquals("确定时间", sheet.get(sheet.size() - 1));
        assertEquals(255, ((View) times.findViewById(R.id.view_pager_order_time).getParent()).getBackground().getAlpha());
        List<String> form = StandIn.texts(order.getWindow().getDecorView()); // each pick just after its row's name
        // The sublist runs from 项目 to 时间 inclusive (indexOf plus one is the exclusive end), so
        // every picked value must sit right after its row's label.
        assertEquals(java.util.Arrays.asList("项目", "补水保湿护理", "技师", "张美娟", "时间"), form.subList(form.indexOf("项目"), form.indexOf("时间") + 1));

        order.findViewById(R.id.tv_order_submit).performClick();
        // Waits until the latest dialog shows 预约成功; submitting goes through the server, so it does
        // not finish at once.
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约成功")));
        // Three seconds of main-looper time let the form close itself after the success dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(order.isFinishing());
        // The records screen is taken from activities started by the booking form.
        OrderRecordActivity records = StoreMessages.next(order, OrderRecordActivity.class);
        assertTrue(StoreMessages.shows(records, "待确认"));
        // The whole text list is the failure message; index 2 must be the booking time, with any
        // date and 10:00.
        assertTrue(StandIn.texts(records.getWindow().getDecorView()).toString(),
                StandIn.texts(records.getWindow().getDecorView()).get(2).matches("预约时间：\\d{4}-\\d\\d-\\d\\d 10:00"));
    }

    /**
     * The method-level qualifier overrides the class's tall screen, so the reachability checks run
     * at phone size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void submitWaitsForATimeAndARefusedBookingTakesNoSlot() {
        // The booking form needs a logged-in main screen first; every test that builds the form
        // directly calls this.
        StoreMessages.loggedInMain();
        OrderActivity order = bookingForm();
        // The submit button is the form's last control, so a reachable submit shows the whole form
        // fits or scrolls on a phone.
        assertTrue(StandIn.reachable(order.findViewById(R.id.tv_order_submit))); // the form's last control, on a phone
        assertEquals("备注", ((android.widget.EditText) order.findViewById(R.id.et_remarks_content)).getHint().toString()); // the note box says what it takes
        View submit = order.findViewById(R.id.tv_order_submit);
        // A fresh form with no technician or time keeps submit disabled.
        assertFalse(submit.isEnabled());
        pickTechnician(order, "张美娟");
        // Confirming the time sheet with no slot tapped sets no time, so submit must stay
        // disabled.
        pickTime(order, null); // confirmed with no slot tapped
        assertFalse(submit.isEnabled());
        pickTime(order, "11:00");
        assertTrue(submit.isEnabled());
        // Choosing another technician clears the chosen time, because a slot belongs to one
        // technician; submit goes back to disabled.
        pickTechnician(order, "刘晓雨"); // another technician drops the time
        assertFalse(submit.isEnabled());
        assertEquals("", ((android.widget.TextView) order.findViewById(R.id.tv_select_time_order)).getText().toString());

        pickTime(order, "11:00");
        // 86400000 ms is 24 × 60 × 60 × 1000, so the expected text is the date one day ahead in
        // the default time zone, then the slot.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + " 11:00",
                ((android.widget.TextView) order.findViewById(R.id.tv_select_time_order)).getText().toString());
        // Submit is enabled without a project, so the refusal comes back from the server as a
        // toast.
        submit.performClick(); // no project chosen: the server refuses
        assertTrue(StandIn.idleUntil(() -> "请选择项目".equals(ShadowToast.getTextOfLatestToast())));
        pickProject(order);
        // The refused submit did not hold the slot, so the same time books once a project is
        // added.
        submit.performClick(); // the same slot is still free
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约成功")));
    }

    /**
     * Two forms pick the same technician and slot; the later submit must be refused and its form
     * must stay open.
     */
    @Test
    public void slotTakenMeanwhileIsRefusedAndNotBooked() {
        StoreMessages.loggedInMain();
        OrderActivity first = bookingForm();
        OrderActivity second = bookingForm();
        // Both forms get identical picks before either submits, so neither saw the slot as taken
        // while picking.
        for (OrderActivity order : new OrderActivity[]{first, second}) {
            pickProject(order);
            pickTechnician(order, "刘晓雨");
            pickTime(order, "16:00");
        }
        // The second form submits first and takes the slot.
        second.findViewById(R.id.tv_order_submit).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("预约成功")));
        first.findViewById(R.id.tv_order_submit).performClick();
        // The first form's submit is refused by the server with this toast.
        assertTrue(StandIn.idleUntil(() -> "该时间段已被预约，请重新选择".equals(ShadowToast.getTextOfLatestToast())));
        // Gives the form the same three seconds the success path uses to close, so staying open is
        // a real result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(first.isFinishing());
    }

    @Test
    public void theSameProjectsConfirmedAgainKeepTheTechnician() {
        StoreMessages.loggedInMain();
        OrderActivity order = bookingForm();
        // The 全部项目 tab is used so two named projects can be added in one visit.
        addProjects(order, "深层清洁护理", "补水保湿护理");
        pickTechnician(order, "张美娟");
        // No names: the picker opens and confirms its current selection unchanged.
        addProjects(order); // the picker reopened and confirmed as it is
        // The count label shows both projects are still selected after the second confirm.
        assertEquals("已选择2个项目", ((android.widget.TextView) order.findViewById(R.id.tv_select_project_order)).getText().toString());
        // An unchanged project set does not clear the technician.
        assertEquals("张美娟", ((android.widget.TextView) order.findViewById(R.id.tv_select_technician_order)).getText().toString());
    }

    @Test
    public void aTimePickedTomorrowStaysTomorrowsAfterAnotherDayIsLookedAt() {
        StoreMessages.loggedInMain();
        OrderActivity order = bookingForm();
        pickTechnician(order, "张美娟");
        order.findViewById(R.id.tv_select_time).performClick();
        // Opening the time sheet and waiting for the day radio group follow pickTime's steps by
        // hand.
        Dialog times = dialogWith(R.id.rg_order_date_container);
        RadioGroup days = (RadioGroup) times.findViewById(R.id.rg_order_date_container);
        days.check(R.id.btn_date_1);
        // Idles so the pager shows the checked day's slots before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The slot is looked up in the pager's child at index 1, the same child pickTime uses.
        StoreMessages.textView(((android.view.ViewGroup) times.findViewById(R.id.view_pager_order_time)).getChildAt(1), "11:00").performClick();
        // Checking the second day moves the pager without tapping a slot.
        days.check(R.id.btn_date_2); // the day after's page looked at, nothing tapped there
        shadowOf(Looper.getMainLooper()).idle();
        times.findViewById(R.id.tv_confirm_time).performClick();
        // The confirmed text must still carry tomorrow's date, not the day last looked at.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L)) + " 11:00",
                ((android.widget.TextView) order.findViewById(R.id.tv_select_time_order)).getText().toString());
    }

    private static OrderActivity bookingForm() {
        // Builds the form with no intent extras; callers have already set up the logged-in main
        // screen.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        // Waiting for the store name makes sure the form has loaded before a picker is opened.
        assertTrue(StoreMessages.shows(order, "丽人美容·人民路店"));
        return order;
    }

    /** The purchased card's project, as the first test picks it. */
    private static void pickProject(OrderActivity order) {
        // Opens the project picker and rebuilds it from the recorded intent, the same way the
        // first test does.
        order.findViewById(R.id.tv_select_project).performClick();
        Intent toProjects = shadowOf(order).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<OrderProjectActivity> c =
                Robolectric.buildActivity(OrderProjectActivity.class, toProjects).setup();
        assertTrue(StoreMessages.shows(c.get(), "补水保湿护理"));
        // on a phone: the card project's whole row (its list needs no scroll) and the screen's last control
        assertTrue(StandIn.reachable((View) c.get().findViewById(R.id.iv_add_sub_project).getParent())
                && StandIn.reachable(c.get().findViewById(R.id.iv_shopping_car_state)));
        ((View) c.get().findViewById(R.id.iv_add_sub_project).getParent()).performClick();
        // Three seconds of looper time let the selection settle before confirming.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        c.get().findViewById(R.id.tv_confirm_select).performClick();
        // The result goes back under the same intent that started the picker.
        shadowOf(order).receiveResult(toProjects, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
        // Ends the picker's lifecycle so it is not left resumed beside the form for later steps.
        c.pause().stop().destroy();
    }

    /** The picker's 全部项目 tab: the projects named are added, then confirmed. */
    private static void addProjects(OrderActivity order, String... names) {
        // Same opening as pickProject, but works in the 全部项目 tab instead of the card projects.
        order.findViewById(R.id.tv_select_project).performClick();
        Intent toProjects = shadowOf(order).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<OrderProjectActivity> c =
                Robolectric.buildActivity(OrderProjectActivity.class, toProjects).setup();
        OrderProjectActivity projects = c.get();
        ((View) StoreMessages.textView(projects.findViewById(R.id.segment_tab_layout_project), "全部项目").getParent()).performClick();
        // Finds the AllProjectFragment's view; get() throws if the tab created no such fragment.
        View all = projects.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.selnelor.ui.fragment.AllProjectFragment).findFirst().get().getView();
        for (String name : names) {
            // The tab's list loads after the click, so each name is awaited before its row is
            // tapped.
            assertTrue(StandIn.idleUntil(() -> StoreMessages.textView(all, name) != null));
            ((View) StoreMessages.textView(all, name).getParent()).performClick();
            // Each add gets three seconds to settle before the next name is tapped or the picker
            // is confirmed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        projects.findViewById(R.id.tv_confirm_select).performClick();
        shadowOf(order).receiveResult(toProjects, shadowOf(projects).getResultCode(), shadowOf(projects).getResultIntent());
        c.pause().stop().destroy();
    }

    private static void pickTechnician(OrderActivity order, String name) {
        order.findViewById(R.id.tv_select_technician).performClick();
        Dialog techs = dialogWith(R.id.view_pager_technician);
        ((View) StoreMessages.textView(techs.getWindow().getDecorView(), name).getParent()).findViewById(R.id.iv_technician_logo).performClick();
        techs.findViewById(R.id.tv_confirm_select).performClick();
    }

    /** Tomorrow's slot at the time shown, or none when time is null. */
    private static void pickTime(OrderActivity order, String time) {
        order.findViewById(R.id.tv_select_time).performClick();
        // Waits for the day radio group so the time sheet is showing before a day is checked.
        Dialog times = dialogWith(R.id.rg_order_date_container);
        ((RadioGroup) times.findViewById(R.id.rg_order_date_container)).check(R.id.btn_date_1);
        // Idles so the pager holds the first day's slots before one is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        if (time != null) {
            // With time null no slot is tapped, so the confirm below closes the sheet with no time
            // set.
            StoreMessages.textView(((android.view.ViewGroup) times.findViewById(R.id.view_pager_order_time)).getChildAt(1), time).performClick();
        }
        times.findViewById(R.id.tv_confirm_time).performClick();
    }

    /** Whether the view's drawing is clear at its middle column, eighths down from the top. */
    private static boolean clearAt(View view, int eighths) {
        // Needs a laid-out view; createBitmap throws on a zero width or height.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        // Reads x = width / 2 and y = height × eighths / 8; for height 48 and eighths 2, y is 12;
        // eighths must be 0 to 7, or getPixel throws.
        return Color.alpha(drawn.getPixel(view.getWidth() / 2, view.getHeight() * eighths / 8)) == 0;
    }

    /**
     * Package-visible so other tests in this package can wait for a dialog the same way.
     */
    static Dialog dialogWith(int id) {
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null));
        // Returns the dialog the wait just matched.
        return ShadowDialog.getLatestDialog();
    }
}
