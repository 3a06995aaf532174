/*
 * Exercises the discovery tab of the main screen under Robolectric. startMain runs the welcome
 * screen, follows the intent it starts into MainActivity, and discovery pulls the fragment out of
 * its fragment manager. startMainInNanjing grants location permissions and logs in the demo user,
 * waits for the default city's weather, then simulates a GPS fix and waits until the fragment's
 * private info field names 南京市. The first test, with NanjingGeocoder shadowing Geocoder, checks
 * the header weather, switching city through a number-picker dialog, toggling a like, and the
 * advert's link. The second checks that a logged-out user gets an empty feed and weather, and that
 * header entries lead to login.
 */
package com.selnelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.PostsItem;
import com.selnelor.entity.WeatherData;
import com.selnelor.manager.BDLocationManager;
import com.selnelor.ui.activity.LoginActivity_1;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.WebViewActivity;
import com.selnelor.ui.activity.WelcomeActivity;
import com.selnelor.utils.UrlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The discovery feed of a logged-in user, located through the Baidu stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryFragmentTest {

    /**
     * Runs before each test: resets the app through StandIn, then clears BDLocationManager's
     * static instance field by reflection so that no object left by an earlier test in the same
     * JVM is reused.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.freshApp();
        Field f = BDLocationManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        // The first null is the receiver, which is ignored for a static field; the second is the
        // value stored.
        f.set(null, null);
    }

    /** The launcher, then the main screen it opens. */
    public static MainActivity startMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's clock by four seconds so work the welcome screen posted
        // within that delay runs and starts its next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Pops the intent the welcome screen started; building MainActivity from it gives the main
        // screen the same extras it would get on a device.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Returns the first DiscoveryFragment attached to the main screen's support fragment manager;
     * the AssertionError fails the calling test when there is none.
     */
    public static DiscoveryFragment discovery(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DiscoveryFragment) {
                return (DiscoveryFragment) f;
            }
        }
        throw new AssertionError("no DiscoveryFragment");
    }

    /**
     * Main screen of the demo user on the default city, then, as on a device once its weather is
     * in, the fix in Nanjing and its weather.
     */
    public static MainActivity startMainInNanjing() {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions are granted before the main screen starts so its location request is not
        // refused.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        MainActivity main = startMain();
        DiscoveryFragment discovery = discovery(main);
        // Waits until the forecast list exists and holds items, so the fix below arrives only
        // after the default city's weather is in.
        assertTrue(StandIn.idleUntil(() -> discovery.findViewById(R.id.weatherRecyclerView) != null
                && ((RecyclerView) discovery.findViewById(R.id.weatherRecyclerView)).getAdapter().getItemCount() > 0));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        fix.setTime(System.currentTimeMillis());
        // Delivers the fix to the listeners registered on the application's LocationManager.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Reads the fragment's private info field on each poll; the wait ends once its cityName
        // becomes 南京市.
        assertTrue(StandIn.idleUntil(() -> "南京市".equals(((WeatherData) ReflectionHelpers.getField(discovery, "info")).cityName)));
        return main;
    }

    /** The device's geocoder: every fix lies in Nanjing. */
    @Implements(Geocoder.class)
    public static class NanjingGeocoder {
        /**
         * Reports a geocoder as available, so code that checks Geocoder.isPresent goes on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults: every call returns a list of exactly one Nanjing
         * address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address nanjing = new Address(Locale.CHINA);
            nanjing.setAdminArea("江苏省");
            nanjing.setLocality("南京市");
            nanjing.setAddressLine(0, "江苏省南京市玄武区");
            return Collections.singletonList(nanjing);
        }
    }

    /**
     * Scrolls the position into view and idles 100 ms so its holder is bound; if the holder is
     * still not laid out, findViewHolderForAdapterPosition returns null and the call fails with a
     * NullPointerException.
     */
    public static View item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    @Config(shadows = NanjingGeocoder.class)
    public void feedLoadsForTheLocatedCityAndALikeCounts() {
        MainActivity main = startMainInNanjing();
        DiscoveryFragment discovery = discovery(main);
        RecyclerView list = discovery.findViewById(R.id.recyclerView);
        // Waits for at least three posts and for the header's city text to read 南京市.
        assertTrue(StandIn.idleUntil(() -> feed(list).size() >= 3
                && "南京市".equals(((TextView) discovery.findViewById(R.id.city)).getText().toString())));
        // the header shows Nanjing's today, the forecast row its next day
        List<WeatherData.SevenDayWeather> days = ((WeatherData) ReflectionHelpers.getField(discovery, "info")).getSevenWeatherListData();
        // Adapter position 0 is the header; posts follow from position 1.
        View header = item(list, 0);
        WeatherData.SevenDayWeather today = days.get(0);
        // The first three header texts are the date, the range built as low then high (tem_l 10
        // and tem_h 18 read "10 ~ 18"), and the weather.
        assertEquals(Arrays.asList(today.getDate(), today.getTem_l() + " ~ " + today.getTem_h(), today.getWea()),
                StandIn.texts(header).subList(0, 3));
        // the city picker's control by the city, then its temperature with its unit
        List<String> shown = StandIn.texts(header);
        assertEquals(Arrays.asList("切换城市", "南京市", ((WeatherData) ReflectionHelpers.getField(discovery, "info")).getTemperature(), "℃"),
                shown.subList(shown.size() - 4, shown.size()));
        RecyclerView forecast = header.findViewById(R.id.weatherRecyclerView);
        // The forecast row's first child carries days.get(1), the day after the header's.
        assertEquals(days.get(1).getDate(), StandIn.texts(forecast.getChildAt(0)).get(0));
        for (View over : new View[]{header.findViewById(R.id.dateText), forecast.getChildAt(0).findViewById(R.id.dateText)}) {
            // Luminance above 0.5 means a light text colour.
            assertTrue(android.graphics.Color.luminance(((TextView) over).getCurrentTextColor()) > 0.5f); // light on the sky, day or night
        }

        // the user picks 上海市: the home tab shows that one city
        header.findViewById(R.id.dateView).performClick();
        // Waits for a dialog whose texts include 确定, meaning the picker has opened.
        assertTrue(StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && StandIn.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定")));
        // The dialog content's first child is the picker layout; its second child holds the
        // province NumberPicker as child 0.
        ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        NumberPicker province = (NumberPicker) ((ViewGroup) picker.getChildAt(1)).getChildAt(0);
        province.setValue(1);
        // NumberPicker.setValue does not notify the listener, so the change from 0 to 1 is
        // delivered by hand.
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 1);
        assertTrue(StandIn.click(picker, "确定"));
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(discovery.getView()).contains("上海市")));
        // The message of this assert is the list of texts shown, printed on failure.
        assertTrue(StandIn.texts(discovery.getView()).toString(), !StandIn.texts(discovery.getView()).contains("深圳（默认）"));

        // 小艾's post (other tests may have liked it or posted newer ones): a like counts once, a
        // second tap takes it back
        int at = 1;
        // at starts at 1 because feed index at - 1 sits at adapter position at, behind the header;
        // if no post has this title, get throws IndexOutOfBoundsException.
        while (!"今日穿搭".equals(feed(list).get(at - 1).getTitle())) {
            at++;
        }
        // Comparing from Integer.valueOf(1) makes a null getIfPraise read as not liked.
        boolean liked = Integer.valueOf(1).equals(feed(list).get(at - 1).getIfPraise());
        View post = item(list, at);
        // no idle menu square on the row; the post button shows its worded picture
        assertTrue(!post.findViewById(R.id.menuIv).isShown());
        assertEquals(R.drawable.word_post, shadowOf(((ImageView) main.findViewById(R.id.fab)).getDrawable()).getCreatedFromResId());
        TextView count = post.findViewById(R.id.zanCount);
        int likes = Integer.parseInt(count.getText().toString());
        assertEquals(Arrays.asList("赞", String.valueOf(likes)), StandIn.texts(post.findViewById(R.id.zanView))); // the like reads 赞 by its count
        post.findViewById(R.id.zanView).performClick();
        // One tap moves the count by one away from the starting state: 5 likes and not liked
        // expects 6, liked expects 4.
        String once = String.valueOf(liked ? likes - 1 : likes + 1);
        assertTrue(StandIn.idleUntil(() -> once.equals(count.getText().toString())));
        assertEquals(!liked, ((ImageView) post.findViewById(R.id.zan)).getColorFilter() != null); // red once liked, grey when not
        post.findViewById(R.id.zanView).performClick();
        // The second tap must restore the original count.
        assertTrue(StandIn.idleUntil(() -> String.valueOf(likes).equals(count.getText().toString())));

        // the advert after the posts opens its link
        View advert = item(list, feed(list).size());
        assertEquals("[广告]", ((TextView) advert.findViewById(R.id.isTop)).getText().toString());
        assertTrue(StandIn.idleUntil(() -> ((ImageView) advert.findViewById(R.id.icon)).getDrawable() != null)); // its picture shows
        advert.findViewById(R.id.cardView).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlUtils.getRootUrl() + "/H5/advert/1.html?a=1", web.getStringExtra("second_parmas"));
    }

    /**
     * The cast is unchecked because the adapter's generic type is erased at runtime.
     */
    @SuppressWarnings("unchecked")
    private static List<PostsItem> feed(RecyclerView list) {
        return ((BaseQuickAdapter<PostsItem, ?>) list.getAdapter()).getData();
    }

    @Test
    public void aLoggedOutUserGetsNoFeedNorWeatherAndEntriesAskForLogin() {
        MainActivity main = startMain();
        DiscoveryFragment discovery = discovery(main);
        RecyclerView list = discovery.findViewById(R.id.recyclerView);
        // Nothing signals that loading has ended, so the test idles through two seconds of wall
        // time before checking.
        long end = System.currentTimeMillis() + 2000;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty());
        View header = item(list, 0);
        assertEquals(0, ((RecyclerView) header.findViewById(R.id.weatherRecyclerView)).getAdapter().getItemCount());
        // Drains every started intent, so those the main screen launched itself are not taken for
        // the entries' login.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the main screen's own login prompt
        }
        for (int entry : new int[]{R.id.todayWeather, R.id.chaoda, R.id.xingzuo, R.id.shuzinengliang}) {
            // Each header entry is tapped in turn, and StandIn.started must find LoginActivity_1
            // started.
            header.findViewById(entry).performClick();
            StandIn.started(LoginActivity_1.class);
        }
        // the tab bar's centre control (it opens 首页) reads as home: a house
        assertEquals(R.drawable.icon_main_center_home, shadowOf(((ImageView) main.findViewById(R.id.image_center)).getDrawable()).getCreatedFromResId());
    }
}
