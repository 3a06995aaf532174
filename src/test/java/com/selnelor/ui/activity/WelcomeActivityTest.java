package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** The start: the launcher screen opens the main screen, whose tabs follow the login rule. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    public void launchReachesMainScreenAndTabsAskALoggedOutUserToLogIn() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RadioGroup tabs = main.findViewById(R.id.tab_container);
        assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        List<String> home = StandIn.texts(main.getWindow().getDecorView());
        assertTrue(home.toString(), home.contains("智能测肤") && home.contains("深圳（默认）"));

        for (int tab : new int[]{R.id.tab_message, R.id.tab_cart}) {
            tabs.check(tab);
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity_1.class.getName(), login.getComponent().getClassName());
            assertEquals(R.id.tab_home, tabs.getCheckedRadioButtonId());
        }

        tabs.check(R.id.tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> mine = StandIn.texts(main.getWindow().getDecorView());
        assertTrue(mine.toString(), mine.contains("未登录") && mine.contains("点击头像登录"));
        main.findViewById(R.id.headIcon).performClick();
        StandIn.started(LoginActivity_1.class);
    }
}
