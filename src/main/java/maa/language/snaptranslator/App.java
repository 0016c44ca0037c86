package maa.language.snaptranslator;

import android.app.Application;

/**
 * The app's Application: creates the app-open ad manager once per process.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        new AppOpenManager(this);
    }
}
