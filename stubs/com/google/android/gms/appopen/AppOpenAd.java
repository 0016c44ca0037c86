// Stand-in for the Google Mobile Ads app-open ad: no ad network exists here, so every load fails.
package com.google.android.gms.appopen;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public abstract static class AppOpenAdLoadCallback {
        public void onAdLoaded(AppOpenAd ad) {
        }

        public void onAdFailedToLoad(LoadAdError error) {
        }
    }

    /** Records the request in the log (tag "Ads") and reports that no ad came. */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        Log.i("Ads", "app open request " + adUnitId);
        callback.onAdFailedToLoad(new LoadAdError("No ad network"));
    }
}
