package maa.language.snaptranslator;

import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import standin.TranslateServer;

/** Shared test set-up: the stand-in translate server, the two grants, the network, and waiting on tasks. */
final class TestSupport {
    static TranslateServer server;

    /** Starts the stand-in translate server once and points the app's endpoint setting at it. */
    static TranslateServer server() throws Exception {
        if (server == null) {
            server = new TranslateServer(0);
            System.setProperty("translate.endpoint", server.url());
        }
        return server;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Turns this app's accessibility service on and allows the overlay, or takes both back. */
    static void grant(boolean accessibility, boolean overlay) {
        Context context = context();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.callInstanceMethod(info, "setComponentName",
                ReflectionHelpers.ClassParameter.from(ComponentName.class, new ComponentName(context, RecognizeTextService.class)));
        shadowOf((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(accessibility ? Collections.singletonList(info) : Collections.emptyList());
        ((AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), context.getPackageName(), overlay ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    /** Forgets the bubble service's windows of an earlier test, whose window state the runner has reset. */
    static void noWindows() {
        TouchTranslatorService.view = TouchTranslatorService.myView = TouchTranslatorService.textViewParent = TouchTranslatorService.settingView = null;
    }

    static void offline() {
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds (background tasks finish on their own threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the language dialog behind the given view, taps the language of this name or code, returns the toast if any. */
    static String pick(Activity screen, int opener, String language) {
        ShadowToast.reset();
        screen.findViewById(opener).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.language_listview);
        for (int i = 0; i < MainActivity.alllang.size(); i++) {
            if (MainActivity.alllang.get(i).getLanguage().equals(language) || MainActivity.alllang.get(i).getLang_code().equals(language)) {
                list.performItemClick(null, i, i);
            }
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
