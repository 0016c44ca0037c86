package com.iab.omid.library.startapp.b;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;

/**
 * Tracks whether the screen is off and forwards the state to the ad sessions.
 */
public final class b {
    @SuppressLint("StaticFieldLeak")
    private static b a = new b();

    private Context b;
    private BroadcastReceiver c;
    boolean d;
    // true while the screen is off
    boolean e;
    a f;

    public interface a {
        /**
         * Called when the screen state changes while the receiver is registered.
         *
         * @param active True while the screen is not off
         */
        void a(boolean active);
    }

    private b() {
    }

    /**
     * Gets the singleton instance of this class.
     */
    public static b a() {
        return a;
    }

    /**
     * Registers for screen broadcasts and pushes the current state to all ad sessions.
     */
    public final void b() {
        // The receiver only records the screen state; the state is pushed to sessions and the
        // listener only while d is true, so events that arrive after c() leave nothing to clean
        // up.
        c = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean screenOff;
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        screenOff = true;
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        screenOff = false;
                        break;
                    // Unlocking counts as screen on, just like ACTION_SCREEN_ON.
                    case Intent.ACTION_USER_PRESENT:
                        screenOff = false;
                        break;
                    default:
                        return;
                }
                // Only a real change is forwarded, and only while registered
                if (e != screenOff) {
                    e = screenOff;
                    if (d) {
                        e();
                        if (f != null) {
                            f.a(d());
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // b is null until a(Context) has been called, so a(Context) must come before b().
        b.registerReceiver(c, filter);
        // d must be true before e() runs, because the receiver forwards changes only while d is
        // set.
        d = true;
        e();
    }

    /**
     * Unregisters the screen receiver and resets the state.
     */
    public final void c() {
        // If c() runs without an earlier b(), or before a context is set, it skips unregistering
        // but still resets the flags below.
        if (b != null && c != null) {
            b.unregisterReceiver(c);
            c = null;
        }
        // With e reset to false, d() reports active again. The listener is dropped, so a later b()
        // needs a new a(a) call to be notified.
        d = false;
        e = false;
        f = null;
    }

    /**
     * Pushes the current screen state to every registered ad session.
     */
    final void e() {
        boolean active = d();
        for (com.iab.omid.library.startapp.adsession.b session : com.iab.omid.library.startapp.b.a.a().b()) {
            session.e().a(active);
        }
    }

    /**
     * Only the application context is kept, so the static singleton never holds an Activity.
     */
    public final void a(@NonNull Context context) {
        this.b = context.getApplicationContext();
    }

    public final void a(a listener) {
        this.f = listener;
    }

    /**
     * This returns true until the first screen-off broadcast arrives.
     */
    public final boolean d() {
        return !e;
    }
}
