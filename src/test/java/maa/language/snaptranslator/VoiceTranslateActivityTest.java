/*
 * Drives the voice translation screen under Robolectric against a local translate server. Each
 * test opens the screen, works it through taps, recognizer results or language picks, and checks
 * the shown translation, the language pair, any toasts and the history list's row count. setUp
 * readies the shared server and launches MainActivity before each test. The helpers open a fresh
 * screen, build recognizer result intents and wait for the translation to appear in the text view.
 */
package maa.language.snaptranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.TranslateServer;

/** The voice screen against the stand-in translate server. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTranslateActivityTest {

    @Before
    public void setUp() throws Exception {
        // The endpoint-redirecting test restores the property to this same server's url when it
        // finishes.
        TestSupport.server();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void firstResultIsTranslatedEachWayShownAndSaved() throws Exception {
        VoiceTranslateActivity a = open();
        // Request code 100 with spoken language "en" translates to Gujarati, so the shared target
        // code becomes "gu"; the second button then goes the other way with code 101.
        speak(a, R.id.speak, 100, "en", "hello", "[gu] hello");
        assertEquals("gu", Utils.mt.getLang_code());
        speak(a, R.id.speak2, 101, "gu", "namaste", "[en] namaste");
        assertEquals("en", Utils.mt.getLang_code());
        // Each successful translation adds one history row, and index 1 holds the latest pair.
        assertEquals(2, rows(a));
        assertEquals("namaste", a.albumModels.get(1).getSrctext());
        assertEquals("[en] namaste", a.albumModels.get(1).getText());
    }

    @Test
    public void failingPrimaryFallsBackToNewApicall() throws Exception {
        // This server answers with the primary path down, yet the test expects the same
        // translations, so results must come by another route.
        TranslateServer down = new TranslateServer(0);
        down.down("/translate_a/single");
        System.setProperty("translate.endpoint", down.url());
        try {
            VoiceTranslateActivity a = open();
            speak(a, R.id.speak, 100, "en", "hello", "[gu] hello");
            speak(a, R.id.speak2, 101, "gu", "namaste", "[en] namaste");
            assertEquals("en", Utils.mt.getLang_code());
            assertEquals(2, rows(a));
        } finally {
            // Runs even on failure so that later tests reach the shared server again.
            System.setProperty("translate.endpoint", TestSupport.server().url());
            down.stop();
        }
    }

    @Test
    public void cancelledResultNoRecognizerAndNoNetwork() throws Exception {
        VoiceTranslateActivity a = open();
        // A cancelled result must show no dialog.
        a.onActivityResult(100, Activity.RESULT_CANCELED, said("hello"));
        assertNull(ShadowDialog.getLatestDialog());
        // Makes starting an activity fail when nothing resolves the intent, so the speak tap
        // reports that speech input is unsupported.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.speak).performClick();
        assertEquals("Sorry! Your device doesn't support speech input", ShadowToast.getTextOfLatestToast());
        // Drains the recorded request so the later null check sees only the offline tap.
        shadowOf(a).getNextStartedActivityForResult();
        TestSupport.offline();
        a.findViewById(R.id.speak2).performClick();
        assertEquals("Please Enable Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // None of these paths adds history.
        assertEquals(0, rows(a));
    }

    @Test
    public void pickedAndSwappedPairsAreReadBack() throws Exception {
        new DataBaseHelper2(TestSupport.context()).insertData("a", "[gu] a", "01/01/2024", "10:00 AM");
        VoiceTranslateActivity a = open();
        // pick returns the toast text, or null when the choice is accepted.
        assertEquals("Cannot Select Same", TestSupport.pick(a, R.id.language_layout, "English"));
        assertNull(TestSupport.pick(a, R.id.language_layout, "Hindi"));
        // The inserted row no longer shows once a new source language is picked.
        assertEquals(0, rows(a));
        assertEquals("Cannot Select Same", TestSupport.pick(a, R.id.language_layout2, "Hindi"));
        TestSupport.pick(a, R.id.language_layout2, "French");
        // A freshly opened screen reads the chosen pair back, so the picks persist.
        assertPair(open(), "French", "fr", "Hindi", "hi");
        a.findViewById(R.id.swap).performClick();
        assertPair(a, "Hindi", "hi", "French", "fr");
        // The swapped pair also survives reopening.
        assertPair(open(), "Hindi", "hi", "French", "fr");
    }

    @Test
    public void menuClearEmptiesTheHistory() {
        new DataBaseHelper2(TestSupport.context()).insertData("a", "[gu] a", "01/01/2024", "10:00 AM");
        VoiceTranslateActivity a = open();
        assertEquals(1, rows(a));
        a.findViewById(R.id.menu_lay).performClick();
        // The clear entry lives in the popup that the menu tap opens.
        a.popupWindow.getContentView().findViewById(R.id.clear).performClick();
        assertEquals(0, rows(a));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.clear_all).getVisibility());
    }

    private static VoiceTranslateActivity open() {
        return Robolectric.buildActivity(VoiceTranslateActivity.class).setup().get();
    }

    private static Intent said(String... results) {
        return new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList(results)));
    }

    /** Taps a speak button, checks the recognizer request, answers it and waits for the translation. */
    private static void speak(VoiceTranslateActivity a, int button, int request, String language, String text, String expected)
            throws Exception {
        a.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // One comparison covers the action, the request code and the language extra.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH + request + language,
                started.intent.getAction() + started.requestCode + started.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // The first of the two results is the one expected to be translated.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, said(text, "other"));
        TextView shown = a.findViewById(R.id.editText);
        // The translation arrives later than the result callback, so the test polls until it
        // shows.
        TestSupport.waitFor(() -> shown.getText().toString().equals(expected));
        assertEquals(expected, shown.getText().toString());
    }

    private static void assertPair(VoiceTranslateActivity a, String source, String sourceCode, String target, String targetCode) {
        // Concatenates, for each side, the label, the speak caption and the code, so that one
        // assertion checks all six values.
        assertEquals(source + source + sourceCode + target + target + targetCode, text(a, R.id.language_array2)
                + text(a, R.id.tv_speak) + a.sourceLangCode + text(a, R.id.language_array) + text(a, R.id.tv_speak2) + a.targetLangCode);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int rows(VoiceTranslateActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recy)).getAdapter().getItemCount();
    }
}
