/*
 * Starts the main screen located in Nanjing, using DiscoveryFragmentTest's setup and geocoder
 * shadow on a 360 by 640 dp screen. It follows today's weather in the discovery header to the
 * forecast page. It checks the header's six-day list, the city passed on, the forecast page's
 * layout and texts, the order of the hourly curve, and the link to ChaoDaActivity. The temperature
 * read from the header is reused to check the forecast page.
 */
package com.selnelor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.entity.WeatherInfo;
import com.selnelor.ui.fragment.DiscoveryFragment;
import com.selnelor.ui.fragment.DiscoveryFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Today's weather in the discovery header opens the forecast of the located city. */
@RunWith(RobolectricTestRunner.class)
public class WeatherInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs the discovery test's setUp on a new instance, so both tests begin from the same
        // prepared state.
        new DiscoveryFragmentTest().setUp();
    }

    @Test
    @Config(shadows = DiscoveryFragmentTest.NanjingGeocoder.class, qualifiers = "w360dp-h640dp")
    public void todaysWeatherOpensTheForecastOfTheLocatedCity() {
        MainActivity main = DiscoveryFragmentTest.startMainInNanjing();
        DiscoveryFragment discovery = DiscoveryFragmentTest.discovery(main);
        RecyclerView list = discovery.findViewById(R.id.recyclerView);
        // Waits for both the located city and the list's data, so that item 0, the header, exists
        // before it is read.
        assertTrue(StandIn.idleUntil(() -> "南京市".equals(((TextView) discovery.findViewById(R.id.city)).getText().toString())
                && !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()));
        View header = DiscoveryFragmentTest.item(list, 0);
        String temperature = ((TextView) header.findViewById(R.id.wendu)).getText().toString();
        // today in the header, the six days after it in the list
        RecyclerView days = header.findViewById(R.id.weatherRecyclerView);
        // Today sits in the header, so the list holds only the six following days.
        assertEquals(6, days.getAdapter().getItemCount());
        // the days' columns stand apart: each text keeps clear of its column's edges
        for (int i = 0; i < days.getChildCount(); i++) {
            ViewGroup day = (ViewGroup) days.getChildAt(i);
            for (int j = 0; j < day.getChildCount(); j++) {
                // Each text must sit strictly inside its day column, with left above 0 and right
                // below the column's width.
                assertTrue(i + " " + j, day.getChildAt(j).getLeft() > 0 && day.getChildAt(j).getRight() < day.getWidth());
            }
        }

        header.findViewById(R.id.todayWeather).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // The tap passes the located city, not a fixed one.
        assertEquals("南京市", next.getStringExtra("city"));
        WeatherInfoActivity weather = Robolectric.buildActivity(WeatherInfoActivity.class, next).setup().get();
        // The forecast counts as loaded once the publish time, ending in 发布, is shown.
        assertTrue(StandIn.idleUntil(() -> ((TextView) weather.findViewById(R.id.time)).getText().toString().endsWith("发布")));
        View back = weather.findViewById(R.id.back), city = weather.findViewById(R.id.city); // one title row, a gap apart
        // The city's top is above the arrow's bottom, so both share a row, and its left lies past
        // the arrow's right edge.
        assertTrue(city.getTop() < back.getBottom() && city.getLeft() > back.getRight());
        List<String> shown = StandIn.texts(weather.getWindow().getDecorView());
        // The advice check inserts the text shown right after 南京市, so it relies on the order of
        // the shown texts.
        assertTrue(shown.toString(), shown.contains("南京市") && shown.contains(temperature + "℃")
                && shown.contains("紫外线    适宜") && shown.contains("南京市今日" + shown.get(shown.indexOf("南京市") + 1) + "，注意ray"));
        // both curves stand on the coloured sky, and the screen still scrolls to its last text
        Rect sky = new Rect();
        Rect curve = new Rect();
        for (int id : new int[]{R.id.dailyForecastView, R.id.hourlyForecastView}) {
            assertTrue(StandIn.reachable(weather.findViewById(id)));
            // The sky rectangle is read again for each curve, after reachable may have scrolled
            // the page.
            weather.findViewById(R.id.dynamicWeatherView).getGlobalVisibleRect(sky);
            weather.findViewById(id).getGlobalVisibleRect(curve);
            assertTrue(sky + " " + curve, sky.contains(curve));
        }
        assertTrue(StandIn.reachable(weather.findViewById(R.id.xuetangDesc)));
        // the hourly curve reads forwards through the day
        List<String> hours = new ArrayList<>();
        // Reads the view's mData field by reflection and collects each item's od21 value.
        for (WeatherInfo.TemCurveItem hour : ReflectionHelpers.<List<WeatherInfo.TemCurveItem>>getField(weather.findViewById(R.id.hourlyForecastView), "mData")) {
            hours.add(hour.od21);
        }
        // Eight three-hour steps, from 00 to 21 in rising order.
        assertEquals(Arrays.asList("00", "03", "06", "09", "12", "15", "18", "21"), hours);

        weather.findViewById(R.id.chaoDaClick).performClick();
        // The last link only has to start ChaoDaActivity.
        StandIn.started(ChaoDaActivity.class);
    }
}
