package com.selnelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.selnelor.R;
import com.selnelor.StandIn;
import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.MineStoreActivity;
import com.selnelor.utils.PrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My stores: each store row, and how far away it lies. */
@RunWith(RobolectricTestRunner.class)
public class NewStoreFragmentTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        // a first start: the chat client is not logged in yet (its login leads on to the location)
        EMClient.getInstance().logout(true, null);
    }

    @Test
    public void aStoreRowShowsHowFarTheStoreIsFromTheUser() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.06);
        fix.setLongitude(118.79);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(StandIn.idleUntil(() -> !PrefManager.getInstance(app).getLocation().isEmpty()));

        MineStoreActivity stores = Robolectric.buildActivity(MineStoreActivity.class).setup().get();
        RecyclerView list = stores.findViewById(R.id.recyclerView);
        assertTrue(StandIn.idleUntil(() -> StandIn.texts(list).contains("丽人美容·人民路店")));
        // the store lies at 32.05, 118.79: 0.01 degrees of latitude south of the user
        TextView distance = list.getChildAt(0).findViewById(R.id.distance);
        assertEquals("1.1km", distance.getText().toString());
    }
}
