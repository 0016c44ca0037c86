package maa.language.snaptranslator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

/**
 * Permission screen: sends the user to the accessibility settings and to the overlay permission,
 * and goes on to MainActivity once both are granted.
 */
public class SecondActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);

        findViewById(R.id.btn_accessibility).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            }
        });
        findViewById(R.id.btn_overlay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Checked on every resume, since the user grants both in Settings and comes back here.
        // Below M the overlay permission is granted at install.
        if (FirstActivity.isAccessibilityEnabled(getApplicationContext())
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(getApplicationContext())))
        {
            startActivity(new Intent(SecondActivity.this, MainActivity.class));
            finish();
        }
    }
}
