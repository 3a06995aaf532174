package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.service.CacheManagerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;

/** I3, I5, I6, I7: the settings screen, reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    private SettingActivity openSettings() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.settingIv).performClick();
        Intent[] started = new Intent[1];
        StandIn.idleUntil(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && SettingActivity.class.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return Robolectric.buildActivity(SettingActivity.class, started[0]).setup().get();
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Turns the first wheel of a picker by some steps, as a user's scroll does. */
    private static boolean turnFirstWheel(View view, int steps) {
        if (view instanceof NumberPicker) {
            NumberPicker wheel = (NumberPicker) view;
            int old = wheel.getValue();
            int value = old + steps;
            wheel.setValue(value);
            try {
                Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
                listener.setAccessible(true);
                ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (turnFirstWheel(((ViewGroup) view).getChildAt(i), steps)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clickInLatestDialog(String text) {
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(click(dialog.getWindow().getDecorView(), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesSexAndBirthday() {
        SettingActivity setting = openSettings();
        TextView sex = setting.findViewById(R.id.setting_current_sex_text);
        setting.findViewById(R.id.setting_sex_manager_layout).performClick();
        clickInLatestDialog("男");
        StandIn.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", sex.getText().toString());

        TextView birthday = setting.findViewById(R.id.setting_current_birthday_text);
        assertEquals("1995-06-15", birthday.getText().toString());
        setting.findViewById(R.id.setting_birthday_manager_layout).performClick();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        turnFirstWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView(), -5);
        clickInLatestDialog("确定");
        StandIn.idleUntil(() -> "1990-06-15".equals(birthday.getText().toString()));
        assertEquals("1990-06-15", birthday.getText().toString());
    }

    @Test
    public void logsOutAfterConfirming() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_loginout_btn).performClick();
        clickInLatestDialog("确定");
        assertTrue(setting.isFinishing());
        Intent result = shadowOf(setting).getResultIntent();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PrefManager.getInstance(main).isLogined());
        assertTrue(StandIn.texts(main.getWindow().getDecorView()).contains("未登录"));
    }

    @Test
    public void aboutShowsTheVersion() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_about_layout).performClick();
        Intent next = shadowOf(setting).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(StandIn.texts(about.getWindow().getDecorView()).contains("当前版本：1.0"));
    }

    @Test
    public void clearsTheCache() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File cached = new File(PathUtils.getAppRoot(), "cache/picture.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_clear_layout).performClick();
        Intent clean;
        do {
            clean = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (clean.getIntExtra(CacheManagerService.EXTRA_CMD, 0) != CacheManagerService.CMD_CLEAN_CACHE);
        Robolectric.buildService(CacheManagerService.class, clean).create().startCommand(0, 1);
        TextView size = setting.findViewById(R.id.setting_clean_state_text);
        StandIn.idleUntil(() -> "0B".equals(size.getText().toString()));
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
    }
}
