/*
 * Tests MainActivity. One test walks from the launcher to the main screen, toggles the bubble on
 * and off and opens both translate screens. The other picks languages in the main screen's dialogs
 * and checks that the bubble's whole-screen translation uses the chosen target. open consumes the
 * next started intent, checks its class and builds the activity from it, so calls must follow the
 * order in which screens are started.
 */
package maa.language.snaptranslator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** The main screen, reached from the launcher: the bubble toggle, the two screens, the bubble's languages. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static SharedPreferences prefs() {
        // The default shared preferences hold the keys these tests read, such as added and scode.
        return PreferenceManager.getDefaultSharedPreferences(TestSupport.context());
    }

    /** Opens the activity started last, which must be of this class. */
    static Activity open(Class<? extends Activity> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherReachesTheMainScreenTheBubbleAndBothTranslateScreens() {
        // Clears the static window views kept from an earlier test before the service adds new
        // ones.
        TestSupport.noWindows();
        TestSupport.grant(true, true);
        Robolectric.buildActivity(SplashTransActivity.class).setup();
        open(FirstActivity.class);
        Activity main = open(MainActivity.class);
        ImageView toggle = main.findViewById(R.id.btn_addView);
        // One service instance gets both start commands, so the second acts on the window that the
        // first added.
        ServiceController<TouchTranslatorService> service = Robolectric.buildService(TouchTranslatorService.class).create();
        // The first click turns the bubble on and the second turns it off. Each click must save
        // added, swap the toggle image and start the service, whose start command then shows or
        // removes the bubble window.
        for (boolean on : new boolean[]{true, false}) {
            toggle.performClick();
            assertEquals(on, prefs().getBoolean("added", false));
            assertEquals(on ? R.drawable.on : R.drawable.off, shadowOf(toggle.getDrawable()).getCreatedFromResId());
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(TouchTranslatorService.class.getName(), start.getComponent().getClassName());
            // Start ids 1 then 2, as successive starts of one service are numbered.
            service.withIntent(start).startCommand(0, on ? 1 : 2);
            assertEquals(on, TouchTranslatorService.view.getWindowToken() != null);
        }
        main.findViewById(R.id.btn_text).performClick();
        open(TextTranslateActivity.class);
        main.findViewById(R.id.btn_voice).performClick();
        open(VoiceTranslateActivity.class);
    }

    @Test
    public void languagePickedOnTheMainScreenIsWhatTheBubbleTranslatesWith() throws Exception {
        TestSupport.noWindows();
        TestSupport.server();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // gu is matched by its code, while the target label shows the language name.
        TestSupport.pick(main, R.id.target_lang, "gu");
        assertEquals("Gujarati", ((TextView) main.findViewById(R.id.target_lang)).getText().toString());
        TestSupport.pick(main, R.id.source_lang, "gu");
        // Choosing the target language as the source too is refused with a toast.
        assertEquals("Cannot Select Same", ShadowToast.getTextOfLatestToast());
        TestSupport.pick(main, R.id.source_lang, "fr");
        // The source is saved under scode as its code, not its name.
        assertEquals("fr", prefs().getString("scode", null));

        // A minimal screen for the bubble to read: one TextView node holding hello inside a root,
        // set as the accessibility service's current root.
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain(), node = AccessibilityNodeInfo.obtain();
        node.setClassName("android.widget.TextView");
        node.setText("hello");
        node.setBoundsInScreen(new Rect(0, 0, 300, 60));
        shadowOf(root).addChild(node);
        RecognizeTextService.mNodeInfo = root;
        TestSupport.grant(true, true);
        // added true, together with both grants, lets the start command show the bubble.
        prefs().edit().putBoolean("added", true).commit();
        TouchTranslatorService service = Robolectric.buildService(TouchTranslatorService.class).create().startCommand(0, 1).get();
        // Tapping the bubble opens its menu, and the global button there translates every text
        // node. The expected text carries gu, the target chosen above, and not fr.
        TouchTranslatorService.view.performClick();
        service.global.performClick();
        TextView box = TouchTranslatorService.myView.findViewById(R.id.text);
        TestSupport.waitFor(() -> box.getText().length() > 0);
        assertEquals("[gu] hello", box.getText().toString());
    }
}
