/*
 * Tests the launch path. The splash screen records the installer and opens the first screen. The
 * first screen and the permission screen route by the accessibility and overlay grants that
 * TestSupport.grant sets. The two ad screens request ads according to the static flags on
 * SplashTransActivity. next consumes one started intent on each call, so each assertion checks
 * exactly one start. The @After resets isPro because the field is static and outlives a test.
 */
package maa.language.snaptranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** The launcher, the routing by the two grants, the permission screen, and the ads rule. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {
    static final String MAIN = MainActivity.class.getName(), SECOND = SecondActivity.class.getName();

    /** The class of the activity started last, or null. */
    static String next() {
        // getNextStartedActivity removes the intent it returns, so each start is seen once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void launcherNotesTheStoreInstallAndOpensTheFirstScreen() {
        // Two installer names: only the second is expected to set isFromPlayStore, while both must
        // open FirstActivity and finish the splash.
        for (String installer : new String[]{"com.example.store", "com.android.vending"}) {
            TestSupport.context().getPackageManager().setInstallerPackageName(TestSupport.context().getPackageName(), installer);
            Activity splash = Robolectric.buildActivity(SplashTransActivity.class).setup().get();
            assertEquals(installer.equals("com.android.vending"), SplashTransActivity.isFromPlayStore);
            assertFalse(SplashTransActivity.isPro);
            assertEquals(FirstActivity.class.getName(), next());
            assertTrue(splash.isFinishing());
        }
    }

    @Test
    public void firstScreenRoutesByAccessibilityAndOverlay() {
        // All four grant pairs. With both granted, FirstActivity starts MainActivity on its own
        // during setup. Otherwise nothing starts until the start button, which then opens
        // SecondActivity and finishes the first screen.
        for (boolean[] granted : new boolean[][]{{true, true}, {true, false}, {false, true}, {false, false}}) {
            TestSupport.grant(granted[0], granted[1]);
            boolean both = granted[0] && granted[1];
            Activity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
            assertEquals(both ? MAIN : null, next());
            first.findViewById(R.id.btn_start).performClick();
            assertEquals(both ? MAIN : SECOND, next());
            assertEquals(!both, first.isFinishing());
        }
    }

    @Test
    public void permissionScreenSendsToSettingsAndGoesOnOnceBothAreGranted() {
        TestSupport.grant(false, false);
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).setup();
        second.get().findViewById(R.id.btn_accessibility).performClick();
        // The accessibility button opens the system accessibility settings, and the overlay button
        // opens the overlay settings scoped to this package.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        second.get().findViewById(R.id.btn_overlay).performClick();
        Intent overlay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:maa.language.snaptranslator", overlay.getDataString());
        // Each pause and resume re-checks the grants. Only the last pair has both, so only it
        // starts MainActivity, and the screen is finishing after the loop.
        for (boolean[] granted : new boolean[][]{{true, false}, {false, true}, {true, true}}) {
            TestSupport.grant(granted[0], granted[1]);
            second.pause().resume();
            assertEquals(granted[0] && granted[1] ? MAIN : null, next());
        }
        assertTrue(second.get().isFinishing());
    }

    /**
     * The process lifecycle is a singleton for the sandbox: it is started here once and each case takes the app to the
     * foreground (ON_START, before any resume) and back (ON_STOP) through the two ad screens.
     */
    @Test
    public void adsAreRequestedOnlyForStoreInstallsWithoutPro() {
        // Registers the process lifecycle initializer under the app's authority, so the app hears
        // ON_START when the first screen starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "maa.language.snaptranslator.lifecycle-process");
        for (boolean[] flags : new boolean[][]{{true, false}, {false, false}, {true, true}}) {
            SplashTransActivity.isFromPlayStore = flags[0];
            SplashTransActivity.isPro = flags[1];
            // Ads are expected only in the first case, a store install without pro.
            boolean ads = flags[0] && !flags[1];
            ShadowLog.clear();
            ActivityController<TextTranslateActivity> text = Robolectric.buildActivity(TextTranslateActivity.class).create().start();
            // The app open request is seen only through the Ads log tag, which is why the log is
            // cleared each round.
            assertEquals(ads, ShadowLog.getLogsForTag("Ads").stream().anyMatch(l -> l.msg.startsWith("app open request")));
            ActivityController<VoiceTranslateActivity> voice = Robolectric.buildActivity(VoiceTranslateActivity.class).create().start();
            for (Activity screen : new Activity[]{text.get(), voice.get()}) {
                ViewGroup container = screen.findViewById(R.id.ad_view_container);
                // Each screen puts an AdView first in its ad container, and isLoading shows
                // whether a load was asked for.
                assertEquals(ads, ((AdView) container.getChildAt(0)).isLoading());
            }
            // Stopping both screens sends ON_STOP, so the next round comes to the foreground
            // again.
            text.stop();
            voice.stop();
        }
    }

    @After
    public void notPro() {
        // isPro is static, so a value set in a test would carry into later tests in this class.
        SplashTransActivity.isPro = false;
    }
}
