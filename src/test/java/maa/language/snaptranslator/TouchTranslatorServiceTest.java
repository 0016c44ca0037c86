/*
 * Tests TouchTranslatorService, the floating bubble, and RecognizeTextService against a screen
 * built from accessibility nodes, with a fresh TranslateServer for each test. setUp saves the
 * endpoint property, starts a server, clears windows from earlier tests, grants both permissions
 * and stores added with the pair en to gu; tearDown stops the server and restores the property.
 * The helpers turn touches into gestures: hold drags the bubble onto the text node, drag also
 * waits for the result and lifts, and tap opens the menu. windows lists the views a window manager
 * holds, so tests check windows by membership.
 */
package maa.language.snaptranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import standin.TranslateServer;

/** The floating bubble over another app's screen, with a private stand-in translate server. */
@RunWith(RobolectricTestRunner.class)
public class TouchTranslatorServiceTest {
    private final Context context = TestSupport.context();
    private SharedPreferences prefs;
    private TranslateServer server;
    private String endpoint;

    @Before
    public void setUp() throws IOException {
        // Saved so that tearDown can put back the endpoint another class set, or clear it if none
        // was set.
        endpoint = System.getProperty("translate.endpoint");
        serve(null);
        TestSupport.noWindows();
        TestSupport.grant(true, true);
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit rather than apply, so the values are written before the service reads them.
        prefs.edit().putBoolean("added", true).putString("scode", "en").putString("tcode", "gu").commit();
    }

    @After
    public void tearDown() {
        server.stop();
        if (endpoint == null) {
            System.clearProperty("translate.endpoint");
        } else {
            System.setProperty("translate.endpoint", endpoint);
        }
    }

    @Test
    public void bubbleIsShownOnlyWhileAddedAccessibilityAndOverlayAreAllOn() {
        ServiceController<TouchTranslatorService> service = Robolectric.buildService(TouchTranslatorService.class).create();
        // Each middle case turns one condition off. The last case repeats all on, to show that the
        // bubble comes back after being removed.
        boolean[][] cases = {{true, true, true}, {false, true, true}, {true, false, true}, {true, true, false}, {true, true, true}};
        for (boolean[] c : cases) {
            prefs.edit().putBoolean("added", c[0]).commit();
            TestSupport.grant(c[1], c[2]);
            service.startCommand(0, 1);
            // Bubbles are counted by the img_search id so that other windows don't count; a count
            // of 2 would mean a start added a second bubble.
            long bubbles = windows(TouchTranslatorService.windowManager).stream().filter(v -> v.getId() == R.id.img_search).count();
            assertEquals(c[0] && c[1] && c[2] ? 1 : 0, bubbles);
        }
    }

    @Test
    public void dragOpensTheBoxAtTheTextNodeWithItsTranslationCachedCopiedAndLaterReused() throws Exception {
        start();
        drag();
        assertEquals("[gu] hello", shown());
        // The box is placed at the top left of the text node, (150, 250), taken from that node's
        // bounds.
        assertEquals(150, TouchTranslatorService.textParams.x);
        assertEquals(250, TouchTranslatorService.textParams.y);
        assertTrue(windows(TouchTranslatorService.windowManager).contains(TouchTranslatorService.textViewParent));
        // The cache key joins the target code and the source text with three dashes, here
        // gu---hello.
        assertEquals(shown(), new Help.AppPreferences(context).getTranslate("gu---hello"));
        assertEquals(shown(), clip());
        // Another text in between, so that the last network result is not the cached one; the answer holds one
        // segment a sentence, more of them than the answer's outer array has elements.
        RecognizeTextService.mNodeInfo = screen("Open the door. Come in! Who is there? Me.");
        drag();
        assertEquals("[gu] Open the door. [gu] Come in! [gu] Who is there? [gu] Me.", shown());
        // With the server gone, only the cache can give the text; the clipboard gets the text shown.
        server.stop();
        RecognizeTextService.mNodeInfo = screen("hello");
        clipboard().setPrimaryClip(ClipData.newPlainText("", "old"));
        drag();
        assertEquals("[gu] hello", shown());
        assertEquals(shown(), clip());
    }

    @Test
    public void aNewStartReplacesEveryWindowAndDestroyTakesThemAllOff() throws Exception {
        ServiceController<TouchTranslatorService> service = Robolectric.buildService(TouchTranslatorService.class).create().startCommand(0, 1);
        RecognizeTextService.mNodeInfo = screen("hello");
        drag();
        tap();
        // After the second start the only windows left are the result layer and the bubble, in
        // that order.
        service.startCommand(0, 2);
        assertEquals(Arrays.asList(TouchTranslatorService.myView, TouchTranslatorService.view), windows(TouchTranslatorService.windowManager));
        drag();
        tap();
        // Destroy must remove every window, including the box and menu opened after the restart.
        service.destroy();
        assertEquals(0, windows(TouchTranslatorService.windowManager).size());
    }

