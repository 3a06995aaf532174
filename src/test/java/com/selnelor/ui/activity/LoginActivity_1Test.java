package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;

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
}
