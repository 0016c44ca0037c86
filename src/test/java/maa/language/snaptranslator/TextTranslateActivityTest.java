/*
 * Tests TextTranslateActivity against the TranslateServer from TestSupport, whose answers are
 * expected as the target code in brackets before the input. Each test first builds MainActivity
 * and then opens a fresh text screen with open. type fills the input and taps translate, and
 * translate also waits through await until the result view shows the expected text. rows, rowText,
 * clip and shared read back the history list, the clipboard and the share intent. Saved state,
 * such as the language pair, is checked by opening a second screen.
 */
package maa.language.snaptranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import standin.TranslateServer;

/** The text screen against the stand-in translate server. */
@RunWith(RobolectricTestRunner.class)
public class TextTranslateActivityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the shared server once per run and points the endpoint property at it.
        TestSupport.server();
        // MainActivity is built before each test; after it a fresh text screen is expected to
        // translate English to Gujarati.
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void translatesShowsSavesAndListsNewestInView() throws Exception {
        TextTranslateActivity a = open();
        translate(a, "hello", "[gu] hello");
        assertEquals("Text Saved Successfully", ShadowToast.getTextOfLatestToast());
        // After a translation the history list is hidden; it shows again once the input is
        // cleared.
        assertEquals(View.GONE, a.findViewById(R.id.recy_lay).getVisibility());
        translate(a, "good morning", "[gu] good morning");
        a.findViewById(R.id.ic_cancle).performClick();
        // Idling lets the RecyclerView lay out its rows before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recy = a.findViewById(R.id.recy);
        assertEquals(2, recy.getAdapter().getItemCount());
        // Two rows, and position 1, which holds the newer entry, is the last fully visible one, so
        // the newest entry is in view at the end of the list.
        assertEquals(1, ((LinearLayoutManager) recy.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        assertEquals("[gu] good morning", rowText(recy, 1, R.id.main_text));
        assertEquals("good morning", rowText(recy, 1, R.id.sec_text));
    }

    @Test
    public void blankInputNoNetworkAndBothServicesFailingEndInTheirToasts() throws Exception {
        TextTranslateActivity a = open();
        // Input of only spaces counts as blank: it gives a toast and opens no dialog.
        type(a, "   ");
        assertEquals("Please Enter Word To Translate...", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // A second server, so that paths can be taken down without touching the shared one. The
        // finally block restores the endpoint even when an assertion fails.
        TranslateServer down = new TranslateServer(0);
        System.setProperty("translate.endpoint", down.url());
        try {
            down.down("/translate_a/single");
            // With only this path down, the request is still answered, which shows the other path
            // is tried.
            translate(a, "hello", "[gu] hello");
            // Now both paths are down, so the request ends in the error toast and history still
            // holds only the hello row.
            down.down("/v1/translate");
            type(a, "bye");
            TestSupport.waitFor(() -> "Something Went Wrong...!!!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("Something Went Wrong...!!!", ShadowToast.getTextOfLatestToast());
            assertEquals(1, rows(a));
        } finally {
            System.setProperty("translate.endpoint", TestSupport.server().url());
            down.stop();
        }
        // ShadowDialog.reset makes the null check below see only dialogs shown from here on. With
        // no network the screen is expected to toast before it shows any dialog.
        TestSupport.offline();
        ShadowDialog.reset();
        type(a, "hello");
        assertEquals("Please Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pickedLanguagesAreCheckedSavedAndReadBack() throws Exception {
        TextTranslateActivity a = open();
        translate(a, "hello", "[gu] hello");
        // Picking the current target as the source, or the current source as the target, is
        // refused.
        assertEquals("Cannot Select Same", TestSupport.pick(a, R.id.language_layout, "Gujarati"));
        assertEquals("Cannot Select Same", TestSupport.pick(a, R.id.language_layout2, "English"));
        // Changing the target retranslates the current input to Hindi without adding a second
        // history row.
        TestSupport.pick(a, R.id.language_layout2, "Hindi");
        await(a, "[hi] hello");
        assertEquals(1, rows(a));
        // Changing the source leaves the shown result as it was, and a newly opened screen reads
        // back French to Hindi.
        TestSupport.pick(a, R.id.language_layout, "French");
        await(a, "[hi] hello");
        assertPair(open(), "French", "fr", "Hindi", "hi");
    }

    @Test
    public void swappedPairIsReadBack() throws Exception {
        TextTranslateActivity a = open();
        translate(a, "hello", "[gu] hello");
        // The swap leaves the list empty and is saved, since a new screen shows the same swapped
        // pair.
        a.findViewById(R.id.changeLanguages).performClick();
        assertEquals(0, rows(a));
        assertPair(a, "Gujarati", "gu", "English", "en");
        assertPair(open(), "Gujarati", "gu", "English", "en");
    }

    @Test
    public void clearAllAndTheMenuClearEmptyTheList() throws Exception {
        DataBaseHelper db = new DataBaseHelper(TestSupport.context());
        // A row written straight to the database shows once the screen opens.
        db.insertData("a", "[gu] a", "01/01/2024", "10:00 AM");
        TextTranslateActivity a = open();
        assertEquals(1, rows(a));
        // Clear all empties the list and hides its own button.
        a.findViewById(R.id.clear_all).performClick();
        assertEquals(0, rows(a));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.clear_all).getVisibility());
        db.insertData("b", "[gu] b", "01/01/2024", "10:01 AM");
        // The second row was inserted behind the open screen, so onResume is called to reload it
        // before the popup menu's clear is tried.
        a.onResume();
        a.findViewById(R.id.menu_lay).performClick();
        a.popupWindow.getContentView().findViewById(R.id.clear).performClick();
        assertEquals(0, rows(a));
        assertFalse(a.popupWindow.isShowing());
    }

    @Test
    public void speakCopyAndShareTheResultAndAHistoryRow() throws Exception {
        // Makes the Gujarati locale available to the shadow TTS, so the result can be spoken in
        // the target language.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("gu"));
        TextTranslateActivity a = open();
        ShadowTextToSpeech tts = shadowOf(a.tts);
        // Init is reported as a success by hand before any speak button is used.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        translate(a, "hello", "[gu] hello");
        // The speak button reads the input and the speaker button reads the translation.
        a.findViewById(R.id.speak).performClick();
        assertEquals("hello", tts.getLastSpokenText());
        a.findViewById(R.id.speaker).performClick();
        assertEquals("[gu] hello", tts.getLastSpokenText());
        a.findViewById(R.id.ic_copy).performClick();
        assertEquals("[gu] hello", clip(a));
        a.findViewById(R.id.ic_share).performClick();
        assertEquals("[gu] hello", shared(a));

        a.findViewById(R.id.ic_cancle).performClick();
        assertEquals("", ((EditText) a.findViewById(R.id.textToTranslate)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.recy_lay).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        View row = ((RecyclerView) a.findViewById(R.id.recy)).findViewHolderForAdapterPosition(0).itemView;
        ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        row.findViewById(R.id.copy).performClick();
        assertEquals("[gu] hello", clip(a));
        row.findViewById(R.id.share).performClick();
        assertEquals("[gu] hello", shared(a));
        row.findViewById(R.id.speak_lay).performClick();
        // Rows speak through the adapter's static TextToSpeech, not the screen's.
        assertEquals("[gu] hello", shadowOf(Album_adapter.tts).getLastSpokenText());
    }

    private static TextTranslateActivity open() {
        return Robolectric.buildActivity(TextTranslateActivity.class).setup().get();
    }

    private static void type(TextTranslateActivity a, String text) {
        ((EditText) a.findViewById(R.id.textToTranslate)).setText(text);
        a.findViewById(R.id.trans).performClick();
    }

    private static void translate(TextTranslateActivity a, String text, String expected) throws Exception {
        type(a, text);
        await(a, expected);
    }

    private static void await(TextTranslateActivity a, String expected) throws Exception {
        TextView result = a.findViewById(R.id.translatedText);
        TestSupport.waitFor(() -> result.getText().toString().equals(expected));
        assertEquals(expected, result.getText().toString());
    }

    private static void assertPair(TextTranslateActivity a, String source, String sourceCode, String target, String targetCode) {
        // Joins the name and code of both sides into one string, so a failure shows all four
        // values. language_array2 is the source label and language_array is the target label.
        assertEquals(source + sourceCode + target + targetCode,
                ((TextView) a.findViewById(R.id.language_array2)).getText() + a.sourceCode
                        + ((TextView) a.findViewById(R.id.language_array)).getText() + a.targetCode);
    }

    private static int rows(TextTranslateActivity a) {
        return ((RecyclerView) a.findViewById(R.id.recy)).getAdapter().getItemCount();
    }

    private static String rowText(RecyclerView recy, int position, int id) {
        return ((TextView) recy.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String clip(TextTranslateActivity a) {
        return ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The text of the share chooser that the screen started last, which is sent as plain text. */
    private static String shared(TextTranslateActivity a) {
        // The started activity is a chooser, and the intent it wraps under EXTRA_INTENT carries
        // the text.
        Intent sent = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        return sent.getStringExtra(Intent.EXTRA_TEXT);
    }
}
