package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.commonlib.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A report drawn onto a poster with the user's invite code, shared as an image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the poster is an RGB_565 canvas, which only native graphics draws on
public class ShareAIFaceReportActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void theReportPosterIsDrawnAndSharedAsAnImageOnceStorageIsAllowed() throws Exception {
        AIFaceInfoActivityV2 info = AIFaceInfoActivityV2Test.openNewestReport(StandIn.newUser(""));
        // the share control reads 分享 and opens the report poster
        assertTrue(StandIn.texts(info.getWindow().getDecorView()).contains("分享"));
        assertTrue(StandIn.click(info.getWindow().getDecorView(), "分享"));
        Intent next = shadowOf(info).getNextStartedActivity();
        ShareAIFaceReportActivity share = Robolectric.buildActivity(ShareAIFaceReportActivity.class, next).setup().get();
        ImageView poster = share.findViewById(R.id.drawView);
        assertTrue(StandIn.idleUntil(() -> poster.getDrawable() instanceof BitmapDrawable));
        assertEquals(900, ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth());
        // the whole poster shows, as large as the screen allows
        android.graphics.RectF shown = new android.graphics.RectF(poster.getDrawable().getBounds());
        poster.getImageMatrix().mapRect(shown);
        assertTrue(shown.toString(), StandIn.reachable(poster) && shown.left > -1 && shown.top > -1
                && shown.right < poster.getWidth() + 1 && shown.bottom < poster.getHeight() + 1
                && (shown.width() >= poster.getWidth() - 1 || shown.height() >= poster.getHeight() - 1));

        // without storage the poster is not written
        share.findViewById(R.id.tv_right_text).performClick();
        share.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("分享需要存储权限，请允许", ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.tv_right_text).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
    }

    @Test
    public void aTurnedPosterIsDrawnAgainWithoutTheReport() throws Exception {
        AIFaceInfoActivityV2 info = AIFaceInfoActivityV2Test.openNewestReport(StandIn.newUser(""));
        assertTrue(StandIn.click(info.getWindow().getDecorView(), "分享"));
        org.robolectric.android.controller.ActivityController<ShareAIFaceReportActivity> share =
                Robolectric.buildActivity(ShareAIFaceReportActivity.class, shadowOf(info).getNextStartedActivity()).setup();
        assertTrue(StandIn.idleUntil(() -> ((ImageView) share.get().findViewById(R.id.drawView)).getDrawable() instanceof BitmapDrawable));
        // the phone is turned: the screen is made anew, after the old one cleared the shared report
        share.recreate();
        ImageView poster = share.get().findViewById(R.id.drawView);
        assertTrue(StandIn.idleUntil(() -> poster.getDrawable() instanceof BitmapDrawable));
    }

    /** Left before the profile came: it is kept, and no poster is begun on the gone screen. */
    @Test
    public void theProfileArrivingAfterTheScreenIsLeftIsKeptWithoutDrawing() throws Exception {
        AIFaceInfoActivityV2 info = AIFaceInfoActivityV2Test.openNewestReport(StandIn.newUser(""));
        assertTrue(StandIn.click(info.getWindow().getDecorView(), "分享"));
        Intent next = shadowOf(info).getNextStartedActivity();
        PrefManager prefs = PrefManager.getInstance(info);
        synchronized (BaseNetwork.class) { // the request waits for the app's http client until the user has left
            assertEquals(null, prefs.getPersonalDate());
            ActivityController<ShareAIFaceReportActivity> share = Robolectric.buildActivity(ShareAIFaceReportActivity.class, next).setup();
            share.get().finish();
            share.pause().stop().destroy();
        }
        assertTrue(StandIn.idleUntil(() -> prefs.getPersonalDate() != null));
    }

    /** On a 400dpi phone the logo, which stands in for a photo that does not load, is the head's size already. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "400dpi")
    public void aPhotoThatDoesNotLoadGivesAPosterWithTheLogoOnA400dpiPhone() throws Exception {
        String phone = StandIn.newUser(""), b = "pic";
        // the user's photo, set from another client, is no picture
        StandIn.post("/csapp/customer/customerpic", "--" + b + "\r\nContent-Disposition: form-data; name=\"phone\"\r\n\r\n" + phone
                + "\r\n--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"me.png\"\r\n\r\nno picture\r\n--" + b + "--\r\n",
                "multipart/form-data; boundary=" + b);
        AIFaceInfoActivityV2 info = AIFaceInfoActivityV2Test.openNewestReport(phone);
        assertTrue(StandIn.click(info.getWindow().getDecorView(), "分享"));
        ShareAIFaceReportActivity share = Robolectric.buildActivity(ShareAIFaceReportActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ImageView poster = share.findViewById(R.id.drawView);
        assertTrue(StandIn.idleUntil(() -> poster.getDrawable() instanceof BitmapDrawable));
    }

    /** The report's photo is gone from the server: the poster, which does not show it, is drawn all the same. */
    @Test
    public void aReportWhosePhotoIsGoneStillGetsAPoster() throws Exception {
        AIFaceInfoActivityV2 info = AIFaceInfoActivityV2Test.openNewestReport(StandIn.newUser(""));
        assertTrue(StandIn.click(info.getWindow().getDecorView(), "分享"));
        com.selnelor.MyApp.app.shareInfo.setAnalysisFileName(com.selnelor.utils.UrlUtils.getImageUrl("/upload/gone.png"));
        ShareAIFaceReportActivity share = Robolectric.buildActivity(ShareAIFaceReportActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        ImageView poster = share.findViewById(R.id.drawView);
        assertTrue(StandIn.idleUntil(() -> poster.getDrawable() instanceof BitmapDrawable));
    }
}
