// Stand-in for the Google Mobile Ads banner view: no ad network exists here, so a requested ad never arrives.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /** Records the request in the log (tag "Ads"); the banner stays empty. */
    public void loadAd(AdRequest request) {
        loading = true;
        Log.i("Ads", "banner request " + adUnitId + " " + adSize.getWidth() + "x" + adSize.getHeight());
    }

    public boolean isLoading() {
        return loading;
    }
}
