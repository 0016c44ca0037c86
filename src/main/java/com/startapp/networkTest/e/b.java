package com.startapp.networkTest.e;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import com.iab.omid.library.startapp.b_2;
import com.startapp.networkTest.c_2;
import com.startapp.networkTest.data.TimeInfo;
import com.startapp.networkTest.enums.TimeSources;

import java.util.TimeZone;

/**
 * The clock prefers a GPS fix that is newer than the last NTP sync, then NTP, then device time.
 * f/g hold the elapsed-realtime and time of the NTP sync, and h/i hold the same for the GPS fix. b
 * marks a sync as running, c marks NTP as synced, d marks that a GPS fix is present, and e holds
 * the elapsed-realtime of the last failed query.
 */
public class b {
    private static final String a = b.class.getSimpleName();

    private boolean b = false;
    private boolean c = false;
    private boolean d = false;

    /**
     * -1 means never set. With f at -1, any GPS fix counts as newer than NTP.
     */
    private long f = -1;
    private long g = -1;
    private long h = -1;
    private long i = -1;
    private long e;

    private com.startapp.networkTest.e.a j = new com.startapp.networkTest.e.a();

    public b() {
        if(c_2.d().w())
            d();
    }

    private void d() {
        // executeOnExecutor exists only from Honeycomb on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            new a().execute();
        } else {
            new a().executeOnExecutor(com.startapp.networkTest.threads.a.a().b());
        }
    }

    /**
     * A new sync starts only if none is running and at least 30 s have passed since the last
     * failed query. Example: a failure at 100000 ms allows a retry after 130000 ms. e starts at 0,
     * so the first attempt needs more than 30 s of uptime.
     */
    private void e() {
        if(c_2.d().w() && !b) {
            if(SystemClock.elapsedRealtime() - e > 30000L) {
                d();
            }
        }
    }

    /**
     * This returns a snapshot and may start an NTP sync as a side effect. On the device-time path,
     * DeviceDriftMillis and MillisSinceLastSync are left unset.
     */
    public static TimeInfo a() {
        b timeClock = c_2.b();

        TimeInfo timeInfo = new TimeInfo();
        timeInfo.IsSynced = (timeClock.c || timeClock.d);

        long time;
        // The estimate adds monotonic elapsed time to the reference time, so changes to the device
        // clock do not affect it.
        if(timeClock.d && timeClock.h > timeClock.f) {
            // Use GPS time
            time = timeClock.i + (SystemClock.elapsedRealtime() - timeClock.h);
            // A positive drift means the device clock is ahead.
            timeInfo.DeviceDriftMillis =
                    System.currentTimeMillis() - time;
            timeInfo.MillisSinceLastSync = time - timeClock.i;
            timeInfo.TimeSource = TimeSources.GPS;

            // 28800000 ms = 8 h.
            if(SystemClock.elapsedRealtime() - timeClock.f > 28800000L) {
                // Kick off new NTP sync task when the last NTP sync is older than 8 hours
                timeClock.e();
            }
        } else if(timeClock.c) {
            // Use NTP time
            if(SystemClock.elapsedRealtime() - timeClock.f > 28800000L) {
                // Kick off new NTP sync task
                timeClock.e();
            }
            // Example: g=1000000, f=50000, elapsed now 80000 gives 1030000.
            time = timeClock.g + (SystemClock.elapsedRealtime() - timeClock.f);
            timeInfo.DeviceDriftMillis = System.currentTimeMillis() - time;
            timeInfo.MillisSinceLastSync = time - timeClock.g;
            timeInfo.TimeSource = TimeSources.NTP;
        } else {
            // Try to sync with NTP
            timeClock.e();
            // Use device time.
            time = System.currentTimeMillis();
            timeInfo.TimeSource = TimeSources.Device;
        }

        timeInfo.TimestampTableau = b_2.a(time);
        timeInfo.TimestampDateTime = b_2.b(time);
        // The offset is converted from millis to hours. Example: 19800000 ms gives 5.5.
        timeInfo.TimestampOffset = TimeZone.getDefault().getOffset(time) / 1000.0F / 60.0F / 60.0F;
        timeInfo.TimestampMillis = time;

        com.startapp.sdk.a.b parsedDate = b_2.c(time);
        timeInfo.year = parsedDate.a;
        timeInfo.month = parsedDate.b;
        timeInfo.day = parsedDate.c;
        timeInfo.hour = parsedDate.d;
        timeInfo.minute = parsedDate.e;
        timeInfo.second = parsedDate.f;
        timeInfo.millisecond = parsedDate.g;

        return timeInfo;
    }

    /**
     * This currentTimeMillis behave similar to System.currentTimeMillis.
     * It firstly check if there is recent gps time, then check if there is a ntp time.
     * @return System time or corrected time from gps or ntp
     */
    public static long b(){
        b timeClock = c_2.b();

        if(timeClock.d && timeClock.h > timeClock.f) {
            // Use GPS time
            if(SystemClock.elapsedRealtime() - timeClock.f > 28800000L) {
                // Kick off new NTP sync task when the last NTP sync is older than 8 hours
                timeClock.e();
            }
            return timeClock.i + (SystemClock.elapsedRealtime() - timeClock.h);
        } else if(timeClock.c) {
            // Use NTP time
            if(SystemClock.elapsedRealtime() - timeClock.f > 28800000L) {
                // Kick off new NTP sync task
                timeClock.e();
            }
            return timeClock.g + (SystemClock.elapsedRealtime() - timeClock.f);

        } else {
            // Try to sync with NTP
            timeClock.e();
            // Use device time.
            return System.currentTimeMillis();
        }
    }

    public final void a(Location location) {
        // The fix time is paired with the elapsed-realtime of this call, not with the fix's own
        // timestamp.
        i = location.getTime();
        h = SystemClock.elapsedRealtime();
        d = true;
    }

    /**
     * Fetches the time from the NTP server in the background.
     */
    final class a extends AsyncTask {

        private b a;

        a() {
            a = b.this;
        }

        @Override
        protected final void onPreExecute() {
            // The busy flag is set on the UI thread before the work starts, so e() will not start
            // an overlapping sync. onPostExecute clears it even when the query throws, because the
            // exception is caught.
            a.b = true;
        }

        @Override
        protected final Object doInBackground(Object[] args) {
            return a();
        }

        private Void a() {
            try {
                // Only a false result records the attempt time. An exception or a timestamp
                // outside the window below leaves e and c unchanged.
                if (a.j.a("0.de.pool.ntp.org")) {
                    long time = a.j.a();

                    // Accept only plausible timestamps
                    if (time > 1458564533202L && time < 3468524400000L) {
                        a.f = SystemClock.elapsedRealtime();
                        a.g = time;

                        a.c = true;
                    }
                } else {
                    // keep the timestamp in order to refresh later
                    a.e = SystemClock.elapsedRealtime();
                }
            }
            catch (Exception e){
                // sync failures are ignored
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Object unusedResult) {
            a.b = false;
        }
    }
}
