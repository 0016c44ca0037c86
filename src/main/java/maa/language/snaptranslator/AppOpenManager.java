package maa.language.snaptranslator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.appopen.AppOpenAd;

/**
 * Requests an app-open ad each time the app comes to the foreground. The lifecycle finds
 * AppOpenManager_LifecycleAdapter by its name and calls onStart through it.
 */
public class AppOpenManager implements LifecycleObserver {
    private final App myApplication;

    public AppOpenManager(App myApplication) {
        this.myApplication = myApplication;
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /**
     * Only store installs without the pro flag ask for an ad.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (SplashTransActivity.isFromPlayStore && !SplashTransActivity.isPro) {
            AppOpenAd.load(myApplication, myApplication.getString(R.string.app_open_id),
                    ConsentSDK.getAdRequest(myApplication), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                    });
        }
    }
}
