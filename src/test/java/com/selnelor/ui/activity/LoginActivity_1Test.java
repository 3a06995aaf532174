package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.ViewFlipper;

import com.hyphenate.chat.EMClient;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.ui.widget.editview.MyClearEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

    /** The login screen as the cart tab of a fresh main screen opens it for a logged-out user. */
    private static LoginActivity_1 openLogin() {
        PrefManager.getInstance(RuntimeEnvironment.getApplication()).saveLoginState(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_cart);
        return Robolectric.buildActivity(LoginActivity_1.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String newPhone() {
        return "137" + String.format("%08d", System.nanoTime() % 100000000L);
    }

    /** Register (entry ac_lo_lo_re) or reset (ac_lo_lo_ch_pwd): phone, the SMS code, next, two passwords, save. */
    private static void viaCode(LoginActivity_1 login, int entry, String phone, String password) {
        login.findViewById(entry).performClick();
        type(login, R.id.ac_lo_re_ph, phone);
        login.findViewById(R.id.ac_lo_re_co).performClick();
        assertTrue(StandIn.idleUntil(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) login.findViewById(R.id.ac_lo_re_pwd)).setText(StandIn.server().pinFor(phone));
        ((CheckBox) login.findViewById(R.id.ac_lo_cb)).setChecked(true);
        login.findViewById(R.id.ac_lo_re_ne).performClick();
        ViewFlipper flipper = login.findViewById(R.id.flipper);
        assertTrue(StandIn.idleUntil(() -> flipper.getDisplayedChild() == 2));
        type(login, R.id.ac_lo_pwd_ed1, password);
        type(login, R.id.ac_lo_pwd_ed2, password);
        login.findViewById(R.id.ac_lo_pwd_su).performClick();
        assertTrue(StandIn.idleUntil(login::isFinishing));
    }

    private static boolean logsIn(String phone, String password) {
        LoginActivity_1 login = openLogin();
        type(login, R.id.ac_lo_lo_ph, phone);
        type(login, R.id.ac_lo_lo_pwd, password);
        login.findViewById(R.id.ac_lo_lo_btn).performClick();
        StandIn.idleUntil(() -> login.isFinishing() || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return login.isFinishing();
    }

    /** A2: the cart tab asks for a login; after it the user lands on the cart, logged in to chat. */
    @Test
    public void loginFromTabLandsOnThatTabLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tab_container);
        tabs.check(R.id.tab_cart);
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        LoginActivity_1 login = Robolectric.buildActivity(LoginActivity_1.class, open).setup().get();

        type(login, R.id.ac_lo_lo_ph, StandIn.DEMO_PHONE);
        type(login, R.id.ac_lo_lo_pwd, "123456");
        login.findViewById(R.id.ac_lo_lo_btn).performClick();
        assertTrue(StandIn.idleUntil(login::isFinishing));

        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(PrefManager.getInstance(login).isLogined());
        assertTrue(StandIn.idleUntil(() -> StandIn.DEMO_PHONE.equals(EMClient.getInstance().getCurrentUser())));
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(R.id.tab_cart, tabs.getCheckedRadioButtonId());
    }

    /** A3: a new phone registers with the SMS code the server sent, sets a password and is logged in. */
    @Test
    public void registerWithSmsCodeSetsPasswordAndLogsIn() {
        String phone = newPhone();
        viaCode(openLogin(), R.id.ac_lo_lo_re, phone, "abc123");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isLogined());
        assertEquals(phone, prefs.getPhone());
    }

    /** A4: a forgotten password is reset with the SMS code; the old one no longer logs in, the new one does. */
    @Test
    public void resetForgottenPasswordWithSmsCode() {
        String phone = newPhone();
        viaCode(openLogin(), R.id.ac_lo_lo_re, phone, "first1");
        viaCode(openLogin(), R.id.ac_lo_lo_ch_pwd, phone, "second2");
        assertFalse(logsIn(phone, "first1"));
        assertTrue(logsIn(phone, "second2"));
    }
}
