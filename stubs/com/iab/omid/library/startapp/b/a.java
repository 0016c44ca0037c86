// Stand-in for the OM SDK's registry of ad sessions: holds the sessions that are active.
package com.iab.omid.library.startapp.b;

import java.util.ArrayList;
import java.util.Collection;

public final class a {
    private static final a a = new a();

    private final Collection<com.iab.omid.library.startapp.adsession.b> b = new ArrayList<>();

    private a() {
    }

    public static a a() {
        return a;
    }

    /**
     * The active ad sessions; sessions are added and removed here.
     */
    public final Collection<com.iab.omid.library.startapp.adsession.b> b() {
        return b;
    }
}
