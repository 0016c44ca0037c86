/*
 * Builds an activity whose content is a 100 by 100 view, hands that view, a 50 ms period and a
 * listener to c, and then moves the main looper's clock forward. It checks which visibility values
 * reach the listener and when they stop coming.
 */
package com.startapp.sdk.adsbase.j;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VisibilityPollerTest {
    private static void waitMillis(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void pollsWhileListenerAgreesAndStopsOnFalseOrStop() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        // Runs the posted layout work at the current clock, so the view is attached and laid out
        // before c is built.
        waitMillis(0);

        List<Boolean> seen = new ArrayList<>();
        new c(view, 50, visible -> {
            seen.add(visible);
            // The listener returns true for its first two calls and false from the third on, so
            // the full list ends at three values.
            return seen.size() < 3;
        });
        waitMillis(100);
        assertEquals(Arrays.asList(true), seen);
        view.setVisibility(View.GONE);
        waitMillis(1000);
        assertEquals(Arrays.asList(true, false, false), seen);

        List<Boolean> stopped = new ArrayList<>();
        // The view is still gone from the first part, so each call here records false. List.add
        // always returns true, so the single value expected rests on the call to a() that follows.
        c poller = new c(view, 50, stopped::add);
        waitMillis(100);
        poller.a();
        waitMillis(1000);
        assertEquals(Arrays.asList(false), stopped);
    }
}
