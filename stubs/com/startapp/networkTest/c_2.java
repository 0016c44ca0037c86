// Stand-in for the network test SDK's global holder: its settings and the clock singleton.
package com.startapp.networkTest;

public final class c_2 {
    private static final a a = new a();
    private static com.startapp.networkTest.e.b b;

    private c_2() {
    }

    public static a d() {
        return a;
    }

    /**
     * The clock, created on first use.
     */
    public static synchronized com.startapp.networkTest.e.b b() {
        if (b == null) {
            b = new com.startapp.networkTest.e.b();
        }
        return b;
    }

    /**
     * The settings.
     */
    public static final class a {
        private final boolean a = true;

        /**
         * Whether the clock syncs with NTP.
         */
        public final boolean w() {
            return a;
        }
    }
}
