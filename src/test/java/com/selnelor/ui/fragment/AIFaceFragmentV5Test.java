/*
 * Covers the skin test that AIFaceActivity opens from the main screen, using shared helpers that
 * create accounts, buy quota and add reports directly on the server StandIn runs. The main path
 * goes from the start control to a quota check, then either to the WXPayEntryActivity cashier or
 * to TakeAIFacePhotoActivity. The photo result is handed back to AIFaceActivity, which starts
 * AIFaceNetActivity for the upload, and that leads to AIFaceInfoActivityV2 with the report. Orders
 * are paid only through StandIn.server().markPaid, never through the cashier. Other cases check
 * the camera permission request, a login detour that keeps the tapped item, swipe-to-delete in the
 * record list, and uploads that finish after two earlier fragment pages are destroyed.
 */
package com.selnelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.entity.AIFaceItem;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.ui.activity.AIFaceActivity;
import com.selnelor.ui.activity.AIFaceInfoActivityV2;
import com.selnelor.ui.activity.AIFaceNetActivity;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.TakeAIFacePhotoActivity;
import com.selnelor.ui.widget.editview.MyClearEditText;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The skin test from the discovery tab, its quota purchase, camera, upload and report; its record list. */
@RunWith(RobolectricTestRunner.class)
public class AIFaceFragmentV5Test {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /** The user buys skin tests in the mall and the test pays the order, as only test code may. */
    public static void buySkinTests(String phone) throws Exception {
        // Orders goods type 8, the same type the cashier's goods carry when the quota is used up;
        // post returns the response body, from which data.orderNo is read.
        String order = StandIn.post("/csapp/mporder/order", "{\"phone\":\"" + phone + "\",\"goodsType\":8}", null);
        // Marking the order paid on the server grants the quota without going through a payment
        // screen.
        StandIn.server().markPaid(new JSONObject(order).getJSONObject("data").getString("orderNo"));
    }

    /** Uploads a photo as AIFaceNetActivity does; the stand-in computes a (locked) report from it. */
    public static void addReport(String phone, String photo) throws Exception {
        // The multipart body is built by hand: each part opens with "--" plus this boundary, then
        // its headers, a blank line and the value, and the body closes with the boundary followed
        // by "--". The content type passed to post names the same boundary so the parts can be
        // split.
        String b = "face-boundary";
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"phone\"\r\n\r\n" + phone
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"action\"\r\n\r\n524287"
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"fileIcon\"; filename=\"face.jpg\"\r\n\r\n" + photo
                + "\r\n--" + b + "--\r\n";
        // 524287 is the action the full test sends, the value the login-detour case contrasts with
        // a single item's.
        StandIn.post("/csapp/skin/addSkinAnalysis", body, "multipart/form-data; boundary=" + b);
    }

