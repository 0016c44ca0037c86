/*
 * Routes the user from an entry screen to MainActivity or SecondActivity based on two checks:
 * whether an accessibility service from this app's package is enabled, and, on API 23 and above,
 * whether the system alert window app-op is allowed. The overlay result is cached in a field, set
 * in onCreate and refreshed in every onResume, while the accessibility check runs fresh each time
 * it is needed. In onCreate, Init must run before Resize, because Resize sets layout params on the
 * views that Init looks up.
 */
package maa.language.snaptranslator;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.List;

public class FirstActivity extends Activity
{
    /**
     * Cached overlay permission result, read by onCreate and by the click handler, and overwritten
     * before each read.
     */
    private boolean        overlayEnable = false;
    private SharedPreferences sharedPreferences;
    private AppOpsManager mAppOpsManager;
    ImageView btn_start,text,logo;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);


        sharedPreferences= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mAppOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            // checkOpNoThrow reports a mode instead of throwing, and only MODE_ALLOWED counts as
            // enabled, so MODE_DEFAULT or MODE_IGNORED leave the flag false.
            int mode = mAppOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), getPackageName());
            overlayEnable = mode == AppOpsManager.MODE_ALLOWED;

        }
        else
        {
            // Below API 23 the overlay permission is granted at install time, so it is treated as
            // always enabled.
            overlayEnable = true;
        }

        // Order matters: Resize would dereference null views if Init had not run first.
        Init();
        Resize();

        // Forwards to MainActivity at once when both conditions hold; this activity is not
        // finished, so it stays underneath in the back stack.
        if(isAccessibilityEnabled(getApplicationContext()))
        {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if (overlayEnable)
                {
                    startActivity(new Intent(FirstActivity.this,MainActivity.class));
                }
            }
            else
            {
                startActivity(new Intent(FirstActivity.this,MainActivity.class));
            }
        }
        // Opens MainActivity without finishing only when accessibility is enabled and either the
        // API level is below 23 or overlay is allowed; every other case opens SecondActivity with
        // CLEAR_TOP|SINGLE_TOP and finishes this screen.
        btn_start.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Re-queried on each click so a service enabled in the meantime is seen.
                if(!isAccessibilityEnabled(getApplicationContext()))
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (!overlayEnable)
                        {
                            Intent intent1 = new Intent(FirstActivity.this, SecondActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent1);
                            finish();
                        }
                        else
                        {
                            Intent intent1 = new Intent(FirstActivity.this, SecondActivity.class);
                            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent1);
                            finish();

                        }
                    }
                    else
                    {
                        Intent intent1 = new Intent(FirstActivity.this, SecondActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent1);
                        finish();
                    }

                }
                else
                {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    {
                        if (!overlayEnable)
                        {
                            Intent intent = new Intent(FirstActivity.this, SecondActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            // overlayEnable here reflects the value refreshed by the most recent
                            // onResume.
                            startActivity(new Intent(FirstActivity.this, MainActivity.class));
                        }
                    }
                    else
                    {
                        startActivity(new Intent(FirstActivity.this, MainActivity.class));
                    }
                }
            }
        });
    }

    private void Init()
    {
        btn_start= findViewById(R.id.btn_start);
        text= findViewById(R.id.text);
        logo= findViewById(R.id.logo);

    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // Repeating the check on resume lets a permission granted in system settings take effect
        // when the user returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            mAppOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = mAppOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), getPackageName());
            overlayEnable = mode == AppOpsManager.MODE_ALLOWED;

        }
        else
        {
            overlayEnable = true;
        }
    }

    // Scales the views relative to a 1080x1920 design layout
    private void Resize()
    {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        // Multiplies before dividing so integer truncation happens once; for example, on a
        // 720x1280 screen the button is 720*900/1080 = 600 wide and 1280*206/1920 = 137 high.
        LinearLayout.LayoutParams rl_start  = new LinearLayout.LayoutParams(width * 900 / 1080, height * 206 / 1920);
        rl_start.gravity    = Gravity.CENTER;
        btn_start.setLayoutParams(rl_start);

        LinearLayout.LayoutParams         rl_text   = new LinearLayout.LayoutParams(width * 823 / 1080,  height * 96 / 1920);
        text.setLayoutParams(rl_text);
        // The logo spans the full width and 1296/1920, or 67.5%, of the height, e.g. 864 px on a
        // 1280 px tall screen.
        LinearLayout.LayoutParams         rl_logo   = new LinearLayout.LayoutParams(width * 1080 / 1080,  height * 1296 / 1920);
        logo.setLayoutParams(rl_logo);

    }
    public static boolean isAccessibilityEnabled(Context context)
    {
        final AccessibilityManager accessibilityManager = ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        // Services of all feedback types are listed. An empty list returns false.
        List<AccessibilityServiceInfo> enabledAccessibilityServiceList = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        // Returns true on the first enabled service that matches, so the order of services does
        // not matter.
        Iterator<AccessibilityServiceInfo> listIterator = enabledAccessibilityServiceList.iterator();
        while (listIterator.hasNext())
        {
            final String id = listIterator.next().getId();
            // The match is a substring test on the service id, so any enabled service whose id
            // contains this package name counts.
            if (id.contains(context.getPackageName()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so Back leaves the app instead of revealing an earlier screen.
        finishAffinity();
    }
}
