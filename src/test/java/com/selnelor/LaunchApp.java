package com.selnelor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.selnelor.ui.activity.MainActivity;
import com.selnelor.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * What the start command runs: the launcher screen, then the main screen it opens, against the
 * server stand-in whose port LaunchMain passes in standin.port. Saves target/launch-main.png and
 * prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandIn.pointAppAt(Integer.getInteger("standin.port"));
        // the seed's demo account, in the state its login leaves: the feed and weather load only for a user
        StandIn.loggedInAs(StandIn.DEMO_PHONE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        System.out.println("WelcomeActivity opened " + next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        StandIn.idleUntil(() -> StandIn.texts(main.getWindow().getDecorView()).stream().anyMatch(t -> t.contains("℃")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        File png = StandIn.screenshot(main, "launch-main.png");
        System.out.println("screen saved to " + png.getAbsolutePath());
        System.out.println("texts shown:");
        for (String text : StandIn.texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
