package com.selnelor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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
        StandIn.locatedAt(32.06, 118.79);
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