    /** From the main screen, the user logs in (as LoginActivity_1 leaves it) and opens the skin test. */
    public static AIFaceActivity openSkinTest(String phone) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The login is set after the main screen is built; the aiFace control then opens the skin
        // test for this phone.
        StandIn.loggedInAs(phone);
        main.findViewById(R.id.aiFace).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AIFaceActivity.class.getName(), next.getComponent().getClassName());
        AIFaceActivity face = Robolectric.buildActivity(AIFaceActivity.class, next).setup().get();
        // Idling lets the screen's first requests deliver their results before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return face;
    }

    /**
     * Polls until the activity records a start and returns that intent; the one-element array lets
     * the lambda store the intent, since a captured local cannot be reassigned.
     */
    public static Intent idleForStart(Activity from) {
        Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void usedUpQuotaOffersToBuyAndAPaidTestEndsInTheComputedReport() {
        // A new account has no quota, so start is refused below.
        AIFaceActivity face = openSkinTest(StandIn.newUser(""));
        // the buy control reads 购买; no record yet: 暂无数据 stands last, just above the record list
        List<String> shown = StandIn.texts(face.getWindow().getDecorView());
        // First and last texts only: the buy control comes before everything else, and the
        // empty-list text comes after everything else.
        assertTrue(shown.toString(), shown.get(0).equals("购买") && shown.get(shown.size() - 1).equals("暂无数据"));
        face.findViewById(R.id.start).performClick();

        // No test left: the server refuses, an order for a skin-test package goes to the cashier
        Intent cashier = idleForStart(face);
        assertEquals(WXPayEntryActivity.class.getName(), cashier.getComponent().getClassName());
        GoodsEntity goods = cashier.getParcelableExtra("extra_key_good_entity");
        assertEquals(8, goods.getType());
        assertEquals("您的测肤次数已用完，请购买后再测", ShadowToast.getTextOfLatestToast());

        // the payment answers unpaid; only test code pays the order
        StandIn.server().markPaid(goods.getOrderInfo().getOrderNo());
        // Both permissions are granted up front so no permission request interrupts the path to
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        face.findViewById(R.id.start).performClick();

        Intent camera = idleForStart(face);
        assertEquals(TakeAIFacePhotoActivity.class.getName(), camera.getComponent().getClassName());
        TakeAIFacePhotoActivity take = Robolectric.buildActivity(TakeAIFacePhotoActivity.class, camera).setup().get();
        // The camera screen shows exactly these two texts, in this order.
        assertEquals(Arrays.asList("拍照", "切换"), StandIn.texts(take.getWindow().getDecorView()));
        take.findViewById(R.id.take).performClick();
        // 500 ms lets the capture finish and the camera screen set its result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
        // The two activities are built separately, so the OK result with no data is handed back to
        // the skin test by hand.
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, null);

        Intent upload = shadowOf(face).getNextStartedActivity();
        assertEquals(AIFaceNetActivity.class.getName(), upload.getComponent().getClassName());
        AIFaceNetActivity net = Robolectric.buildActivity(AIFaceNetActivity.class, upload).setup().get();
        // The upload answers asynchronously; the report screen starts only once it does.
        Intent report = idleForStart(net);
        assertEquals(AIFaceInfoActivityV2.class.getName(), report.getComponent().getClassName());

        AIFaceInfoActivityV2 info = Robolectric.buildActivity(AIFaceInfoActivityV2.class, report).setup().get();
        // The again control becomes visible once the report has loaded, so the texts are read
        // after that.
        StandIn.idleUntil(() -> info.findViewById(R.id.again).getVisibility() == View.VISIBLE);
        List<String> texts = StandIn.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全项测肤报告"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("本次检测综合评分\\d+分，超过全国\\d+%的测试用户")));
        // the skin colour computed from the photo stands after its label
        assertTrue(texts.toString(), texts.contains("肤色") && texts.get(texts.indexOf("肤色") + 1).matches("透白|白皙|自然|小麦|暗沉|黝黑"));
        // A report from a fresh upload shows its lock view.
        assertEquals(View.VISIBLE, info.findViewById(R.id.lockView).getVisibility());
    }

    @Test
    public void buyingASkinTestWithAlipayEndsUnpaidAndTheQuotaStaysUsedUp() {
        AIFaceActivity face = openSkinTest(StandIn.newUser(""));
        face.findViewById(R.id.start).performClick();
        // With no quota, start leads to the cashier, built here from that intent.
        Intent pay = idleForStart(face);
        WXPayEntryActivity cashier = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StandIn.texts(cashier.getWindow().getDecorView()).contains("智能测肤"));

        ListView payTypes = cashier.findViewById(R.id.lv_pay_list);
        // Selects the entry at index 1 of the pay list before confirming.
        payTypes.performItemClick(null, 1, 1);
        cashier.findViewById(R.id.btn_confirm_pay).performClick();
        // The wait's result is not asserted; the assertEquals after it gives the failure message.
        StandIn.idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        face.findViewById(R.id.start).performClick();
        // The failed payment left the quota at zero, so start leads to the cashier again.
        assertEquals(WXPayEntryActivity.class.getName(), idleForStart(face).getComponent().getClassName());
    }

    /** With storage granted, the camera asked for at the start opens once the user grants it. */
    @Test
    public void theCameraOpensOnceItsPermissionIsGranted() throws Exception {
        String phone = StandIn.newUser("");
        // Bought quota lets start reach the camera step, where the permission is checked.
        buySkinTests(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AIFaceActivity face = openSkinTest(phone);
        face.findViewById(R.id.start).performClick();
        // The permission is requested only after the asynchronous quota check, so the request is
        // polled for.
        StandIn.idleUntil(() -> shadowOf(face).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(face).getLastRequestedPermission();
        // With storage already granted, camera is the only permission requested.
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result callback is invoked directly with the same request code and permissions, as
        // the system would after the user grants them.
        face.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        StandIn.started(TakeAIFacePhotoActivity.class);
    }

    /** A user whose login has lapsed taps 痘印; after the login detour that item's test runs, not the full test. */
    @Test
    public void afterTheLoginDetourTheTappedItemRuns() throws Exception {
        String phone = StandIn.newUser("");
        buySkinTests(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AIFaceActivity face = openSkinTest(phone);
        // the login lapses while the skin test is open (as a logout elsewhere leaves it)
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(false);
        face.findViewById(R.id.start_pockmark).performClick();
        // startedForResult asserts a login start for a result and returns that request; its intent
        // builds the login screen and later carries the result back.
        Intent open = StandIn.startedForResult(face, LoginActivity_1.class).intent;
        LoginActivity_1 login = Robolectric.buildActivity(LoginActivity_1.class, open).setup().get();
        ((MyClearEditText) login.findViewById(R.id.ac_lo_lo_ph)).setText(phone);
        ((MyClearEditText) login.findViewById(R.id.ac_lo_lo_pwd)).setText("123456");
        // The fields are set first, so the button logs in with this phone and password.
        login.findViewById(R.id.ac_lo_lo_btn).performClick();
        assertTrue(StandIn.idleUntil(login::isFinishing));
        // The login's own result code goes back to the skin test under the same request.
        shadowOf(face).receiveResult(open, shadowOf(login).getResultCode(), null);

        // After the login result the camera opens with no further tap, for the item tapped before.
        Intent camera = StandIn.started(TakeAIFacePhotoActivity.class);
        TakeAIFacePhotoActivity take = Robolectric.buildActivity(TakeAIFacePhotoActivity.class, camera).setup().get();
        take.findViewById(R.id.take).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK, null);
        // the photo goes up for the item tapped (痘印, 65536), not for the full test (524287)
        assertEquals(65536, StandIn.started(AIFaceNetActivity.class).getIntExtra("action", 0));
    }

    private static void touch(View view, int action, float x) {
        // Builds a touch at x and at a fixed y 24dp below the view's top, scaled by screen
        // density; down time and event time are both 0.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 24 * view.getResources().getDisplayMetrics().density, 0);
        view.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it is recycled once dispatched.
        event.recycle();
    }

    @Test
    public void theRecordListDeletesAReportAndRefusesOneAlreadyGone() throws Exception {
        String phone = StandIn.newUser("");
        buySkinTests(phone);
        addReport(phone, "kept photo");
        // Two reports, so one can be deleted and one refused; the one added second is the newest.
        addReport(phone, "deleted photo");
        AIFaceActivity face = openSkinTest(phone);
        RecyclerView list = face.findViewById(R.id.recyclerView);
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The record list loads asynchronously; both reports must be in the adapter before rows
        // are read.
        assertTrue(StandIn.idleUntil(() -> records.getData().size() == 2));
        // the last result: each value stands just after its label
        View header = records.getHeaderLayout();
        // The header's values fill in after the last result arrives, so the roughness value is the
        // signal.
        assertTrue(StandIn.idleUntil(() -> ((TextView) header.findViewById(R.id.roughnessText)).length() > 0));
        // The same last result is fetched straight from the server to compare against the header.
        JSONObject last = new JSONObject(StandIn.post("/csapp/skin/getLastResult", "{\"phone\":\"" + phone + "\"}", null)).getJSONObject("data");
        // Texts 2 to 18 of the header, 17 in all: eight labels, each but 颜值 followed by its value.
        assertEquals(Arrays.asList("肤龄", last.getString("age"), "颜值", "肤质", last.getString("skinType"), "问题", last.getString("disease"),
                "黑眼圈", last.getString("darkCircle"), "痘印", last.getString("pockmark"), "色斑", last.getString("spot"),
                "皱纹", last.getString("wrinkle"), "粗糙度", last.getString("roughness")), StandIn.texts(header).subList(2, 19));
        for (int id : new int[]{R.id.ageText, R.id.skinTypeText, R.id.diseaseText, R.id.darkCircleText, R.id.pockmarkText,
                R.id.spotText, R.id.wrinkleText, R.id.roughnessText}) { // each a gap from its label
            View value = header.findViewById(id);
            assertTrue(StandIn.afterItsLabel(value));
        }
        // Adapter position 1 is the first record, as the header layout takes position 0; its
        // holder exists only once the scroll is laid out.
        list.scrollToPosition(1);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(StandIn.texts(row).toString(), StandIn.texts(row).contains("全项检测"));
        // The delete control comes first in the row's view tree, ahead of the row body that covers
        // it.
        assertEquals("删除", StandIn.texts(row).get(0)); // the control a swipe reveals reads its word
        // a finger's swipe to the left uncovers 删除 at the row's right end (the row hides it, opaque, till then); a tap there asks first
        assertEquals(255, ((ColorDrawable) row.findViewById(R.id.body).getBackground()).getAlpha());
        float dp = row.getResources().getDisplayMetrics().density;
        // A leftward drag of 100dp in all, from 10dp to 110dp inside the right edge; the 300 ms
        // idle lets the row settle in its open position.
        touch(row, MotionEvent.ACTION_DOWN, row.getWidth() - 10 * dp);
        touch(row, MotionEvent.ACTION_MOVE, row.getWidth() - 30 * dp);
        touch(row, MotionEvent.ACTION_MOVE, row.getWidth() - 110 * dp);
        touch(row, MotionEvent.ACTION_UP, row.getWidth() - 110 * dp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A tap 24dp inside the right edge falls on the uncovered delete control.
        touch(row, MotionEvent.ACTION_DOWN, row.getWidth() - 24 * dp);
        touch(row, MotionEvent.ACTION_UP, row.getWidth() - 24 * dp);
        shadowOf(Looper.getMainLooper()).idle();
        // The tap only opens a confirmation dialog; it is dismissed, and the loop below clicks
        // delete directly.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        // the newest report is deleted; the other one, deleted meanwhile elsewhere, is refused
        for (String answer : new String[]{"删除成功", "报告不存在"}) {
            if (answer.equals("报告不存在")) {
                // After the first round only one record remains, at data index 0; deleting it on
                // the server first makes the app's second request refer to a report that is gone.
                String uuid = ((AIFaceItem) records.getData().get(0)).getTanalysisUuid();
                StandIn.post("/csapp/skin/deleteSkinAnalysis", "{\"phone\":\"" + phone + "\",\"tanalysisUuid\":\"" + uuid + "\"}", null);
            }
            row.findViewById(R.id.delete).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertTrue(StandIn.idleUntil(() -> answer.equals(ShadowToast.getTextOfLatestToast())));
            // One record remains after both rounds: the first removes one, and the refused second
            // leaves the list unchanged.
            assertEquals(1, records.getData().size());
        }
    }

    /** The earlier skin test pages: the user leaves while the photo goes up; the test is kept in the records. */
    @Test
    public void aTestAnsweredAfterTheEarlierPagesAreLeftIsKeptInTheRecords() throws Exception {
        // The same flow runs on the two earlier fragment pages, each with its own account.
        leaveWhileThePhotoGoesUp(AIFaceFragmentV2.newInstance("", ""));
        leaveWhileThePhotoGoesUp(AIFaceFragment.newInstance("", ""));
    }

    /**
     * Puts the page in AIFaceActivity's frame with commitNow, so its view exists at once for the
     * start click; the rest follows the camera and result steps of the main path.
     */
    private static void leaveWhileThePhotoGoesUp(android.support.v4.app.Fragment page) throws Exception {
        String phone = StandIn.newUser("");
        buySkinTests(phone);
        StandIn.loggedInAs(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityController<AIFaceActivity> face = Robolectric.buildActivity(AIFaceActivity.class).setup();
        face.get().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, page).commitNow();
        page.getView().findViewById(R.id.start).performClick();
        Intent camera = StandIn.started(TakeAIFacePhotoActivity.class);
        Robolectric.buildActivity(TakeAIFacePhotoActivity.class, camera).setup().get().findViewById(R.id.take).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        shadowOf(face.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The activity is destroyed while the upload is still in flight.
        face.pause().stop().destroy(); // before the answer comes
        // The shared client's dispatcher has no running calls and the account holds exactly one
        // analysis, so the upload completed after the page was gone.
        assertTrue(StandIn.idleUntil(() -> BaseNetwork.getClient().dispatcher().runningCallsCount() == 0
                && StandIn.server().user(phone).getAsJsonArray("_analyses").size() == 1));
        // Runs the main-thread callbacks the late answer posted, against the destroyed page.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
