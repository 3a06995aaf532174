package com.selnelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.RadioGroup;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The mine tab shows the logged-in user's profile summary with their picture, and sets the region. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void mineTabShowsMyProfileAndSetsMyRegion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        shadowOf(Looper.getMainLooper()).idle();
        StandIn.idleUntil(() -> StandIn.texts(main.getWindow().getDecorView()).toString().contains("邀请码："));
        List<String> shown = StandIn.texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("完善您的位置信息"));
        // 设置 first, the profile above the entries, the supplier state beside its entry
        assertEquals("设置", shown.get(0));
        assertTrue(shown.toString(), shown.indexOf("完善您的位置信息") < shown.indexOf("帖子"));
        assertEquals("成为供应商", shown.get(shown.indexOf("代理") + 1));
        // the orders entry reads 我的订单 and opens them
        assertTrue(StandIn.click(main.getWindow().getDecorView(), "我的订单"));
        StandIn.started(com.selnelor.ui.activity.OrderCenterActivity.class);
        ImageView head = main.findViewById(R.id.headIcon);
        // the backdrop lies behind the avatar, across the header; each count stands apart from the next label
        View bg = main.findViewById(R.id.headIconBg);
        assertTrue(bg.getParent() == head.getParent() && bg.getWidth() > head.getWidth());
        assertTrue(main.findViewById(R.id.fansView).getLeft() > main.findViewById(R.id.followCount).getRight());
        assertTrue(StandIn.idleUntil(() -> head.getDrawable() instanceof GlideDrawable)); // the picture, not the placeholder

        // setting my region: the area list from the server, a province and city in the picker
        assertTrue(StandIn.reachable(main.findViewById(R.id.address))); // the tab's last row, on a phone
        main.findViewById(R.id.address).performClick();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定"));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(picker.getWindow().getDecorView(), "确定");
        StandIn.idleUntil(() -> !StandIn.texts(main.getWindow().getDecorView()).contains("完善您的位置信息"));
        TextView address = main.findViewById(R.id.address);
        assertEquals("江苏省南京市", address.getText().toString());

        // the profile the tab reloads holds the same region
        String mine = StandIn.post("/csapp/communityCustomer/getMyCustomerDetails", "{\"phone\":\"" + StandIn.DEMO_PHONE + "\"}", null);
        assertTrue(mine, mine.contains("\"address\":\"江苏省南京市\""));
    }

    private static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
