package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** E2: show my invite QR code poster and share it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareQRCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        StandIn.freshApp();
        StandIn.loggedInAs(BindInviteActivityTest.register(""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void drawsThePosterAndHandsItToTheSystemShare() {
        Intent intent = BindInviteActivityTest.fromPartnerCentre(R.id.tuijianren, BindInviteActivity.class);
        BindInviteActivity bind = Robolectric.buildActivity(BindInviteActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(bind.getWindow().getDecorView()).contains("您还没有推荐人~")));
        bind.findViewById(R.id.shareApp).performClick();
        Intent show = StandIn.started(ShareQRCodeActivity.class);
        assertTrue(show.getStringExtra("qrCode").startsWith("/img/qrcode-"));

        ShareQRCodeActivity poster = Robolectric.buildActivity(ShareQRCodeActivity.class, show).setup().get();
        ImageView view = poster.findViewById(R.id.shareQRCodeView);
        assertTrue(StandIn.idleUntil(() -> view.getDrawable() != null));

        poster.findViewById(R.id.tv_right_text).performClick();
        Intent chooser = StandIn.started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutAQrCodeTheCentreSaysItCouldNotLoadIt() {
        Intent intent = BindInviteActivityTest.fromPartnerCentre(R.id.share, ShareQRCodeActivity.class);
        ShareQRCodeActivity poster = Robolectric.buildActivity(ShareQRCodeActivity.class, intent).setup().get();
        assertTrue(StandIn.idleUntil(() -> "加载分享二维码失败,请检查网络".equals(ShadowToast.getTextOfLatestToast())));
        poster.findViewById(R.id.tv_right_text).performClick();
        assertTrue(StandIn.idleUntil(() -> "生成分享二维码失败,请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
    }
}
