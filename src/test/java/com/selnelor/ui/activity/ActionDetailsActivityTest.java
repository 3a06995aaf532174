package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.widget.dialog.ShareDialogTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A store's special-price activity is pushed; its list opens the activity's H5 page; scheme and red-packet lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ActionDetailsActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /** Whether the picture reads as back: a head at the left over a shaft to the right, clear above and below (a disc is not). */
    static boolean pointsLeft(Drawable back) {
        Bitmap drawn = StandIn.drawn(back);
        return Color.alpha(drawn.getPixel(10, 7)) > 0 && Color.alpha(drawn.getPixel(18, 12)) > 0
                && Color.alpha(drawn.getPixel(5, 5)) == 0 && Color.alpha(drawn.getPixel(18, 6)) == 0 && Color.alpha(drawn.getPixel(18, 18)) == 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pushedActivityOpensItsPage() {
        MainActivity main = StoreMessages.loggedInMain();
        // the message centre clears the offer categories when it opens; a new push brings them back
        StoreMessages.messageRow(main, "提醒");
        StoreMessages.push(StoreMessages.payload("ACTIVITY_HASNEWMSG", 701, "五一焕肤节"));
        StoreMessages.messageRow(main, "优惠").performClick();
        PrivilegePriceMsgActivity list = StoreMessages.next(main, PrivilegePriceMsgActivity.class);
        assertTrue(StoreMessages.shows(list, "五一焕肤节"));
        assertTrue(StandIn.texts(list.getWindow().getDecorView()).contains("活动时间:2024-05-01到2024-05-05"));
        RecyclerView rv = list.findViewById(R.id.rv_list);
        ImageView dot = rv.getChildAt(0).findViewById(R.id.msg_new_icon); // unread: a small red dot
        assertTrue(dot.isShown() && dot.getWidth() < 12 * dot.getResources().getDisplayMetrics().density
                && ((GradientDrawable) dot.getDrawable()).getColor().getDefaultColor() == 0xFFD43C33);
        rv.getChildAt(0).performClick();
        ActionDetailsActivity page = StoreMessages.next(list, ActionDetailsActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/H5/activity/701.html?id=701"));
        // back and share show once each, the title bar's that the screen wires: back points left, share reads 分享
        View content = (View) page.findViewById(R.id.webview).getParent();
        assertTrue(content.findViewById(R.id.page_back_arrow) == null && content.findViewById(R.id.iv_right) == null);
        assertTrue(pointsLeft(((ImageView) page.findViewById(R.id.page_back_arrow)).getDrawable()));
        assertEquals(R.drawable.word_title_share, shadowOf(((ImageView) page.findViewById(R.id.iv_right)).getDrawable()).getCreatedFromResId());
        View back = page.findViewById(R.id.page_back_arrow), share = page.findViewById(R.id.iv_right); // on one row, the title between
        assertTrue(share.getTop() < back.getBottom() && share.getLeft() > ((View) back.getParent()).findViewById(R.id.tv_title_name).getLeft());
        share.performClick();
        assertTrue(ShareDialogTest.sharedToWeibo(page).contains("/H5/activity/701.html?id=701"));

        // a scheme shows its time, a red packet its expiry
        StoreMessages.push(StoreMessages.payload("PRIVATESCHEME_HASNEWMSG", 702, "专属护理方案"));
        StoreMessages.push(StoreMessages.payload("RED_PACKET_MESSAGE", 703, "新客红包到账"));
        StoreMessages.messageRow(main, "专享").performClick();
        assertTrue(StoreMessages.shows(StoreMessages.next(main, ExclusivePriceMsgActivity.class), "活动时间:2024-05-01到2024-06-30"));
        StoreMessages.messageRow(main, "红包").performClick();
        assertTrue(StoreMessages.shows(StoreMessages.next(main, RedPacketMsgActivity.class), "有效期至:2030-12-31"));
    }
}
