/*
 * Robolectric tests, drawn with native graphics, for the screen that shows the user's invite QR
 * code poster and shares it. Before each test the app is reset, a new user is created and logged
 * in, and storage permission is granted. The first test enters from the bind-invite screen. It
 * decodes the served QR image with ZXing to check the invite link, then samples regions of the
 * drawn poster bitmap and checks through the image matrix that the poster fits the view. Last, it
 * follows the share tap to a chooser. The second test enters from the partner centre and expects
 * the loading panel and two failure toasts.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.utils.UrlUtils;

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

import java.awt.image.BufferedImage;
import java.net.HttpURLConnection;
import java.net.URL;
import javax.imageio.ImageIO;

/** Show my invite QR code poster and share it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQRCodeActivityTest {

    /**
     * Phone number of the user created for the current test; the first test uses it to look up
     * that user's inviteCode on the server.
     */
    private String phone;

    @Before
    public void setUp() throws Exception {
        StandIn.freshApp();
        phone = StandIn.newUser("");
        StandIn.loggedInAs(phone);
        // Granted up front, so tapping share writes the poster and starts the chooser with no
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Whether anything is drawn on the poster's plain background within the rectangle. */
    private static boolean drawnIn(Bitmap poster, int left, int top, int right, int bottom) {
        // Samples every second column and row, so a quarter of the pixels are read, and treats
        // pixel (0, 0) as the background colour. For 790..1140 by 1700..2050 that is 175 by 175
        // samples, and one differing sample is enough.
        for (int x = left; x < right; x += 2) {
            for (int y = top; y < bottom; y += 2) {
                if (poster.getPixel(x, y) != poster.getPixel(0, 0)) {
                    return true;
                }
            }
        }
        // Also the result when the rectangle is empty (left >= right or top >= bottom), because
        // neither loop runs.
        return false;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void drawsThePosterAndHandsItToTheSystemShare() throws Exception {
        Intent intent = BindInviteActivityTest.fromPartnerCentre(R.id.tuijianren, BindInviteActivity.class);
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~")));
        bind.findViewById(R.id.shareApp).performClick();
        // The intent that opens the poster carries the QR image's path in its qrCode extra, which
        // is resolved against the image host just below.
        Intent show = StandIn.started(ShareQRCodeActivity.class);
        // the QR image the poster loads encodes the user's invite link
        BufferedImage qr = ImageIO.read(new URL(UrlUtils.getImageUrl(show.getStringExtra("qrCode"))));
        // Packed ARGB ints with a row stride equal to the width, the layout that
        // RGBLuminanceSource takes.
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        // decode throws if no QR code is found, and that fails the test through its throws clause.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(link, link.endsWith("inviteCode=" + StandIn.server().user(phone).get("inviteCode").getAsString()));
        // no other picture is served
        assertEquals(404, ((HttpURLConnection) new URL(UrlUtils.getImageUrl("/img/qrcode-none.png")).openConnection()).getResponseCode());

        ShareQRCodeActivity poster = Robolectric.buildActivity(ShareQRCodeActivity.class, show).setup().get();
        ImageView view = poster.findViewById(R.id.shareQRCodeView);
        // The poster is produced asynchronously, so the test waits for a drawable before reading
        // it.
        assertTrue(StandIn.idleUntil(() -> view.getDrawable() != null));
        Bitmap drawn = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // These coordinates are in the full poster bitmap's pixels, not in the view's on-screen
        // pixels.
        assertTrue("QR code", drawnIn(drawn, 790, 1700, 1140, 2050));
        assertTrue("name", drawnIn(drawn, 435, 105, 735, 150));
        // the whole poster shows on a phone's screen, as large as it fits
        RectF shown = new RectF(view.getDrawable().getBounds());
        // Maps the drawable's bounds into view coordinates. The check allows 1 pixel of rounding,
        // requires the poster to lie inside the view, and requires it to fill at least its width
        // or its height.
        view.getImageMatrix().mapRect(shown);
        assertTrue(shown.toString(), StandIn.reachable(view) && shown.left > -1 && shown.top > -1
                && shown.right < view.getWidth() + 1 && shown.bottom < view.getHeight() + 1
                && (shown.width() >= view.getWidth() - 1 || shown.height() >= view.getHeight() - 1));

        poster.findViewById(R.id.tv_right_text).performClick();
        // The share goes out wrapped in a chooser, and the ACTION_SEND intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = StandIn.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void withoutAQrCodeTheCentreSaysItCouldNotLoadIt() {
        // the partner centre's 分享 entry, on a phone: in sight with its word, a tap opens the poster
        TeamActivity centre = PartnerSteps.incomeCentre(phone);
        assertTrue(StandIn.reachable(centre.findViewById(R.id.share)));
        assertTrue(StandIn.click(centre.getWindow().getDecorView(), "分享"));
        Intent intent = StandIn.started(ShareQRCodeActivity.class);
        ShareQRCodeActivity poster = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get();
        // The dialog text's parent is the panel whose background is checked, and the cast requires
        // that background to be a plain ColorDrawable.
        View loading = (View) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_content_text).getParent(); // on its own panel
        assertEquals(0xFF333333, ((ColorDrawable) loading.getBackground()).getColor());
        // The first toast reports the failed QR load. The share tap that follows, with no poster
        // made, must give the second toast.
        assertTrue(StandIn.idleUntil(() -> "加载分享二维码失败,请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        poster.findViewById(R.id.tv_right_text).performClick();
        assertTrue(StandIn.idleUntil(() -> "生成分享二维码失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
    }
}