    @Test
    public void bothEndpointsAreParsedAFailureIsShownAndCopyOffCopiesNothing() throws Exception {
        // Copy is turned off, so no clip may appear after either translation.
        prefs.edit().putBoolean("copy", false).commit();
        start();
        for (String text : new String[] {"one", "two"}) {
            boolean google = text.equals("one");
            // The path that should not be asked is down.
            serve(google ? "/v1/translate" : "/translate_a/single");
            // isGoogleApi chooses the path the app asks. The other path is down, so a correct
            // answer shows that the flag was followed.
            context.getSharedPreferences("apicall", 0).edit().putBoolean("isGoogleApi", google).commit();
            RecognizeTextService.mNodeInfo = screen(text);
            drag();
            assertEquals("[gu] " + text, shown());
        }
        assertFalse(clipboard().hasPrimaryClip());
        // The Google path is still down from the last round, so this request fails.
        context.getSharedPreferences("apicall", 0).edit().putBoolean("isGoogleApi", true).commit();
        RecognizeTextService.mNodeInfo = screen("three");
        drag();
        // A failed request puts Error Translate in the box and hides the progress bar.
        assertEquals("Error Translate", shown());
        assertEquals(View.GONE, TouchTranslatorService.progressBar.getVisibility());
    }

    @Test
    public void showAllPutsOneTranslatedBoxOnEachTextNodeAndATapLeavesIt() throws Exception {
        start();
        RecognizeTextService.mNodeInfo = screen("Open the door. Come in! Who is there? Me.");
        tap();
        // The menu's global button translates every text node on the screen at once.
        TouchTranslatorService.settingView.findViewById(R.id.global).performClick();
        ViewGroup layer = TouchTranslatorService.myView.findViewById(R.id.addLay);
        assertEquals(View.VISIBLE, TouchTranslatorService.myView.getVisibility());
        // Two boxes come from the four nodes: the text node and the far button. The image's logo
        // text gets none.
        assertEquals(2, layer.getChildCount());
        TestSupport.waitFor(() -> box(layer, 0).length() > 0 && box(layer, 1).length() > 0);
        assertEquals("[gu] Open the door. [gu] Come in! [gu] Who is there? [gu] Me.", box(layer, 0));
        assertEquals("[gu] far", box(layer, 1));
        // The first box sits at the text node's left edge, x 150.
        assertEquals(150, layer.getChildAt(0).getX(), 0);
        // Tapping any box hides the whole layer and ends show-all mode.
        layer.getChildAt(1).findViewById(R.id.text).performClick();
        assertEquals(View.GONE, TouchTranslatorService.myView.getVisibility());
        assertFalse(TouchTranslatorService.showAll);
    }

    @Test
    public void menuOpensSettingsTogglesCopyClosesAndTurnsTheBubbleOff() {
        // The main screen is kept so that its toggle image can be checked once the menu turns the
        // bubble off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        start();
        tap();
        assertTrue(windows(TouchTranslatorService.windowManager).contains(TouchTranslatorService.settingView));
        // Each menu action removes the menu window, so tap opens it again before the next action.
        click(R.id.setting);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(windows(TouchTranslatorService.windowManager).contains(TouchTranslatorService.settingView));
        tap();
        click(R.id.check_clipboard);
        assertFalse(prefs.getBoolean("copy", true));
        tap();
        click(R.id.close_pop);
        assertFalse(windows(TouchTranslatorService.windowManager).contains(TouchTranslatorService.settingView));
        tap();
        // Off removes both the bubble and the menu, saves added as false and sets the main
        // screen's toggle to the off image.
        click(R.id.off);
        assertFalse(windows(TouchTranslatorService.windowManager).contains(TouchTranslatorService.view));
        assertFalse(windows(TouchTranslatorService.windowManager).contains(TouchTranslatorService.settingView));
        assertFalse(prefs.getBoolean("added", true));
        assertEquals(R.drawable.off, shadowOf(main.btn_addView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void expandShowsTheBoxTextInAFloatingWindowThatCloses() throws Exception {
        start();
        drag();
        // Expand hides the box and starts FloatWidgetService. The test builds that service from
        // the started intent to check that the box text carried over.
        TouchTranslatorService.expand_lay.performClick();
        assertEquals(View.GONE, TouchTranslatorService.textViewParent.getVisibility());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        FloatWidgetService widget = Robolectric.buildService(FloatWidgetService.class, intent).create().startCommand(0, 1).get();
        View window = widget.floatView;
        assertTrue(windows(widget.windowManager).contains(window));
        assertEquals(shown(), ((TextView) window.findViewById(R.id.float_text)).getText().toString());
        window.findViewById(R.id.float_close).performClick();
        assertFalse(windows(widget.windowManager).contains(window));
    }

    @Test
    public void accessibilityServiceKeepsTheActiveRoot() {
        RecognizeTextService service = Robolectric.setupService(RecognizeTextService.class);
        AccessibilityNodeInfo root = screen("hello");
        shadowOf(service).setRootInActiveWindow(root);
        service.onAccessibilityEvent(AccessibilityEvent.obtain());
        assertSame(root, RecognizeTextService.mNodeInfo);
    }

    @Test
    public void withoutConnectionTheDragToastsAndLossAndClosedDialogsAreHandled() {
        start();
        TestSupport.offline();
        // With no active network, holding the bubble gives a toast and leaves the box shown but
        // empty.
        hold();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown());
        assertEquals(View.VISIBLE, TouchTranslatorService.textViewParent.getVisibility());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered network callback is told the network was lost, which should give a
        // second toast.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(null);
        }
        assertEquals("Internet Required", ShadowToast.getTextOfLatestToast());
        // The close-system-dialogs broadcast hides the box once the looper delivers it.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(0);
        assertEquals(View.GONE, TouchTranslatorService.textViewParent.getVisibility());
    }

    /** A fresh stand-in server, with one path down or none, that the app is pointed at. */
    private void serve(String down) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new TranslateServer(0);
        if (down != null) {
            server.down(down);
        }
        // The app reads its endpoint from this property, so the property must be set again after
        // every new server.
        System.setProperty("translate.endpoint", server.url());
    }

