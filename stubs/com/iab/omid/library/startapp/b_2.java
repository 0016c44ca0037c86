// Stand-in for the SDK's date helper: formats a time in millis and splits it into its parts (device time zone).
package com.iab.omid.library.startapp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class b_2 {
    private b_2() {
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss.SSS".
     */
    public static String a(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(time));
    }

    /**
     * The time as ISO 8601 with its offset, "yyyy-MM-dd'T'HH:mm:ss.SSSZ".
     */
    public static String b(long time) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date(time));
    }

    /**
     * The time's parts; the month counts from 1.
     */
    public static com.startapp.sdk.a.b c(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        com.startapp.sdk.a.b parts = new com.startapp.sdk.a.b();
        parts.a = calendar.get(Calendar.YEAR);
        parts.b = calendar.get(Calendar.MONTH) + 1;
        parts.c = calendar.get(Calendar.DAY_OF_MONTH);
        parts.d = calendar.get(Calendar.HOUR_OF_DAY);
        parts.e = calendar.get(Calendar.MINUTE);
        parts.f = calendar.get(Calendar.SECOND);
        parts.g = calendar.get(Calendar.MILLISECOND);
        return parts;
    }
}
