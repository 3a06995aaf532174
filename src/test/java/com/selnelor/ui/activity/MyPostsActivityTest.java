package com.selnelor.ui.activity;

import static com.selnelor.ui.activity.AddPostsActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.commonlib.base.network.BaseNetwork;
import com.selnelor.utils.PrefManager;
import com.selnelor.ui.fragment.MyPostsListFragment;
import com.selnelor.ui.fragment.OkDialogIOS;
import com.selnelor.ui.fragment.dialog.InputTextDialog;
import com.selnelor.ui.fragment.dialog.SelectListDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * My posts; an auditor approves her own pending post, grades another, finds the first by
 * search and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPostsActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    /** The row, in any list under root, that shows the text; the lists scroll until it shows. */
    static View rowIn(View root, String text) {
        View[] found = new View[1];
        StandIn.idleUntil(() -> {
            List<RecyclerView> lists = new ArrayList<>();
            lists(root, lists);
            for (RecyclerView list : lists) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (list.isShown() && StandIn.texts(list.getChildAt(i)).contains(text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                list.scrollBy(0, list.getHeight() / 3);
            }
            return false;
        });
        assertTrue(text + " not in " + StandIn.texts(root), found[0] != null);
        return found[0];
    }

    private static void lists(View v, List<RecyclerView> out) {
        if (v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Taps the word in the latest pop-up menu; the menu's words. */
    static List<String> popupClick(String word) {
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(android.graphics.PixelFormat.OPAQUE, menu.getBackground().getOpacity()); // on its own panel, over the cards
        assertTrue(StandIn.click(menu, word));
        return StandIn.texts(menu);
    }

    /** The shown dialog fragment of the type, in the manager or its fragments' child managers. */
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = f.isAdded() ? shown(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Selects the tab and returns its page once shown (the list type is the tab's place, from 1). */
    static View tab(MyPostsActivity my, String title) {
        TabLayout tabs = my.findViewById(R.id.tabLayout);
        StandIn.idleUntil(() -> tabs.getTabCount() == 5);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                tabs.getTabAt(i).select();
                int type = i + 1;
                View[] page = new View[1];
                StandIn.idleUntil(() -> {
                    for (Fragment f : my.getSupportFragmentManager().getFragments()) {
                        if (f instanceof MyPostsListFragment && f.getView() != null
                                && type == (int) ReflectionHelpers.getField(f, "type")) {
                            page[0] = f.getView();
                        }
                    }
                    return page[0] != null;
                });
                return page[0];
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void auditorApprovesGradesSearchesAndDeletesAPost() throws Exception {
        // her own post, waiting for review
        StoreMessages.call("/communityPost/addPost", "{\"phone\":\"" + StandIn.DEMO_PHONE
                + "\",\"title\":\"我的补水日记\",\"picList\":\"/img/post-1a.png\",\"type\":1}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_container)).check(R.id.tab_mine);
        StandIn.idleUntil(() -> main.findViewById(R.id.postsClick) != null);
        main.findViewById(R.id.postsClick).performClick();
        MyPostsActivity my = next(main, MyPostsActivity.class);

        rowIn(tab(my, "待审核的"), "我的补水日记").findViewById(R.id.menuIv).performClick();
        popupClick("允许");
        StandIn.idleUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.reachable(my.findViewById(R.id.address)));
        String header = String.join(" ", StandIn.texts(my.getWindow().getDecorView()));
        assertTrue(header, header.startsWith("体验用户 关注 0 粉丝 1 暂无位置 我发布的")); // each count after its label; the header, then the tabs

        View root = tab(my, "评级置顶");
        View row = rowIn(root, "今日穿搭");
        // the search and menu controls show their worded pictures
        assertTrue(my.findViewById(R.id.searchIv).isShown() && row.findViewById(R.id.menuIv).isShown());
        assertEquals(R.drawable.word_search, shadowOf(((ImageView) my.findViewById(R.id.searchIv)).getDrawable()).getCreatedFromResId());
        assertEquals(my.findViewById(R.id.backIv).getTop(), my.findViewById(R.id.searchIv).getTop()); // on back's row, at its end
        assertEquals(R.drawable.word_more, shadowOf(((ImageView) row.findViewById(R.id.menuIv)).getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.menuIv).performClick();
        popupClick("评级");
        StandIn.idleUntil(() -> shown(my.getSupportFragmentManager(), SelectListDialog.class) != null);
        ViewGroup grades = shown(my.getSupportFragmentManager(), SelectListDialog.class).getView().findViewById(R.id.linearLayout);
        assertEquals("[帖子评级, 5, 4, 3, 2, 1]", StandIn.texts(grades.getRootView()).toString());
        grades.getChildAt(0).performClick();
        StandIn.idleUntil(() -> "评级：5".equals(((TextView) rowIn(root, "今日穿搭").findViewById(R.id.status)).getText().toString()));

        my.findViewById(R.id.searchIv).performClick();
        SearchPostsActivity search = next(my, SearchPostsActivity.class);
        assertTrue(search.findViewById(R.id.search).getTop() < search.findViewById(R.id.backIv).getBottom()); // back, box and 搜索 on one row
        ((TextView) search.findViewById(R.id.searchInput)).setText("补水日记");
        search.findViewById(R.id.search).performClick();
        // pinned from the search, her post shows 置顶 there and among her own
        rowIn(search.getWindow().getDecorView(), "我的补水日记").findViewById(R.id.menuIv).performClick();
        popupClick("置顶");
        StandIn.idleUntil(() -> shown(search.getSupportFragmentManager(), InputTextDialog.class) != null);
        View pin = shown(search.getSupportFragmentManager(), InputTextDialog.class).getView();
        assertEquals("[置顶天数, 1, 置顶, 取消]", StandIn.texts(pin).toString()); // the days box, then its buttons
        pin.findViewById(R.id.dialog_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(rowIn(search.getWindow().getDecorView(), "我的补水日记")).contains("置顶")));
        assertTrue(StandIn.texts(search.getWindow().getDecorView()).toString(), !StandIn.texts(search.getWindow().getDecorView()).contains("今日穿搭"));
        assertEquals("[补水日记, 搜索]", StandIn.texts(search.getWindow().getDecorView()).subList(0, 2).toString()); // the box above the results
        View results = search.findViewById(R.id.swipeRefreshLayout);
        assertEquals(((View) results.getParent()).getHeight(), results.getBottom()); // the results reach the bottom, no stray 赞 under them

        // approved, her post offers only 删除 among her own, and goes
        main.findViewById(R.id.postsClick).performClick();
        MyPostsActivity again = next(main, MyPostsActivity.class);
        View mine = rowIn(tab(again, "我发布的"), "我的补水日记");
        assertTrue(StandIn.texts(mine).toString(), StandIn.texts(mine).contains("置顶"));
        mine.findViewById(R.id.menuIv).performClick();
        assertEquals("[删除]", popupClick("删除").toString());
        StandIn.idleUntil(() -> shown(again.getSupportFragmentManager(), OkDialogIOS.class) != null);
        shown(again.getSupportFragmentManager(), OkDialogIOS.class).getView().findViewById(R.id.dialog_ok).performClick();
        assertTrue(StandIn.idleUntil(() -> "已删除该帖子".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Left before the profile arrives: it is kept, and drawn on no gone screen. */
    @Test
    public void aProfileArrivingAfterTheScreenIsLeftIsKeptWithoutDrawing() {
        ActivityController<MyPostsActivity> my;
        synchronized (BaseNetwork.class) { // the request waits for the app's http client until the user has left
            my = Robolectric.buildActivity(MyPostsActivity.class).setup();
            my.get().finish();
            my.pause().stop().destroy();
        }
        PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(StandIn.idleUntil(() -> prefs.getUserData().contains("体验用户")));
    }

    /** Turned while the grades are offered: the remade screen shows no grade box that has lost its grades. */
    @Test
    public void aGradeBoxRemadeByATurnIsClosed() {
        ActivityController<MyPostsActivity> my = Robolectric.buildActivity(MyPostsActivity.class).setup();
        rowIn(tab(my.get(), "评级置顶"), "今日穿搭").findViewById(R.id.menuIv).performClick();
        popupClick("评级");
        assertTrue(StandIn.idleUntil(() -> shown(my.get().getSupportFragmentManager(), SelectListDialog.class) != null));
        my.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shown(my.get().getSupportFragmentManager(), SelectListDialog.class));
    }

    /** Turned while the pin days are asked: the remade screen shows no days box whose 置顶 would pin nothing. */
    @Test
    public void aDaysBoxRemadeByATurnIsClosed() {
        ActivityController<MyPostsActivity> my = Robolectric.buildActivity(MyPostsActivity.class).setup();
        rowIn(tab(my.get(), "评级置顶"), "今日穿搭").findViewById(R.id.menuIv).performClick();
        popupClick("置顶");
        assertTrue(StandIn.idleUntil(() -> shown(my.get().getSupportFragmentManager(), InputTextDialog.class) != null));
        my.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(null, shown(my.get().getSupportFragmentManager(), InputTextDialog.class));
    }
}
