// Stand-in for the OM SDK's ad session (no ad measurement service here): it keeps the screen state pushed to it.
package com.iab.omid.library.startapp.adsession;

public final class b {
    private final a a = new a();

    /**
     * The publisher that takes this session's state.
     */
    public final a e() {
        return a;
    }

    public static final class a {
        /** The last screen state pushed to the session; null until the first push. */
        public Boolean a;

        public final void a(boolean active) {
            this.a = active;
        }
    }
}
