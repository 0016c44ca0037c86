/*
 * Robolectric test that puts a session into the collection from a.a().b(), hands the application
 * and a listener to the object from b.a(), then sends screen broadcasts and checks the session's
 * e().a flag and the values the listener gets, before and after tracker.c().
 */
package com.iab.omid.library.startapp.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper runs the queued receivers, so each assertion after send sees the
     * broadcast's effect.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenBroadcastsReachSessionsAndListenerOnlyWhileRegistered() {
        com.iab.omid.library.startapp.adsession.b session = new com.iab.omid.library.startapp.adsession.b();
        a.a().b().add(session);
        List<Boolean> heard = new ArrayList<>();
        b tracker = b.a();
        tracker.a(app);
        tracker.a(heard::add);
        tracker.b();
        assertEquals(Boolean.TRUE, session.e().a);

        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(Boolean.FALSE, session.e().a);
        send(Intent.ACTION_SCREEN_OFF); // no change: nothing forwarded
        send(Intent.ACTION_SCREEN_ON);
        send(Intent.ACTION_SCREEN_OFF);
        send(Intent.ACTION_USER_PRESENT);
        // Five broadcasts give four values: the repeated off adds none, and USER_PRESENT gives
        // true after the last off.
        assertEquals(Arrays.asList(false, true, false, true), heard);
        assertEquals(Boolean.TRUE, session.e().a);

        tracker.c();
        send(Intent.ACTION_SCREEN_OFF);
        assertEquals(4, heard.size());
        assertEquals(Boolean.TRUE, session.e().a);
        assertEquals(true, tracker.d());
        a.a().b().remove(session);
    }
}
