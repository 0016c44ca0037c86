/*
 * Drives the app from the launcher through each activity it starts and prints every visible view
 * that has an app resource id. It then turns the bubble on, translates one phrase on the text
 * screen and opens the voice screen. follow takes the next started activity intent and builds that
 * activity, so each click that opens a screen must be followed by follow to reach it. print walks
 * the decor view tree depth first.
 */
package maa.language.snaptranslator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (README): runs the launcher as the host does, with the stand-in translate server, follows every screen
 * that opens and prints it. Not part of the test run; `mvn test -Dtest=AppStart` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("translate.endpoint = " + TestSupport.server().url());
        // Both grants on, so the launcher chain runs on to the main screen, whose buttons are
        // clicked below.
        TestSupport.grant(true, true);
        Activity screen = Robolectric.buildActivity(SplashTransActivity.class).setup().get();
        print(screen);
        // Loops until no further activity was started, leaving screen at the last one opened; the
        // clicks below treat it as the main screen.
        for (Activity next = follow(); next != null; next = follow()) {
            screen = next;
        }
        screen.findViewById(R.id.btn_addView).performClick();
        // The toggle only asks for the service, so the test builds it from that intent and runs
        // one start command to add the bubble window.
        Intent service = shadowOf(screen.getApplication()).getNextStartedService();
        Robolectric.buildService(TouchTranslatorService.class, service).create().startCommand(0, 1);
        System.out.println("== bubble: " + (TouchTranslatorService.view.getWindowToken() != null ? "shown" : "not shown"));
        screen.findViewById(R.id.btn_text).performClick();
        Activity text = follow();
        ((EditText) text.findViewById(R.id.textToTranslate)).setText("Good morning");
        text.findViewById(R.id.trans).performClick();
        TextView result = text.findViewById(R.id.translatedText);
        // The reply arrives off the main thread, so the looper is run until the result view has
        // text.
        TestSupport.waitFor(() -> result.getText().length() > 0);
        print(text);
        screen.findViewById(R.id.btn_voice).performClick();
        follow();
    }

    /** Opens the activity that the last screen started, if any, and prints it. */
    private static Activity follow() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Activity activity;
        try {
            // Loads the class named in the intent and builds it with that same intent, so its
            // extras reach the new activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        print(activity);
        return activity;
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView(), activity);
    }

    private static void print(View view, Activity activity) {
        // A view that is invisible or gone is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f, the app package range, are named, so
        // getResourceEntryName is asked only about app ids.
        if (view.getId() > 0 && view.getId() >>> 24 == 0x7f) {
            String text = view instanceof TextView ? ": " + ((TextView) view).getText() : "";
            System.out.println("   " + activity.getResources().getResourceEntryName(view.getId()) + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), activity);
            }
        }
    }
}
