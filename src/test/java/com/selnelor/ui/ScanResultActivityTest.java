/*
 * Checks that ScanResultActivity, given a scanned login link, finishes at once when the link has
 * no '?' before its pairs or has too few '&'-separated pairs.
 */
package com.selnelor.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.selnelor.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page a scanned code opens: a device-login link it can't read closes it. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultActivityTest {

    @Before
    public void setUp() {
        StandIn.freshApp();
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
    }

    @Test
    public void aLoginLinkWithoutItsQueryOrWithTooFewPairsClosesThePage() {
        // The first link has no '?'. In the second, "clientId=c1,pushType=1" stays a single pair,
        // so only two pairs are found.
        for (String scanned : new String[]{"http://shop.example/scan/storeId=2&clientId=c1&pushType=1",
                "http://shop.example/scan?storeId=2&clientId=c1,pushType=1"}) {
            ScanResultActivity page = Robolectric.buildActivity(ScanResultActivity.class,
                    new Intent().putExtra(ScanResultActivity.PARAM_RESULT, scanned)).setup().get();
            assertTrue(scanned, page.isFinishing());
        }
    }
}
