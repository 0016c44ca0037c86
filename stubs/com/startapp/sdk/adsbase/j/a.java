// Stand-in for the ad SDK's view visibility check.
package com.startapp.sdk.adsbase.j;

import android.graphics.Rect;
import android.view.View;

public final class a {
    private a() {
    }

    /**
     * Whether the view is shown, attached to a window, and at least the given percentage of its area is on
     * screen.
     */
    public static boolean a(View view, int percent) {
        if (view == null || !view.isShown() || !view.isAttachedToWindow()) {
            return false;
        }
        long area = (long) view.getWidth() * view.getHeight();
        Rect visible = new Rect();
        if (area <= 0 || !view.getGlobalVisibleRect(visible)) {
            return false;
        }
        return (long) visible.width() * visible.height() * 100 >= area * percent;
    }
}
