/*
 * Checks the update flow from each of its entry points. publishVersion(code, name, forced) sets
 * the version the server offers. On MainActivity's start, a higher forced version shows a dialog
 * with 退出, downloads through AppUpdateService and offers the install; an optional one can be put
 * off with 以后再说. UpdateManager and the SettingActivity check are tested on their own. setUp grants
 * storage permissions, and tearDown publishes version 1 "1.0", not forced, so no later test is
 * offered an update.
 */
package com.selnelor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.utils.UpdateManager;
import com.selnelor.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

/** The update check at start, the forced update's download and its install. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateServiceTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        StandIn.server().publishVersion(1, "1.0", false);
    }


    /**
     * Idles until the latest dialog is showing with the given text, then returns it. The idle's
     * result is not asserted, so a missing dialog shows up in the caller's next check.
     */
    private static Dialog dialogShowing(String text) {
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains(text));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forcedUpdateDownloadsAndOffersTheInstall() {
        StandIn.server().publishVersion(2, "2.0", true);
        // External storage is mounted, and a StatFs over its directory reports 1000 total, free
        // and available blocks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog update = dialogShowing("2.0");
        assertTrue(StandIn.texts(update.getWindow().getDecorView()).contains("退出"));
        View panel = (View) update.findViewById(R.id.tv_tip_content).getParent(); // an opaque panel under its words
        // The 0xFF alpha in 0xFF333333 means the panel is fully opaque.
        assertEquals(0xFF333333, ((ColorDrawable) panel.getBackground()).getColor());
        assertTrue(StandIn.click(update.getWindow().getDecorView(), "立即更新"));

        // Other start-up services are queued as well, so intents are skipped until the
        // AppUpdateService one.
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!AppUpdateService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The download runs only because the test starts the service itself.
        Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
        Dialog install = dialogShowing("已下载完成");
        assertTrue(StandIn.click(install.getWindow().getDecorView(), "立即安装"));
        // The install is a VIEW intent with the package-archive MIME type, and asking for it
        // finishes the main screen.
        Intent installer = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionalUpdateMayBeDeclinedAndTheSameVersionIsNotOffered() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A condition that is never true makes idleUntil idle to its end, so pending start-up work
        // runs before the dialogs are checked.
        StandIn.idleUntil(() -> false);
        // Before any higher version is published, no dialog shown so far may mention 新版本.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(StandIn.texts(shown.getWindow().getDecorView()).toString().contains("新版本"));
        }

        // An optional version 2 is offered on the next start.
        StandIn.server().publishVersion(2, "2.0", false);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Dialog update = dialogShowing("2.0");
        assertTrue(StandIn.click(update.getWindow().getDecorView(), "以后再说"));
        assertFalse(update.isShowing());
    }

    /** UpdateManager's dialog follows the download, offers the install and then hands its closing to the caller. */
    @Test
    public void updateManagerShowsTheDownloadThenOffersTheInstall() {
        StandIn.server().publishVersion(2, "2.0", true);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] dismissed = {false};
        // Version code 2 matches the published one. The callback records its call in an array
        // because a lambda can change only the contents of an effectively final variable.
        new UpdateManager(screen, UrlUtils.getRootUrl() + "/appupdate/android/csapp/selnelor-2.0.apk", 2)
                .update(d -> dismissed[0] = true);
        Dialog update = dialogShowing("下载完成");
        assertTrue(StandIn.click(update.getWindow().getDecorView(), "立即安装"));
        assertEquals("application/vnd.android.package-archive", shadowOf(screen).getNextStartedActivity().getType());
        // Back closes the dialog; idling the main looper lets the resulting callback run before
        // the check.
        update.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    /** A forced update offered in the old settings stays up on Back; its exit leaves the app. */
    @Test
    public void settingsForcedUpdateStaysOnBackAndItsExitLeaves() {
        StandIn.server().publishVersion(2, "2.0", true);
        com.selnelor.ui.SettingActivity setting = Robolectric.buildActivity(com.selnelor.ui.SettingActivity.class).setup().get();
        setting.findViewById(R.id.setting_check_update_layout).performClick();
        Dialog update = dialogShowing("2.0");
        // Back leaves the forced dialog up.
        update.onBackPressed();
        assertTrue(update.isShowing());
        assertTrue(StandIn.click(update.getWindow().getDecorView(), "退出"));
        // 退出 finishes the settings screen.
        assertTrue(setting.isFinishing());
    }

    @Test
    public void forcedUpdatesExitLeavesTheApp() {
        StandIn.server().publishVersion(2, "2.0", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(StandIn.click(dialogShowing("2.0").getWindow().getDecorView(), "退出"));
        // 退出 on the start-up dialog finishes the main screen.
        assertTrue(main.isFinishing());
    }
}
