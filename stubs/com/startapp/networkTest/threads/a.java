// Stand-in for the network test SDK's thread pool: one background thread.
package com.startapp.networkTest.threads;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class a {
    private static final a a = new a();

    private final ExecutorService b = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "networkTest");
        thread.setDaemon(true);
        return thread;
    });

    private a() {
    }

    public static a a() {
        return a;
    }

    public final ExecutorService b() {
        return b;
    }
}
