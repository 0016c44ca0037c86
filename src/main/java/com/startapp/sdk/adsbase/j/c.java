package com.startapp.sdk.adsbase.j;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.lang.ref.WeakReference;

public final class c {

    /**
     * A listener to receive updates on the "is view visible" state.
     */
    public interface a {

        /**
         * @param isViewVisible	Whether the view is considered visible for the given threshold.
         *
         * @return True if polling should continue, false if polling should be stopped.
         */
        boolean onUpdate(boolean isViewVisible);
    }

    /**
     * A weak reference keeps pending polls from holding the view. Once the view is collected, null
     * is passed to the check.
     */
    private final WeakReference<View> b;
    private final int c;
    private final Handler a = new Handler(Looper.getMainLooper());

    /**
     * Constructor.
     *
     * @param view                  The view to check.
     * @param visibilityThreshold   The threshold passed to the visibility check.
     * @param listener				The listener for the update events.
     */
    public c(View view, int visibilityThreshold, a listener) {
        this.b = new WeakReference<View>(view);
        this.c = visibilityThreshold;

        // The check runs on the main thread every 100 ms, first 100 ms after construction. It
        // continues only while the listener returns true.
        a.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener.onUpdate(com.startapp.sdk.adsbase.j.a.a(b.get(), c))) {
                    a.postDelayed(this, 100);
                }
            }
        }, 100);
    }

    /**
     * Stop the update checker.
     */
    public final void a() {
        // This handler belongs to this instance alone, so clearing it stops only this poller.
        a.removeCallbacksAndMessages(null);
    }
}
