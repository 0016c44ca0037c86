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

    /** Takes the banner's size, as a banner does; nothing before a size is set. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(adSize == null ? 0 : (int) (adSize.getWidth() * density), adSize == null ? 0 : (int) (adSize.getHeight() * density));
    }

    public boolean isLoading() {
        return loading;
    }
}
