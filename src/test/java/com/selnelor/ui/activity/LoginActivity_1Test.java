package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.hyphenate.chat.EMClient;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.server.StandInServer;
import com.selnelor.ui.widget.dialog.PortDialog;
import com.selnelor.ui.widget.editview.MyClearEditText;
import com.selnelor.utils.UrlUtils;
import com.selnelor.utils.WXLoginUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/** Account and login: log in, register, reset a password, WeChat, the agreement, the server switch. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivity_1Test {

    @Before
    public void setUp() {
        StandIn.freshApp();
        EMClient.getInstance().logout(true, null);
    }

    private static void type(Activity a, int id, String text) {
        ((MyClearEditText) a.findViewById(id)).setText(text);
    }

    /** Whether the box hides what is typed, as a password box does. */
    private static boolean hides(Activity a, int id) {
        return ((MyClearEditText) a.findViewById(id)).getEditText().getTransformationMethod() instanceof PasswordTransformationMethod;
    }

    /** The login screen as the cart tab of a fresh main screen opens it for a logged-out user. */
    static LoginActivity_1 openLogin() {
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_cart);
        return Robolectric.buildActivity(LoginActivity_1.class, StandIn.startedForResult(main, LoginActivity_1.class).intent).setup().get();
    }

    private static String newPhone() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Register (entry ac_lo_lo_re) or reset (ac_lo_lo_ch_pwd): phone, the SMS code, next, two passwords, save. */
    static void viaCode(LoginActivity_1 login, int entry, String phone, String password) {
        login.findViewById(entry).performClick();
        type(login, R.id.ac_lo_re_ph, phone);
        assertTrue(StandIn.click(login.findViewById(R.id.flipper), "获取验证码"));
        assertTrue(StandIn.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) login.findViewById(R.id.ac_lo_re_pwd)).setText(StandIn.server().pinFor(phone));
        ((CheckBox) login.findViewById(R.id.ac_lo_cb)).setChecked(true);
        login.findViewById(R.id.ac_lo_re_ne).performClick();
        ViewFlipper flipper = login.findViewById(R.id.flipper);
        assertTrue(StandIn.idleUntil(() -> flipper.getDisplayedChild() == 2));
        type(login, R.id.ac_lo_pwd_ed1, password);
        type(login, R.id.ac_lo_pwd_ed2, password);
        assertTrue(hides(login, R.id.ac_lo_pwd_ed1) && hides(login, R.id.ac_lo_pwd_ed2) && !hides(login, R.id.ac_lo_re_ph));
        login.findViewById(R.id.ac_lo_pwd_su).performClick();
        assertTrue(StandIn.idleUntil(login::isFinishing));
    }

    private static boolean logsIn(String phone, String password) {
        LoginActivity_1 login = openLogin();
        type(login, R.id.ac_lo_lo_ph, phone);
        type(login, R.id.ac_lo_lo_pwd, password);
        int toasts = ShadowToast.shownToastCount(); // an earlier attempt's 密码错误 is no answer to this one
        login.findViewById(R.id.ac_lo_lo_btn).performClick();
        StandIn.idleUntil(() -> login.isFinishing()
                || ShadowToast.shownToastCount() > toasts && "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return login.isFinishing();
    }

    /** The cart tab asks for a login; after it the user lands on the cart, logged in to chat. */
    @Test
    public void loginFromTabLandsOnThatTabLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tab_container);
        tabs.check(R.id.tab_cart);
        Intent open = StandIn.startedForResult(main, LoginActivity_1.class).intent;
        LoginActivity_1 login = Robolectric.buildActivity(LoginActivity_1.class, open).setup().get();

        type(login, R.id.ac_lo_lo_ph, StandIn.DEMO_PHONE);
        type(login, R.id.ac_lo_lo_pwd, "123456");
        assertTrue(hides(login, R.id.ac_lo_lo_pwd) && !hides(login, R.id.ac_lo_lo_ph));
        login.findViewById(R.id.ac_lo_lo_btn).performClick();
        assertTrue(StandIn.idleUntil(login::isFinishing));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PrefManager.getInstance(login).isLogined());
        assertTrue(StandIn.idleUntil(() -> StandIn.DEMO_PHONE.equals(EMClient.getInstance().getCurrentUser())));
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(R.id.tab_cart, tabs.getCheckedRadioButtonId());
    }

    /** A new phone registers with the SMS code the server sent, sets a password and is logged in. */
    @Test
    public void registerWithSmsCodeSetsPasswordAndLogsIn() {
        String phone = newPhone();
        viaCode(openLogin(), R.id.ac_lo_lo_re, phone, "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLogined());
        assertEquals(phone, prefs.getPhone());
    }

    /** A forgotten password is reset with the SMS code; the old one no longer logs in, the new one does. */
    @Test
    public void resetForgottenPasswordWithSmsCode() {
        String phone = newPhone();
        viaCode(openLogin(), R.id.ac_lo_lo_re, phone, "first1");
        viaCode(openLogin(), R.id.ac_lo_lo_ch_pwd, phone, "second2");
        assertFalse(logsIn(phone, "first1"));
        assertTrue(logsIn(phone, "second2"));
    }

    /** WeChat login on a device with no WeChat app ends in the app's notice; nobody is logged in. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void weChatLoginWithoutWeChatAppSaysNotInstalled() {
        LoginActivity_1 login = openLogin();
        // the button reads 微信登录 on the login and the register page; a tap on the word is a tap on the button
        View word = ((ViewGroup) login.findViewById(R.id.ac_lo_wx).getParent()).getChildAt(1);
        assertEquals("[微信登录]", StandIn.texts(login.findViewById(R.id.ac_lo_wx_lly)).toString());
        assertTrue(StandIn.reachable(word));
        int[] at = new int[2];
        word.getLocationInWindow(at);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            login.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                    at[0] + word.getWidth() / 2f, at[1] + word.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(PrefManager.getInstance(login).isLogined());
        login.findViewById(R.id.ac_lo_lo_re).performClick();
        assertTrue(StandIn.reachable(word));
    }

    /** A WeChat user the server does not know (803) binds a phone on BindActivity with the SMS code. */
    @Test
    public void weChatUserWithoutAccountBindsPhone() {
        LoginActivity_1 login = openLogin();
        login.findViewById(R.id.ac_lo_wx).performClick();
        // WeChat's user-info answer, as WXLoginAsyncTask hands it over after the authorisation.
        Map<String, Object> answer = new HashMap<>();
        answer.put("result", "{\"openid\":\"o" + System.nanoTime() + "\",\"unionid\":\"u1\",\"nickname\":\"小微\","
                + "\"sex\":2,\"headimgurl\":\"\"}");
        WXLoginUtils.newInstance().doAfterAscTask(WXLoginUtils.ASYNCTASK_TYPE_GET_LOGIN_GETUSERMESG_RESULT, answer);
        Intent open = StandIn.startedForResult(login, BindActivity.class).intent;

        BindActivity bind = Robolectric.buildActivity(BindActivity.class, open).setup().get();
        assertEquals("小微", ((TextView) bind.findViewById(R.id.tv_bind_user_name)).getText().toString());
        View back = bind.findViewById(R.id.page_back_arrow); // the title bar reads back, then its title, on one row
        View title = bind.findViewById(R.id.tv_title_name);
        assertTrue(title.getLeft() >= back.getRight() && title.getTop() < back.getBottom());
        java.util.List<String> form = StandIn.texts(bind.getWindow().getDecorView()); // the code's button after its box, 绑定登录 last
        assertEquals("绑定登录", form.get(form.size() - 1));
        assertTrue(form.indexOf("发送验证码") < form.indexOf("绑定登录"));
        String phone = newPhone();
        ((EditText) bind.findViewById(R.id.et_bind_user_phone)).setText(phone);
        bind.findViewById(R.id.bt_resend).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.server().pinFor(phone) != null && !bind.findViewById(R.id.bt_resend).isEnabled()));
        ((EditText) bind.findViewById(R.id.et_msg_code)).setText(StandIn.server().pinFor(phone));
        ((EditText) bind.findViewById(R.id.et_bind_user_psw)).setText("wx1234");
        bind.findViewById(R.id.bt_bind_login).performClick();
        assertTrue(StandIn.idleUntil(bind::isFinishing));

        shadowOf(login).receiveResult(open, shadowOf(bind).getResultCode(), null);
        assertTrue(login.isFinishing());
        assertTrue(PrefManager.getInstance(login).isLogined());
        assertEquals(phone, PrefManager.getInstance(login).getPhone());
    }

    /** The agreement link on the register page opens the privacy page in WebViewActivity. */
    @Test
    public void agreementOpensPrivacyPage() {
        LoginActivity_1 login = openLogin();
        login.findViewById(R.id.ac_lo_lo_re).performClick();
        login.findViewById(R.id.ac_lo_ag_te).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        assertTrue(StandIn.texts(page.getWindow().getDecorView()).contains("用户隐私协议"));
        assertEquals(UrlUtils.getYinShi(), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** A long press offers PortDialog outside release mode; the saved address is where the app's requests go. */
    @Test
    public void portDialogSwitchesTheServer() {
        StandInServer other = StandInServer.start(0);
        try {
            LoginActivity_1 login = openLogin();
            login.findViewById(R.id.ac_lo_wx).performLongClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof PortDialog);
            assertEquals("当前地址：http://127.0.0.1:" + StandIn.server().port(),
                    ((TextView) dialog.findViewById(R.id.tv_curr_port)).getText().toString());
            ((EditText) dialog.findViewById(R.id.et_my_ip)).setText("127.0.0.1");
            ((EditText) dialog.findViewById(R.id.et_my_port)).setText(String.valueOf(other.port()));
            dialog.findViewById(R.id.btn_confirm).performClick();
            assertFalse(dialog.isShowing());

            String phone = newPhone();
            login.findViewById(R.id.ac_lo_lo_re).performClick();
            type(login, R.id.ac_lo_re_ph, phone);
            login.findViewById(R.id.ac_lo_re_co).performClick();
            assertTrue(StandIn.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
            assertTrue(other.pinFor(phone) != null && StandIn.server().pinFor(phone) == null);
        } finally {
            other.stop();
        }
    }

    /** In release mode the long press offers no server switch. */
    @Test
    public void releaseModeOffersNoPortDialog() {
        LoginActivity_1 login = openLogin();
        UrlUtils.MODE = UrlUtils.RELEASE;
        login.findViewById(R.id.ac_lo_wx).performLongClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof PortDialog);
    }

    /** An account the server no longer knows is answered 202: the app logs out and opens the login screen. */
    @Test
    public void serverCode202LogsOutAndOpensLogin() {
        StandIn.loggedInAs("13900000202");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(StandIn.idleUntil(() -> !PrefManager.getInstance(main).isLogined()));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        StandIn.started(LoginActivity_1.class);
    }

    /** The account logged in on another chat client: the main screen logs out, closes and opens the login screen. */
    @Test
    public void loginOnAnotherDeviceLogsOut() throws Exception {
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIn.idleUntil(() -> StandIn.DEMO_PHONE.equals(EMClient.getInstance().getCurrentUser())));
        Constructor<EMClient> device = EMClient.class.getDeclaredConstructor();
        device.setAccessible(true);
        device.newInstance().login(StandIn.DEMO_PHONE, "<CHAT_PASSWORD>", null);

        MainActivity main = controller.newIntent(StandIn.started(i -> i.getBooleanExtra("account_removed", false))).get();
        assertEquals("账号在其他设备登录", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertFalse(PrefManager.getInstance(main).isLogined());
        StandIn.started(LoginActivity_1.class);
    }

    /** Login refusals: a malformed phone is stopped on the device, a wrong password by the server. */
    @Test
    public void loginRefusesBadPhoneAndWrongPassword() {
        LoginActivity_1 login = openLogin();
        type(login, R.id.ac_lo_lo_ph, "12345");
        type(login, R.id.ac_lo_lo_pwd, "123456");
        assertFalse(login.findViewById(R.id.ac_lo_lo_btn).isEnabled());
        login.findViewById(R.id.ac_lo_lo_btn).performClick();
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());

        assertFalse(logsIn(StandIn.DEMO_PHONE, "654321"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefManager.getInstance(RuntimeEnvironment.getApplication()).isLogined());
    }

    /** Register refusals: a registered phone gets no code and may ask again at once; next waits for the agreement and the whole code; a wrong code, unequal passwords. */
    @Test
    public void registerRefusals() {
        LoginActivity_1 login = openLogin();
        login.findViewById(R.id.ac_lo_lo_re).performClick();
        type(login, R.id.ac_lo_re_ph, StandIn.DEMO_PHONE);
        View getCode = login.findViewById(R.id.ac_lo_re_co);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        assertEquals(0xFF999999, ((TextView) getCode).getCurrentTextColor()); // the waiting button reads grey, not faint
        assertTrue(StandIn.idleUntil(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(getCode.isEnabled());

        String phone = newPhone();
        type(login, R.id.ac_lo_re_ph, phone);
        getCode.performClick();
        assertTrue(StandIn.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        String wrong = StandIn.server().pinFor(phone).equals("0000") ? "1111" : "0000";
        ((EditText) login.findViewById(R.id.ac_lo_re_pwd)).setText(wrong);
        assertFalse(login.findViewById(R.id.ac_lo_re_ne).isEnabled());
        ((EditText) login.findViewById(R.id.ac_lo_re_pwd)).setText(wrong.substring(1)); // nor the agreement with a code not all in
        ((CheckBox) login.findViewById(R.id.ac_lo_cb)).setChecked(true);
        assertFalse(login.findViewById(R.id.ac_lo_re_ne).isEnabled());
        ((EditText) login.findViewById(R.id.ac_lo_re_pwd)).setText(wrong);
        login.findViewById(R.id.ac_lo_re_ne).performClick();
        assertTrue(StandIn.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        ViewFlipper flipper = login.findViewById(R.id.flipper);
        assertEquals(1, flipper.getDisplayedChild());

        ((EditText) login.findViewById(R.id.ac_lo_re_pwd)).setText(StandIn.server().pinFor(phone));
        login.findViewById(R.id.ac_lo_re_ne).performClick();
        assertTrue(StandIn.idleUntil(() -> flipper.getDisplayedChild() == 2));
        type(login, R.id.ac_lo_pwd_ed1, "abc123");
        type(login, R.id.ac_lo_pwd_ed2, "abc124");
        login.findViewById(R.id.ac_lo_pwd_su).performClick();
        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }
}
