/*
 * Exercises the settings screen, always opened from the mine tab of `MainActivity` through
 * `openSettings`. The tests cover sex and birthday, the row layout, logout, the about page, a
 * password change, cache size and cleaning with and without storage permission granted up front, a
 * nickname and phone change with an SMS code, and an avatar taken from the gallery, cropped and
 * uploaded. The test builds each activity and service itself, so results return through
 * `receiveResult` and services run through `buildService` on the intent the screen started.
 * `turnFirstWheel` and `clickInLatestDialog` act on the newest dialog as a user would, and
 * `runCacheCommand` looks for the cache service start that carries a given command.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.Environment;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.utils.PathUtils;
import com.selnelor.commonlib.utils.PrefManager;
import com.selnelor.crop.CropImageActivity;
import com.selnelor.service.CacheManagerService;
import com.selnelor.service.FileUploadService;
import com.selnelor.utils.UrlUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.nio.file.Files;
import java.lang.reflect.Field;

/** The settings screen, reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * `openSettings` sets this field, and the logout test delivers the settings result to it, so
     * it is valid only after `openSettings` has run.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    private SettingActivity openSettings() {
        // `setup()` takes the main activity through create, start and resume before its tabs are
        // used.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        // the tab's profile has loaded, as a user sees it before going on
        StandIn.idleUntil(() -> StandIn.texts(main.getWindow().getDecorView()).toString().contains("邀请码："));
        // The settings icon is tapped only after the profile shows, and the settings activity is
        // then built from the intent that `StandIn.started` returns for it.
        main.findViewById(R.id.settingIv).performClick();
        return Robolectric.buildActivity(SettingActivity.class, StandIn.started(SettingActivity.class)).setup().get();
    }


    /** Turns the first wheel of a picker by some steps, as a user's scroll does. */
    private static boolean turnFirstWheel(View view, int steps) {
        // A depth-first search that turns only the first `NumberPicker` it reaches.
        if (view instanceof NumberPicker) {
            NumberPicker wheel = (NumberPicker) view;
            int old = wheel.getValue();
            int value = old + steps;
            // For example, a wheel at 1995 turned by -5 is set to 1990.
            wheel.setValue(value);
            try {
                // `setValue` does not call the change listener, so the private listener field is
                // read by reflection and called with the old and new values. If no listener is
                // set, the call throws a `NullPointerException`.
                Field listener = NumberPicker.class.getDeclaredField("mOnValueChangeListener");
                listener.setAccessible(true);
                ((NumberPicker.OnValueChangeListener) listener.get(wheel)).onValueChange(wheel, old, value);
            } catch (ReflectiveOperationException e) {
                // Reflection failures are rethrown unchecked, which fails the test at this point.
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
        // False means that no picker exists anywhere in this subtree.
        return false;
    }

    private static void clickInLatestDialog(String text) {
        // Waits until the newest dialog exists and shows the text, because some dialogs open after
        // posted work.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The click must find the text, or the assertion fails.
        assertTrue(StandIn.click(dialog.getWindow().getDecorView(), text));
        // Idling the main looper runs the work the click posted before the caller checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the cache service on the command the screen started it with, as the system does. */
    private static void runCacheCommand(int cmd) {
        Intent started;
        do {
            // Started services are drained in order until one carries the wanted command. A
            // missing extra counts as 0, and starts skipped on the way are consumed and lost.
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (started.getIntExtra(CacheManagerService.EXTRA_CMD, 0) != cmd);
        // Runs the service by hand with flags 0 and start id 1, since no system starts it here.
        Robolectric.buildService(CacheManagerService.class, started).create().startCommand(0, 1);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void changesSexAndBirthday() {
        SettingActivity setting = openSettings();
        TextView sex = setting.findViewById(R.id.setting_current_sex_text);
        setting.findViewById(R.id.setting_sex_manager_layout).performClick();
        // the choices stand on an opaque panel, not over the screen beneath
        View sheet = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // An opaque `ColorDrawable` has an alpha of 255. Any other background type fails the
        // check.
        assertTrue(sheet.getBackground() instanceof ColorDrawable && ((ColorDrawable) sheet.getBackground()).getAlpha() == 255);
        // The second child of the sheet is the bottom button, with the choices before it.
        assertEquals(R.id.btn_bottom, ((ViewGroup) sheet).getChildAt(1).getId()); // the choices, then 取消 at the foot
        clickInLatestDialog("男");
        // Waits for the save toast, so the label is checked only after the server accepted the
        // change.
        StandIn.idleUntil(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", sex.getText().toString());

        TextView birthday = setting.findViewById(R.id.setting_current_birthday_text);
        // The demo user's seeded birthday is 1995-06-15, and turning the first wheel by -5 gives
        // 1990-06-15, with the month and day unchanged.
        assertEquals("1995-06-15", birthday.getText().toString());
        setting.findViewById(R.id.setting_birthday_manager_layout).performClick();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        turnFirstWheel(ShadowDialog.getLatestDialog().getWindow().getDecorView(), -5);
        clickInLatestDialog("确定");
        StandIn.idleUntil(() -> "1990-06-15".equals(birthday.getText().toString()));
        assertEquals("1990-06-15", birthday.getText().toString());
        assertTrue(StandIn.reachable(birthday)); // the screen's last text, on a phone
    }

    /** Each value stands on its label's row, in view order, on a phone. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void eachValueStandsOnItsLabelsRow() {
        // Storage permission is granted before the screen opens, so the size calculation can run
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity setting = openSettings();
        runCacheCommand(CacheManagerService.CMD_CALC);
        TextView size = setting.findViewById(R.id.setting_clean_state_text);
        // Waits until the size text ends in B, as in "0B", which marks the calculation as
        // finished.
        StandIn.idleUntil(() -> size.getText().toString().endsWith("B"));
        String shown = StandIn.texts(setting.getWindow().getDecorView()).toString();
        // `List.toString` joins the texts with ", ", so the size must come right after 清除缓存.
        assertTrue(shown, shown.contains("清除缓存, " + size.getText() + ","));
        assertTrue(shown, shown.contains("头像, 昵称, 体验用户, 手机号, " + StandIn.DEMO_PHONE + ", 性别, 女, 生日, 1995-06-15, 退出登录"));
        // the avatar on the 头像 row; the version (the old screen fills it) on the 关于我们 row
        assertEquals(setting.findViewById(R.id.setting_user_info_layout), setting.findViewById(R.id.civ_info_logo).getParent());
        assertEquals(setting.findViewById(R.id.setting_about_layout), setting.findViewById(R.id.setting_current_version).getParent());
        assertTrue(StandIn.reachable(setting.findViewById(R.id.setting_loginout_btn)));
    }

    @Test
    public void logsOutAfterConfirming() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_loginout_btn).performClick();
        clickInLatestDialog("确定");
        // Confirming finishes the settings screen at once, without any idling.
        assertTrue(setting.isFinishing());
        Intent result = shadowOf(setting).getResultIntent();
        // The settings result reaches the main activity as `RESULT_OK` on the intent it started
        // for the result.
        shadowOf(main).receiveResult(StandIn.startedForResult(main, SettingActivity.class).intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
        // After the result is handled, the saved login state is cleared and the mine tab shows
        // 未登录.
        assertFalse(PrefManager.getInstance(main).isLogined());
        assertTrue(StandIn.texts(main.getWindow().getDecorView()).contains("未登录"));
        // the last user's counts and region are hidden with their labels
        assertFalse(StandIn.texts(main.getWindow().getDecorView()).contains("粉丝"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the back arrow is drawn
    public void aboutShowsTheVersionTheAgreementAndTheHotline() {
        SettingActivity setting = openSettings();
        // `pointsLeft` is reused from the other test class to check that the back arrow is drawn
        // pointing left.
        assertTrue(ActionDetailsActivityTest.pointsLeft(((android.widget.ImageView) setting.findViewById(R.id.page_back_arrow)).getDrawable()));
        assertEquals("[关于我们]", StandIn.texts(setting.findViewById(R.id.setting_about_layout)).toString());
        setting.findViewById(R.id.setting_about_layout).performClick();
        // The about screen is built from the intent that the tap on the about row started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, StandIn.started(AboutActivity.class)).setup().get();
        assertTrue(StandIn.texts(about.getWindow().getDecorView()).contains("当前版本：1.0"));
        assertTrue(ActionDetailsActivityTest.pointsLeft(((android.widget.ImageView) about.findViewById(R.id.page_back_arrow)).getDrawable()));
        assertTrue(StandIn.click(about.getWindow().getDecorView(), "用户协议"));
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, StandIn.started(WebViewActivity.class)).setup().get();
        // The web page loads the address that `UrlUtils.getAgreement()` gives.
        assertEquals(UrlUtils.getAgreement(), shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(StandIn.click(about.getWindow().getDecorView(), "联系电话"));
        // The hotline tap must have started an activity with a dial action.
        StandIn.started(i -> Intent.ACTION_DIAL.equals(i.getAction()));
    }

    /** The password is changed with the old one; the user is logged out and the new one logs in. */
    @Test
    public void changesThePasswordAndLogsOut() {
        // A fresh user is used so that changing the password leaves the demo account untouched.
        // The old password typed below must be this user's password for the change to succeed.
        String phone = StandIn.newUser("");
        StandIn.loggedInAs(phone);
        SettingActivity setting = openSettings();
        assertEquals("[修改密码]", StandIn.texts(setting.findViewById(R.id.setting_account_manager_layout)).toString());
        setting.findViewById(R.id.setting_account_manager_layout).performClick();
        ChangePhoneOrNameOrPswActivity change = Robolectric.buildActivity(ChangePhoneOrNameOrPswActivity.class,
                StandIn.started(ChangePhoneOrNameOrPswActivity.class)).setup().get();
        ((EditText) change.findViewById(R.id.et_change_psw_old)).setText("123456");
        ((EditText) change.findViewById(R.id.et_change_psw_new)).setText("new789");
        ((EditText) change.findViewById(R.id.et_change_psw_new_again)).setText("new789");
        // Each of the three boxes must mask its input with a `PasswordTransformationMethod`.
        for (int box : new int[] {R.id.et_change_psw_old, R.id.et_change_psw_new, R.id.et_change_psw_new_again}) { // each hides what is typed
            assertTrue(((EditText) change.findViewById(box)).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        }
        assertTrue(StandIn.click(change.getWindow().getDecorView(), "提交"));
        // A successful change finishes the screen, logs the user out, and starts the login screen.
        StandIn.idleUntil(change::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertFalse(PrefManager.getInstance(change).isLogined());
        StandIn.started(LoginActivity_1.class);
        // The new password is accepted at the login endpoint, which answers with code "200" as a
        // JSON string.
        String login = StandIn.post("/csapp/bind/login", "{\"phone\":\"" + phone + "\",\"password\":\"new789\"}", null);
        assertTrue(login, login.contains("\"code\":\"200\""));
    }

    @Test
    public void clearsTheCache() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes 2048 zero bytes into the cache folder under the app root, so there is something
        // for the clean to remove.
        File cached = new File(PathUtils.getAppRoot(), "cache/picture.png");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_clear_layout).performClick();
        runCacheCommand(CacheManagerService.CMD_CLEAN_CACHE);
        TextView size = setting.findViewById(R.id.setting_clean_state_text);
        // After the clean, the size reads 0B and the file is gone.
        StandIn.idleUntil(() -> "0B".equals(size.getText().toString()));
        assertEquals("0B", size.getText().toString());
        assertFalse(cached.exists());
    }

    /** A clean that waited for the storage grant runs once the user grants it. */
    @Test
    public void clearsTheCacheOnceStorageIsGranted() {
        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_clear_layout).performClick();
        // Without a grant up front, tapping clean asks for permission, and the test waits for that
        // request.
        StandIn.idleUntil(() -> shadowOf(setting).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(setting).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // The result is delivered by hand with two granted entries, one for each storage
        // permission the other tests grant.
        setting.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // `runCacheCommand` looks for the clean command in particular, so a start that only
        // recounts the size would not satisfy it.
        runCacheCommand(CacheManagerService.CMD_CLEAN_CACHE); // the clean, not only a recount, was started
        TextView size = setting.findViewById(R.id.setting_clean_state_text);
        StandIn.idleUntil(() -> "0B".equals(size.getText().toString()));
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void changesNicknameThenPhoneWithAnSmsCode() {
        String phone = StandIn.newUser("");
        StandIn.loggedInAs(phone);
        SettingActivity setting = openSettings();

        // The nickname is changed first, on the same settings screen the phone change uses
        // afterwards.
        setting.findViewById(R.id.setting_name_manager_layout).performClick();
        ChangePhoneOrNameOrPswActivity name = Robolectric.buildActivity(ChangePhoneOrNameOrPswActivity.class,
                StandIn.started(ChangePhoneOrNameOrPswActivity.class)).setup().get();
        ((EditText) name.findViewById(R.id.et_change_name)).setText("小林");
        name.findViewById(R.id.tv_right_text).performClick();
        StandIn.idleUntil(name::isFinishing);
        // The editor's result is delivered with request code 1022, the code this settings screen
        // gets back for the change.
        shadowOf(setting).receiveResult(StandIn.startedForResult(setting, ChangePhoneOrNameOrPswActivity.class).intent, 1022,
                shadowOf(name).getResultIntent());
        assertEquals("小林", ((TextView) setting.findViewById(R.id.setting_current_account_text)).getText().toString());

        setting.findViewById(R.id.setting_phone_manager_layout).performClick();
        ChangePhoneOrNameOrPswActivity change = Robolectric.buildActivity(ChangePhoneOrNameOrPswActivity.class,
                StandIn.started(ChangePhoneOrNameOrPswActivity.class)).setup().get();
        EditText newPhone = change.findViewById(R.id.et_change_phone_phone);
        EditText code = change.findViewById(R.id.et_change_phone_code);
        // the current phone, the new one, its code and 获取验证码, then the submit last
        ViewGroup form = (ViewGroup) code.getParent();
        // In the form, the new phone box comes before the code box.
        assertTrue(form.indexOfChild(newPhone) < form.indexOfChild(code));
        List<String> shown = StandIn.texts(form);
        // The two texts after the first are 获取验证码 and then 提交.
        assertEquals(Arrays.asList("获取验证码", "提交"), shown.subList(1, 3));
        newPhone.setText(phone);
        code.setText("0000");
        // Submitting the current phone as the new one is refused with the `text_phone_content_err`
        // message.
        change.findViewById(R.id.tv_change_phone_commint).performClick();
        assertEquals(change.getString(R.string.text_phone_content_err), ShadowToast.getTextOfLatestToast());

        // Replaces the first three digits with 138, so 13912345678 becomes 13812345678.
        String other = "138" + phone.substring(3);
        newPhone.setText(other);
        assertTrue(StandIn.click(change.getWindow().getDecorView(), "获取验证码"));
        // Waits until the server holds a PIN for the new phone, which shows the code request went
        // out.
        StandIn.idleUntil(() -> StandIn.server().pinFor(other) != null);
        // The code box still holds 0000, which the server rejects as a wrong code.
        change.findViewById(R.id.tv_change_phone_commint).performClick();
        StandIn.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The server's own PIN for the new phone is entered, so this submit succeeds.
        code.setText(StandIn.server().pinFor(other));
        change.findViewById(R.id.tv_change_phone_commint).performClick();
        StandIn.idleUntil(change::isFinishing);
        assertEquals(change.getString(R.string.text_change_phone_success), ShadowToast.getTextOfLatestToast());
        // A phone change logs the user out and starts the login screen, as the password change
        // does.
        assertFalse(PrefManager.getInstance(change).isLogined());
        StandIn.started(LoginActivity_1.class);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the cropped photo is shown from its file
    public void changesTheAvatarFromTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // External storage is reported as mounted, which the photo flow checks for.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a gallery app on the device
        Intent pick = new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        // Registers a gallery activity, so the pick intent resolves to something on the device.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        File photo = AddPostsActivityTest.galleryImage("me.png");
        // The avatar path before the change, used to detect when the server stores the new one.
        String before = BindInviteActivityTest.userInfo(StandIn.DEMO_PHONE).get("pic").toString();

        SettingActivity setting = openSettings();
        setting.findViewById(R.id.setting_user_info_layout).performClick();
        clickInLatestDialog("从相册选择");
        ShadowActivity.IntentForResult chosen = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, chosen.intent.getAction());
        // The pick is answered with a file URI for the prepared photo.
        shadowOf(setting).receiveResult(chosen.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        // The crop screen runs on the exact intent the settings screen started and finishes by
        // itself. Its result is then handed back.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        StandIn.idleUntil(cropper::isFinishing);
        shadowOf(setting).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Intent upload;
        do {
            // Skips started services until the upload that carries a `key_change_type` of 100, and
            // runs that one.
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (upload.getIntExtra("key_change_type", 0) != 100);
        Robolectric.buildService(FileUploadService.class, upload).create().startCommand(0, 1);
        StandIn.idleUntil(() -> {
            try {
                // Polls the server's user info until the avatar path differs. A failed read counts
                // as not yet changed.
                return !before.equals(BindInviteActivityTest.userInfo(StandIn.DEMO_PHONE).get("pic").toString());
            } catch (Exception e) {
                return false;
            }
        });
        String pic = BindInviteActivityTest.userInfo(StandIn.DEMO_PHONE).get("pic").getAsString();
        assertTrue(pic, pic.startsWith("/upload/"));
        // the new avatar comes back with the bytes the app uploaded (its scaled copy)
        File[] sent = new File(PathUtils.getPhotoCache()).listFiles((dir, name) -> name.startsWith("upload_"));
        Arrays.sort(sent);
        Request get = new Request.Builder().url(UrlUtils.getImageUrl(pic)).build();
        // The image served for the new path must match the uploaded copy byte for byte.
        assertArrayEquals(Files.readAllBytes(sent[sent.length - 1].toPath()), new OkHttpClient().newCall(get).execute().body().bytes());
    }
}
