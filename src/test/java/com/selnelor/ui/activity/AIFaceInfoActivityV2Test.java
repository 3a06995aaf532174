package com.selnelor.ui.activity;

import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.addReport;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.buySkinTests;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.idleForStart;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.newUser;
import static com.selnelor.ui.fragment.AIFaceFragmentV5Test.openSkinTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.goods.GoodsEntity;
import com.selnelor.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** F3: a report from the record list, with its charts and goods, and the purchase that unlocks it. */
@RunWith(RobolectricTestRunner.class)
public class AIFaceInfoActivityV2Test {

    @Before
    public void setUp() {
        StandIn.freshApp();
    }

    /** Opens the skin test of a user with two reports and taps the newest record in its list. */
    public static AIFaceInfoActivityV2 openNewestReport(String phone) throws Exception {
        buySkinTests(phone);
        addReport(phone, "first photo");
        addReport(phone, "second photo");
        AIFaceActivity face = openSkinTest(phone);
        RecyclerView list = face.findViewById(R.id.recyclerView);
        assertTrue(StandIn.idleUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 2));
        list.scrollToPosition(1);
        assertTrue(StandIn.idleUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.body).performClick();
        Intent open = shadowOf(face).getNextStartedActivity();
        AIFaceInfoActivityV2 info = Robolectric.buildActivity(AIFaceInfoActivityV2.class, open).setup().get();
        assertTrue(StandIn.idleUntil(() -> info.findViewById(R.id.again).getVisibility() == View.VISIBLE));
        return info;
    }

    @Test
    public void aLockedReportShowsItsChartsAndGoodsAndAPaidUnlockOpensIt() throws Exception {
        AIFaceInfoActivityV2 info = openNewestReport(newUser());
        List<String> texts = StandIn.texts(info.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全项测肤报告") && texts.contains("玻尿酸精华液"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.chartView).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.lockView).getVisibility());

        info.findViewById(R.id.imageCircle).performClick();
        StandIn.started(com.previewlibrary.GPreviewActivity.class);

        // the server answers 201 for a locked report: the app orders the unlock (goodsType 10)
        info.findViewById(R.id.lockView).performClick();
        Intent pay = idleForStart(info);
        GoodsEntity goods = pay.getParcelableExtra("extra_key_good_entity");
        assertEquals(10, goods.getType());

        StandIn.server().markPaid(goods.getOrderInfo().getOrderNo());
        shadowOf(info).receiveResult(pay, Activity.RESULT_OK, null);
        assertTrue(StandIn.idleUntil(() -> info.findViewById(R.id.lockView).getVisibility() == View.GONE));
        assertEquals(View.GONE, info.findViewById(R.id.lockView).getVisibility());
    }
}
