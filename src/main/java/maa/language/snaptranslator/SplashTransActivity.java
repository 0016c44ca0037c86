package maa.language.snaptranslator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: notes whether the app came from the Play Store, then opens FirstActivity.
 */
public class SplashTransActivity extends Activity
{
    /**
     * Ads are requested only when isFromPlayStore is true and isPro is false. No billing exists
     * here, so isPro stays false.
     */
    public static boolean isFromPlayStore, isPro;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isFromPlayStore = "com.android.vending".equals(getPackageManager().getInstallerPackageName(getPackageName()));
        startActivity(new Intent(SplashTransActivity.this, FirstActivity.class));
        finish();
    }
}