    private static void start() {
        RecognizeTextService.mNodeInfo = screen("hello");
        Robolectric.buildService(TouchTranslatorService.class).create().startCommand(0, 1);
    }

    /**
     * Another app's screen: an image over the point that the bubble is dragged to, a text in a layout under it at
     * (150, 250, 300, 330), and a button in the corner.
     */
    private static AccessibilityNodeInfo screen(String text) {
        // The image and the text node share one rectangle, and the text node is reached only
        // through the layout. The expected results therefore depend on the scan finding that
        // nested text node rather than the image.
        AccessibilityNodeInfo root = node("android.widget.FrameLayout", null, 0, 0, 320, 470);
        AccessibilityNodeInfo layout = node("android.widget.LinearLayout", null, 100, 200, 320, 400);
        shadowOf(root).addChild(node("android.widget.ImageView", "logo", 150, 250, 300, 330));
        shadowOf(root).addChild(layout);
        shadowOf(layout).addChild(node("androidx.appcompat.widget.AppCompatTextView", text, 150, 250, 300, 330));
        shadowOf(root).addChild(node("android.widget.Button", "far", 0, 0, 100, 40));
        return root;
    }

    private static AccessibilityNodeInfo node(String type, String text, int l, int t, int r, int b) {
        AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        node.setClassName(type);
        node.setText(text);
        node.setBoundsInScreen(new Rect(l, t, r, b));
        return node;
    }

    /**
     * Drags the bubble and lifts the finger once the box shows text, as a reader does: lifting clears the shared
     * result that a reply which has come but is not yet shown would put in the box.
     */
    private static void drag() throws InterruptedException {
        hold();
        TestSupport.waitFor(() -> shown().length() > 0);
        // Lifting at the drop point ends the drag only after the text has shown.
        touch(MotionEvent.ACTION_UP, 200, 300);
    }

    /**
     * Drags the bubble by its corner so that the corner, which the scan tests, lands on (186, 286); the scan runs
     * 100 ms on.
     */
    private static void hold() {
        WindowManager.LayoutParams at = (WindowManager.LayoutParams) TouchTranslatorService.view.getLayoutParams();
        // Down at the bubble's own window position, then a move to (200, 300). Each 150 ms wait
        // covers the 100 ms delay before the scan.
        touch(MotionEvent.ACTION_DOWN, at.x, at.y);
        idle(150);
        touch(MotionEvent.ACTION_MOVE, 200, 300);
        idle(150);
    }

    /** A tap on the bubble, which opens the menu; then waits out the double-tap time. */
    private static void tap() {
        // Down and up at one point with no time between, so the gesture counts as a tap and not a
        // drag.
        touch(MotionEvent.ACTION_DOWN, 0, 240);
        touch(MotionEvent.ACTION_UP, 0, 240);
        idle(400);
    }

    private static void touch(int action, int x, int y) {
        long time = SystemClock.uptimeMillis();
        // Events go straight to the bubble view, so its touch listener sees them without a real
        // window.
        TouchTranslatorService.view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks a menu button, then lets the removed menu window go. */
    private static void click(int id) {
        TouchTranslatorService.settingView.findViewById(id).performClick();
        idle(0);
    }

    private static List<View> windows(WindowManager windowManager) {
        // The shadow keeps the views added to this window manager and not yet removed.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private static String shown() {
        return TouchTranslatorService.textView.getText().toString();
    }

    private static String box(ViewGroup layer, int index) {
        return ((TextView) layer.getChildAt(index).findViewById(R.id.text)).getText().toString();
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private String clip() {
        return clipboard().getPrimaryClip().getItemAt(0).getText().toString();
    }
}
