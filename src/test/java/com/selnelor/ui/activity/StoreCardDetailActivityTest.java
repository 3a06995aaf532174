/*
 * Robolectric tests for the goods and card detail screen, run on a tall screen unless a test sets
 * a phone size. The screen is reached two ways: from the outfit page's recommendations (Main, then
 * 潮搭, then an outfit, then its goods) and from a card in the skin report. Each hop goes through
 * follow, which turns the next started intent into a fully set-up activity, and it waits with
 * idleUntil for loaded content before the next tap. The public static helpers (follow, texts,
 * openDetailFromOutfit, clickable, find) and the package-level staysOver are written so other test
 * classes can call them. The tests check texts and their order, layout overlaps, photo viewing,
 * dialling, the favourite toggle, sharing, and the title bar's colours after scrolling.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.ShareEntity;
import com.selnelor.ui.widget.dialog.ShareDialogTest;
import com.selnelor.utils.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A goods detail, reached from the outfit page's recommendations; a card detail from the skin report. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class StoreCardDetailActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        // The goods, store and prices asserted in the first test belong to this demo account's
        // data.
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    public static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Takes the next intent recorded as started from the activity, failing with the activity's
        // name when there is none. setup() then runs create, start and resume on it.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    public static List<String> texts(Activity a) {
        return StandIn.texts(a.getWindow().getDecorView());
    }

    /** Main → discovery → 潮搭 → the first outfit → its first recommended goods. */
    public static StoreCardDetailActivity openDetailFromOutfit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The boolean from idleUntil is ignored here. If the wait times out, the click on the next
        // line fails on a null view.
        StandIn.idleUntil(() -> main.findViewById(R.id.chaoda) != null);
        main.findViewById(R.id.chaoda).performClick();
        ChaoDaActivity chaoDa = follow(main, ChaoDaActivity.class);
        ViewPager pager = chaoDa.findViewById(R.id.viewPager);
        // Waits for an outfit's title as well as the adapter, so the tap on body lands on loaded
        // content.
        StandIn.idleUntil(() -> pager.getAdapter() != null && texts(chaoDa).contains("春日温柔风"));
        chaoDa.findViewById(R.id.body).performClick();
        ChaoDaInfoActivity info = follow(chaoDa, ChaoDaInfoActivity.class);
        StandIn.idleUntil(() -> info.findViewById(R.id.recommendBody) != null);
        info.findViewById(R.id.recommendBody).performClick();
        StoreCardDetailActivity detail = follow(info, StoreCardDetailActivity.class);
        StandIn.idleUntil(() -> detail.findViewById(R.id.tv_add_cart) != null);
        return detail;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the back arrow is drawn
    public void detailShowsGoodsOpensPhotosCallsTheStoreAndTogglesFavourite() {
        StoreCardDetailActivity detail = openDetailFromOutfit();
        List<String> shown = texts(detail);
        // Passing the list as the message shows every text on the screen when the check fails.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("舒缓修护面膜", "¥98.00", "供应商", "丽人美容·中山店", "5片/盒")));
        // each label stands just before its value: the struck-through original price, the size, the fmsPrice
        assertTrue(shown.toString(), Collections.indexOfSubList(shown, Arrays.asList("原价", "¥128.00", "供应商", "丽人美容·中山店",
                "舒缓修护面膜，门店专业出品。", "规格", "5片/盒", "价格", "98.00")) >= 0);
        for (int id : new int[]{R.id.tv_project_price_2, R.id.guige, R.id.fmsPrice}) { // a gap between label and value
            View value = detail.findViewById(id);
            // afterItsLabel is asked of each value view, so every label keeps a gap before its
            // value.
            assertTrue(StandIn.afterItsLabel(value));
        }
        // the goods has no picture-and-text description: its page is left empty, not "null"
        String html = shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_img_text_detail)).getLastLoadDataWithBaseURL().data;
        // The description is loaded as HTML data, and an absent description must not become the
        // literal text "null" before the closing body tag.
        assertFalse(html, html.contains("null</body>"));

        // the title bar's back and share stay at the top over the banner; 收藏, 加入购物车 and 立即购买 stand apart
        View bannerView = detail.findViewById(R.id.loop_banner_view_card_detail);
        assertTrue(staysOver(detail.findViewById(R.id.btn_page_back), bannerView) && staysOver(detail.findViewById(R.id.btn_project_share), bannerView));
        View cart = detail.findViewById(R.id.tv_add_cart), buy = detail.findViewById(R.id.tv_order_instance);
        // Strict comparisons of right and left edges mean that none of the three buttons overlaps
        // the next.
        assertTrue(detail.findViewById(R.id.tv_store_up).getRight() < cart.getLeft() && cart.getRight() < buy.getLeft());

        // The banner widget nests its ViewPager, so a depth-first search finds the first one
        // inside it.
        ViewPager banner = find(bannerView, ViewPager.class);
        banner.getChildAt(0).performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        // The photo viewer receives every banner image path, in banner order.
        assertEquals(Arrays.asList("/img/goods-504.png", "/img/goods-504-2.png"), photos.getStringArrayListExtra("data"));
        PhotoViewActivity photoView = Robolectric.buildActivity(PhotoViewActivity.class, photos).setup().get();
        assertEquals(2, ((ViewPager) photoView.findViewById(R.id.view_pager)).getAdapter().getCount());

        // With CALL_PHONE already granted, the contact dialog's number leads straight to an
        // ACTION_DIAL intent.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        detail.findViewById(R.id.tv_contact_store).performClick();
        Dialog contact = ShadowDialog.getLatestDialog();
        contact.findViewById(R.id.tv_phone_number).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());

        detail.findViewById(R.id.tv_store_up).performClick();
        assertTrue(StandIn.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        // opened again, the goods shows as a favourite
        TextView storeUp = openDetailFromOutfit().findViewById(R.id.tv_store_up);
        // Index 1 of getCompoundDrawables is the top drawable, and its fill colour marks the goods
        // as a favourite on a freshly opened detail.
        assertEquals(0xFFD43C33, ((GradientDrawable) storeUp.getCompoundDrawables()[1]).getColor().getDefaultColor());
        // This taps the first detail screen again, so the favourite is removed where it was added.
        detail.findViewById(R.id.tv_store_up).performClick();
        assertTrue(StandIn.idleUntil(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast())));

        // The share reads 分享 and hands on the goods page's link
        assertEquals("[分享]", StandIn.texts((View) detail.findViewById(R.id.btn_project_share).getParent()).toString());
        detail.findViewById(R.id.btn_project_share).performClick();
        // Reads the share dialog's private mData field by reflection, so this line depends on that
        // field's name.
        ShareEntity shared = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mData");
        assertTrue(shared.shareUrl, shared.shareUrl.startsWith("/H5/goods/504.html?pid=504&storeName="));
        // The shared URL is relative, and the Weibo share must prefix it with the root URL.
        assertEquals(UrlUtils.getRootUrl() + shared.shareUrl, ShareDialogTest.sharedToWeibo(detail)); // Weibo gets it under the root

        // a long page scrolled, the bar fades to white: back still points left, 分享 reads on its disc
        NestedScrollView page = detail.findViewById(R.id.nested_scroll_view);
        // Three times the viewport's height gives the page room to scroll. The idle call lets the
        // new layout settle before scrolling.
        page.getChildAt(0).setMinimumHeight(3 * page.getHeight()); // as a long picture-and-text detail makes it
        shadowOf(Looper.getMainLooper()).idle();
        ImageView back = detail.findViewById(R.id.btn_page_back), share = detail.findViewById(R.id.btn_project_share);
        // The back arrow is checked near the top (10) and a full viewport down, before and after
        // the bar has faded.
        for (int y : new int[]{10, page.getHeight()}) {
            page.scrollTo(0, y);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ActionDetailsActivityTest.pointsLeft(back.getDrawable()));
        }
        // Assumes the share icon is a GradientDrawable disc and that the share control's word is
        // the parent's second child. Luminance runs from 0 to 1, so the two must differ by more
        // than 0.4.
        int disc = ((GradientDrawable) share.getDrawable()).getColor().getDefaultColor();
        int word = ((TextView) ((ViewGroup) share.getParent()).getChildAt(1)).getCurrentTextColor();
        assertTrue(Math.abs(Color.luminance(disc) - Color.luminance(word)) > 0.4f);
    }

    /** A card recommended by the skin report, and the detail of a project it includes. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aCardFromTheSkinReportOpensTheDetailOfAnIncludedProject() throws Exception {
        AIFaceInfoActivityV2 report = AIFaceInfoActivityV2Test.openNewestReport(StandIn.newUser(""));
        // The card's title is a plain text view, so the click goes to the nearest ancestor that
        // has a click listener.
        clickable(StoreMessages.textView(report.getWindow().getDecorView(), "补水护理疗程卡（10次）")).performClick();
        StoreCardDetailActivity card = follow(report, StoreCardDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(card).contains("包含项目（1）")));
        assertTrue(texts(card).toString(), texts(card).containsAll(Arrays.asList("综合卡", "深层清洁护理", "护理次数：10")));
        // indexOfSubList requires the label and its value to be adjacent and in that order.
        assertTrue(texts(card).toString(), Collections.indexOfSubList(texts(card), Arrays.asList("有效期", "2024-01-01 到 2030-12-31")) >= 0);
        View limit = card.findViewById(R.id.tv_time_limit);
        assertTrue(StandIn.afterItsLabel(limit));
        // on a phone, the buy bar shows whole on the first screen
        View buyBar = card.findViewById(R.id.buyView);
        Rect seen = new Rect();
        // The visible rect must exist and be as tall as the bar itself, so no part of the bar is
        // clipped off the first screen.
        assertTrue(buyBar.getGlobalVisibleRect(seen) && seen.height() == buyBar.getHeight());

        RecyclerView included = card.findViewById(R.id.rv_project_include_list);
        included.getChildAt(0).performClick();
        // The first row of the included-projects list opens the project's detail.
        CardDetailActivity project = follow(card, CardDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(project).contains("护理次数10次")));
        assertTrue(texts(project).toString(), texts(project).containsAll(Arrays.asList("深层清洁护理", "¥198.00")));
        assertTrue(staysOver(project.findViewById(R.id.btn_page_back), project.findViewById(R.id.loop_banner_view_detail)));
        // the name and price first, the picture-and-text detail below them
        View name = project.findViewById(R.id.tv_project_name);
        ViewGroup info = (ViewGroup) name.getParent();
        // Both views are looked up in the same parent, so comparing child indexes compares their
        // vertical order.
        assertTrue(info.indexOfChild(name) < info.indexOfChild(project.findViewById(R.id.wv_img_text_detail)));

        // a discount card shows its discounts, not a top-up card's bonus
        clickable(StoreMessages.textView(report.getWindow().getDecorView(), "会员储值卡")).performClick();
        // The report still records the started intents, so this takes the one the discount card's
        // tap just produced.
        StoreCardDetailActivity vip = follow(report, StoreCardDetailActivity.class);
        assertTrue(StandIn.idleUntil(() -> texts(vip).contains("折扣卡")));
        assertTrue(texts(vip).toString(), Collections.indexOfSubList(texts(vip), Arrays.asList("项目折扣", "9.0折", "产品折扣", "9.5折")) >= 0);
        // A discount card must not show the top-up card's bonus label.
        assertFalse(texts(vip).toString(), texts(vip).contains("赠送金额"));
        View discount = vip.findViewById(R.id.tv_project_discount);
        assertTrue(StandIn.afterItsLabel(discount));
    }

    /** The title bar's control lies over the banner, outside the scrolling page: it stays as the page scrolls. */
    static boolean staysOver(View control, View banner) {
        // Walks from the control itself up to the first parent that is not a View. Any
        // NestedScrollView on the way means the control would scroll away with the page.
        for (View v = control; v.getParent() instanceof View; v = (View) v.getParent()) {
            if (v instanceof NestedScrollView) {
                return false;
            }
        }
        Rect on = new Rect(), under = new Rect();
        // Both views must be visible, and the control's rectangle must lie wholly inside the
        // banner's.
        return control.getGlobalVisibleRect(on) && banner.getGlobalVisibleRect(under) && under.contains(on);
    }

    /** The view itself or the nearest parent that answers a tap. */
    public static View clickable(View view) {
        // Starts with the view itself. If no ancestor has a click listener, the walk reaches a
        // parent that is not a View and the cast throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first and in child order, checking the root itself first. It returns the first match,
     * or null if the tree has none.
     */
    public static <T extends View> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
