/*
 * Keeps a draggable floating bubble and companion overlays that translate on-screen text read from
 * the accessibility node tree. onStartCommand builds four windows: the bubble, a settings menu
 * opened by tapping it, a small translation box and a full-screen layer. Dragging the bubble
 * repeatedly runs printAllViews on RecognizeTextService.mNodeInfo, and the text node under the
 * bubble's corner goes to an Http task that fills the box. The menu's global button instead puts
 * an AllData1 task and its own box on every text node. Translations are cached under target code,
 * "---" and source text, and views and flags are static fields shared by handlers, scans and
 * tasks.
 */
package maa.language.snaptranslator;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.ValueAnimator;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.evgenii.jsevaluator.JsEvaluator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import maa.language.snaptranslator.view.AutoFitEditText;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class TouchTranslatorService extends Service {
    ConnectivityManager connectivityManager;
    /**
     * Network callback registered in onCreate on API 28 and up; onDestroy unregisters it under the
     * same version check.
     */
    ConnectionStateMonitor connectionStateMonitor;

    /**
     * Connectivity broadcast receiver used instead of the callback below API 28.
     */
    public InternetConnectionReceiver internetConnectionReceiver;
    /**
     * Offset of the finger from the bubble's window origin at touch-down, so ACTION_MOVE can keep
     * that offset while dragging.
     */
    public int _xDelta;
    public int _yDelta;
    GestureDetector gestureDetector;
    /**
     * Set for 100 ms by the settings menu's touch listener so that GestureListener.onSingleTapUp
     * does not call performClick on the bubble in the same gesture, which would reopen the menu.
     */
    boolean eventConsumed;

    /**
     * True while a drag is in progress; the delayed scan posted in ACTION_MOVE runs printAllViews
     * only if it is still true, so a scan scheduled just before release is dropped.
     */
    boolean touchIsOn;
    /**
     * mTouchHandler throttles scans during a drag; mClickHandler clears singleClick 100 ms after
     * the gesture detector claims an event.
     */
    Handler mTouchHandler;
    Handler mClickHandler;
    public static TextView textView;
    public static WindowManager windowManager;

    /**
     * view is the bubble, myView the full-screen layer for show-all mode and textViewParent the
     * small translation box; all are static and assigned in onStartCommand, so they are null
     * before it first runs.
     */
    public static View view, myView, textViewParent;

    /**
     * Window params for the bubble, the translation box and the settings menu; printAllViews
     * rewrites textParams on each hit and re-applies layoutParams to the bubble.
     */
    public static WindowManager.LayoutParams layoutParams;
    public static WindowManager.LayoutParams textParams;
    public static WindowManager.LayoutParams settingParams;

    public static ProgressBar progressBar;
    public static ImageView expand_lay;
    public int lastAction;
    public SharedPreferences sharedPreferences;

    /**
     * Set true by a successful translation, and false by a failed one or 500 ms after the bubble
     * snaps back.
     */
    public static boolean hold_on = false;
    /**
     * Selects printAllViews' mode: false translates only the node under the bubble, true overlays
     * a translation on every text node.
     */
    public static boolean showAll;
    /**
     * Written by Http tasks with their raw and then cleaned result; AllData1 declares its own
     * field of this name, so its tasks do not touch this one.
     */
    public static String recognizedText = "";
    /**
     * Bounds of the last node hit; cleared on release and reused as a holder on later hits instead
     * of being reallocated.
     */
    public Rect previousRect;
    public static View settingView;

    ImageView global, setting, off, check_clipboard, close_pop;
    LinearLayout mainLay;
    RelativeLayout addLay;
    /**
     * Last cleaned Http translation.
     */
    public static String converted_text;

    public boolean showToast = false;

    /**
     * Screen width in pixels, the scale base for sizes written against a 1080-pixel-wide layout: w
     * * 300 / 1080 is 300 px on a 1080-px screen and 200 px on a 720-px one.
     */
    int w;
    int clickCount = 0;
    long startTime;

    JsEvaluator jsEvaluator = new JsEvaluator(this);

    /**
     * Pending single-node translations; printAllViews cancels and clears all of them before
     * starting a new one, so a slower older reply cannot overwrite the box.
     */
    ArrayList<Http> httpArrayList = new ArrayList<>();
    /**
     * Translation cache read with getTranslate and written with setTranslate; an empty string from
     * getTranslate is treated as a miss.
     */
    Help.AppPreferences preferences;

    /**
     * Records screen metrics, creates the handlers and gesture detector, and starts listening for
     * connectivity changes and closed system dialogs; the overlays themselves are built later in
     * onStartCommand.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // Screen size in pixels is stored statically on Help; w below keeps the width for this
        // service's own scaling.
        Help.width = getResources().getDisplayMetrics().widthPixels;
        Help.height = getResources().getDisplayMetrics().heightPixels;
        preferences = new Help.AppPreferences(this);
        // Both handlers bind to the looper of the thread running onCreate, which for a Service is
        // the main thread, so their runnables may touch views.
        mTouchHandler = new Handler();
        mClickHandler = new Handler();
        w = getResources().getDisplayMetrics().widthPixels;
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        /*Network Connection*/
        connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 28 and up listen through a NetworkCallback for cellular or Wi-Fi; older versions
        // fall back to the CONNECTIVITY_ACTION broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            connectionStateMonitor = new ConnectionStateMonitor();
            NetworkRequest networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
            connectivityManager.registerNetworkCallback(networkRequest, connectionStateMonitor);
        } else {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            internetConnectionReceiver = new InternetConnectionReceiver();
            registerReceiver(internetConnectionReceiver, intentFilter);
        }

        // Closing system dialogs, as happens when the user presses home or opens recents, hides
        // the translation box through InnerRecevier.
        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);
    }

    /**
     * Builds every overlay and wires its listeners on each start command, then adds or removes the
     * bubble according to the "added" preference and accessibility state. Each call inflates fresh
     * views and reassigns the static fields.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int LAYOUT_FLAG;
        // A failure inflating or attaching the translation box and full-screen layer is swallowed
        // here, so the bubble and menu setup below still runs.
        try {
            // The box, layer and menu of an earlier start are taken off, as new ones replace them.
            removeWindows();
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            textViewParent = LayoutInflater.from(getApplicationContext()).inflate(R.layout.text_view, null);
            textView = textViewParent.findViewById(R.id.textView);
            progressBar = textViewParent.findViewById(R.id.progress);
            expand_lay = textViewParent.findViewById(R.id.expand_lay);

            // Tints the indeterminate spinner with the theme color.
            int color = getResources().getColor(R.color.thm);
            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

            myView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myview, null);
            // TYPE_APPLICATION_OVERLAY is required for overlays from API 26; earlier versions use
            // TYPE_PHONE here and TYPE_SYSTEM_ALERT for the other windows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;
            }
            // Local params that shadow the static layoutParams field; they only size myView to the
            // full screen.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = LAYOUT_FLAG;
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            // NOT_FOCUSABLE with NOT_TOUCH_MODAL lets touches outside the window reach the app
            // beneath and keeps the keyboard away.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.format = PixelFormat.TRANSPARENT;

            // myView is attached once here and afterwards only toggled between GONE and VISIBLE;
            // addLay inside it receives the per-node overlays in show-all mode.
            windowManager.addView(myView, layoutParams);
            myView.setVisibility(View.GONE);
            showAll = false;
            addLay = myView.findViewById(R.id.addLay);
            // Tapping anywhere on the full-screen layer leaves show-all mode.
            myView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAll = false;
                    myView.setVisibility(View.GONE);
                }
            });
            // Hides the small box and opens FloatWidgetService with the box's current text in the
            // "text" extra.
            expand_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (textViewParent.getVisibility() == View.VISIBLE) {
                            textViewParent.setVisibility(View.GONE);
                        }
                        Intent i = new Intent(getApplicationContext(), FloatWidgetService.class);
                        i.putExtra("text", textView.getText().toString());
                        startService(i);
                    } catch (Exception e) {

                    }
                }
            });

        } catch (Exception e) {
        }
        // The bubble of an earlier start is taken off first, as the new one below replaces it.
        if (view != null && view.getWindowToken() != null) {
            windowManager.removeView(view);
        }
        // The bubble; a click opens the settings menu only when it is not already attached, since
        // adding an attached view throws.
        view = LayoutInflater.from(this).inflate(R.layout.view_search, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingView.getWindowToken() == null) {
                    windowManager.addView(settingView, settingParams);
                }
            }
        });
        // Settings menu with buttons for show-all, the settings screen, turning the bubble off,
        // the clipboard toggle and closing.
        settingView = LayoutInflater.from(this).inflate(R.layout.view_setting, null);
        mainLay = settingView.findViewById(R.id.mainLay);
        global = settingView.findViewById(R.id.global);
        setting = settingView.findViewById(R.id.setting);
        close_pop = settingView.findViewById(R.id.close_pop);
        off = settingView.findViewById(R.id.off);
        check_clipboard = settingView.findViewById(R.id.check_clipboard);
        // Opening MainActivity from a service needs FLAG_ACTIVITY_NEW_TASK because a Service is
        // not an activity context; the menu is closed afterwards.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                windowManager.removeView(settingView);
            }
        });
        // Turns the bubble off: removes menu and bubble and stores "added" as false, so the next
        // onStartCommand will not re-add it; MainActivity's toggle icon is updated only if that
        // activity exists.
        off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                windowManager.removeView(settingView);
                windowManager.removeView(TouchTranslatorService.view);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("added", false);
                editor.commit();
                try {
                    MainActivity.mainActivity.btn_addView.setImageResource(R.drawable.off);
                } catch (Exception e) {
                }
            }
        });
        // Replaces the listener set inside the try block above with the same hand-off to
        // FloatWidgetService.
        expand_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textViewParent.getVisibility() == View.VISIBLE) {
                    textViewParent.setVisibility(View.GONE);
                }
                Intent i = new Intent(getApplicationContext(), FloatWidgetService.class);
                i.putExtra("text", textView.getText().toString());
                startService(i);
            }
        });
        // The "copy" preference defaults to true, so translations are copied to the clipboard
        // until the user turns it off; the highlighted icon means on.
        check_clipboard.setImageResource(sharedPreferences.getBoolean("copy", true) ? R.drawable.clipboard_h : R.drawable.clipboard);
        check_clipboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Flips "copy" and then re-reads it to pick the icon, so the icon and the stored
                // value stay in step.
                editor.putBoolean("copy", !sharedPreferences.getBoolean("copy", true));
                editor.commit();
                check_clipboard.setImageResource(sharedPreferences.getBoolean("copy", true) ? R.drawable.clipboard_h : R.drawable.clipboard);
                windowManager.removeView(settingView);
            }
        });
        // Enters show-all mode: resets counter so box positions restart at 1, shows the
        // full-screen layer, clears old overlays and scans the whole tree from
        // RecognizeTextService.mNodeInfo.
        global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                counter = 0;
                showAll = true;
                if (textViewParent != null && textViewParent.getVisibility() == View.VISIBLE) {
                    textViewParent.setVisibility(View.GONE);
                }
                myView.setVisibility(View.VISIBLE);
                addLay.removeAllViews();
                printAllViews(RecognizeTextService.mNodeInfo);
                windowManager.removeView(settingView);
            }
        });
        close_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                windowManager.removeView(settingView);
            }
        });
        // Scales the menu panel and its buttons through Help before the menu is ever attached.
        Help.setSize(mainLay, 680, 680, false);
        Help.setPadding(mainLay, 40, 60, 30, 60, false);
        Help.setSize(global, 191, 132, false);
        Help.setSize(setting, 160, 116, false);
        Help.setSize(off, 160, 116, false);
        Help.setSize(check_clipboard, 160, 116, false);
        Help.setSize(close_pop, 160, 160, false);
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Bubble params: translucent, non-focusable and not touch-modal, 45 dp square, starting at
        // the left edge halfway down the screen, which is also where ACTION_UP snaps it back.
        layoutParams = new WindowManager.LayoutParams(LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // FLAG_WATCH_OUTSIDE_TOUCH makes the menu receive an ACTION_OUTSIDE event for touches
        // elsewhere, which its touch listener uses to dismiss it.
        settingParams = new WindowManager.LayoutParams(LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        textParams = new WindowManager.LayoutParams(LAYOUT_FLAG, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        // 45 dp converts by screen density, so on a density of 2.0 the bubble is 90 px square.
        layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        layoutParams.y = getResources().getDisplayMetrics().heightPixels / 2;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Top-left gravity makes x and y plain screen offsets, matching the node bounds
        // printAllViews copies into them.
        textParams.gravity = Gravity.LEFT | Gravity.TOP;
        textParams.x = 0;
        textParams.y = 0;
        settingParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        settingParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Any touch on the menu, or outside it via ACTION_OUTSIDE, swaps the bubble icon, marks
        // eventConsumed for 100 ms, closes the menu when the raw point lies outside its box and
        // reinstalls the bubble's click listener.
        settingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                view.setOnClickListener(null);
                ((ImageView) view.findViewById(R.id.img_search)).setImageResource(R.drawable.stable_state_pressed);

                // location is first filled for the bubble and then overwritten with the menu's
                // position; only the menu's values are read below.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                eventConsumed = true;

                settingView.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Bounds test against the menu's origin plus its measured width and height; a
                // point past any edge counts as outside.
                if (event.getRawX() < x || event.getRawY() < y || event.getRawX() > x + settingView.getWidth() || event.getRawY() > y + settingView.getHeight()) {
                    // Guarded because removing a view that is not attached throws.
                    if (settingView.getWindowToken() != null)
                        windowManager.removeView(settingView);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (settingView.getWindowToken() == null) {
                            windowManager.addView(settingView, settingParams);
                        }
                    }
                });
                // Clears eventConsumed 100 ms later so later taps on the bubble open the menu
                // again.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eventConsumed = false;
                    }
                }, 100);
                return true;
            }
        });
        // Events go to the gesture detector first; whenever it reports an event handled, or
        // singleClick is still set from one less than 100 ms earlier, the else branch treats it as
        // a tap. Only the remaining events reach the drag switch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!gestureDetector.onTouchEvent(event) && !singleClick) {
                    ((ImageView) view.findViewById(R.id.img_search)).setImageResource(R.drawable.magnifier);
                    // Raw coordinates are screen-relative, the same space as the x and y of a
                    // top-left gravity window.
                    final int X = (int) event.getRawX();
                    final int Y = (int) event.getRawY();
                    int width = getResources().getDisplayMetrics().widthPixels;

                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        // Starts a drag: leaves show-all mode, clears and hides the box and stores
                        // the finger's offset from the bubble's origin; a finger at (300, 900) on
                        // a bubble at (0, 960) gives deltas (300, -60).
                        case MotionEvent.ACTION_DOWN:
                            showAll = false;
                            myView.setVisibility(View.GONE);
                            touchIsOn = true;
                            textView.setText("");
                            if (textViewParent.getVisibility() == View.VISIBLE) {
                                textViewParent.setVisibility(View.GONE);
                            }
                            WindowManager.LayoutParams layoutParams1 = (WindowManager.LayoutParams) view.getLayoutParams();
                            _xDelta = X - layoutParams1.x;
                            _yDelta = Y - layoutParams1.y;
                            showToast = false;
                            view.findViewById(R.id.img_search).setVisibility(View.VISIBLE);
                            lastAction = MotionEvent.ACTION_DOWN;

                            startTime = System.currentTimeMillis();
                            clickCount++;
                            ((ImageView) view.findViewById(R.id.img_search)).setImageResource(R.drawable.magnifier);
                            Log.e("VVV", "onTouch: Down");
                            break;
                        // Only a release after movement snaps the bubble back; a release straight
                        // after DOWN leaves it where it is.
                        case MotionEvent.ACTION_UP:
                            touchIsOn = false;
                            previousRect = null;
                            if (lastAction != MotionEvent.ACTION_DOWN) {
                                recognizedText = "";
                                // Two 200 ms animators run together, x toward 0 and y toward half
                                // the screen height, each pushing the shared layoutParams to the
                                // window on every frame.
                                ValueAnimator xAnimator = ValueAnimator.ofInt(layoutParams.x, 0);
                                ValueAnimator yAnimator = ValueAnimator.ofInt(layoutParams.y, getResources().getDisplayMetrics().heightPixels / 2);
                                yAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (int) valueAnimator.getAnimatedValue();
                                        layoutParams.y = val;
                                        windowManager.updateViewLayout(view, layoutParams);
                                    }
                                });
                                xAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                        int val = (int) valueAnimator.getAnimatedValue();
                                        layoutParams.x = val;
                                        windowManager.updateViewLayout(view, layoutParams);
                                    }
                                });
                                xAnimator.setDuration(200L);
                                yAnimator.setDuration(200L);
                                xAnimator.start();
                                yAnimator.start();
                                // The outer post with no delay only defers to the next loop pass;
                                // the inner one waits 500 ms, longer than the 200 ms snap, before
                                // restoring the idle icon and clearing hold_on. The try covers the
                                // bubble having been removed meanwhile.
                                Handler handler = new Handler();
                                handler.removeMessages(0);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        final Handler handler1 = new Handler(Looper.getMainLooper());
                                        handler1.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    hold_on = false;
                                                    ((ImageView) view.findViewById(R.id.img_search)).setImageResource(R.drawable.stable_state_pressed);
                                                    windowManager.updateViewLayout(view, layoutParams);
                                                } catch (Exception e) {

                                                }
                                            }
                                        }, 500);
                                    }
                                }, 0);
                            }
                            Log.e("VVV", "onTouch: Up");
                            break;
                        // Dragging closes the menu, moves the bubble under the finger and
                        // schedules a scan of the node tree.
                        case MotionEvent.ACTION_MOVE:
                            if (settingView.getWindowToken() != null)
                                windowManager.removeView(settingView);
                            touchIsOn = true;
                            lastAction = MotionEvent.ACTION_MOVE;
                            // This local is read from the bubble and shadows the static
                            // layoutParams for the rest of the switch.
                            WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) view.getLayoutParams();
                            // Keeps the touch offset and subtracts a further 50 px scaled by
                            // width: on a 1080-px wide screen, a finger at (400, 800) with deltas
                            // (20, 30) puts the bubble at (330, 720).
                            layoutParams.x = (X - _xDelta) - (width * 50 / 1080);
                            layoutParams.y = (Y - _yDelta) - (width * 50) / 1080;
                            windowManager.updateViewLayout(view, layoutParams);
                            // Every move posts a scan 100 ms out; the first to run removes all
                            // others still queued, so a drag gives about one scan per 100 ms
                            // instead of one per event. A scan is skipped once the finger has
                            // lifted or no root node exists.
                            mTouchHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mTouchHandler.removeCallbacksAndMessages(null);
                                    if (touchIsOn && RecognizeTextService.mNodeInfo != null) {
                                        printAllViews(RecognizeTextService.mNodeInfo);
                                    }
                                }
                            }, 100);
                            Log.e("VVV", "onTouch: Move");
                            break;
                    }
                    view.invalidate();
                    return true;
                } else {
                    // Marks a tap in progress, hides the full-screen layer and clears the mark 100
                    // ms later; while it is set, later events of the same gesture also stay out of
                    // the drag switch.
                    singleClick = true;
                    showAll = false;
                    myView.setVisibility(View.GONE);
                    mClickHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mClickHandler.removeCallbacksAndMessages(null);
                            singleClick = false;
                        }
                    }, 100);
                    return true;
                }
            }
        });
        // From API 23 the bubble is handled only when overlay permission is granted. It is shown
        // when the user turned it on and this app's accessibility service is enabled, otherwise
        // removed, with the exception from removing an unattached view caught.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getApplicationContext())) {
                if (sharedPreferences.getBoolean("added", false) && isAccessibilityEnabled(getApplicationContext())) {
                    if (view.getWindowToken() == null) {
                        windowManager.addView(view, layoutParams);
                    }
                } else {
                    try {
                        windowManager.removeView(view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            if (sharedPreferences.getBoolean("added", false) && isAccessibilityEnabled(getApplicationContext())) {
                if (view.getWindowToken() == null) {
                    windowManager.addView(view, layoutParams);
                }
            } else {
                try {
                    windowManager.removeView(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * String.valueOf turns a null text into the string "null", which isEmptyOrNullString treats as
     * empty, so the content description is tried next; that can also come back as "null".
     */
    private String getTextOrDescription(AccessibilityNodeInfo nodeInfo) {

        String text = String.valueOf(nodeInfo.getText());
        if (isEmptyOrNullString(text)) {
            text = String.valueOf(nodeInfo.getContentDescription());
        }
        return text;
    }

    /**
     * Treats null, empty and the literal text "null" in any case as empty, matching what
     * String.valueOf yields for a null CharSequence.
     */
    private boolean isEmptyOrNullString(String str) {
        return TextUtils.isEmpty(str) || str.equalsIgnoreCase("null");
    }

    /**
     * Depth-first walk that visits each child, handles it when its class name ends in TextView,
     * Button or EditText, then recurses into it; showAll picks the handling. An exception escaping
     * a node's own try ends only the loop at the current level.
     */
    private void printAllViews(AccessibilityNodeInfo rootNode) {
        // A null root or a node without children returns at once, skipping the bubble layout
        // update at the end.
        if (rootNode == null) {
            return;
        }
        try {
            if (rootNode.getChildCount() < 1) {
                return;
            }
            for (int i = 0; i < rootNode.getChildCount(); i++) {
                if (rootNode.getChild(i) == null) {
                    continue;
                }
                // Matching by suffix also picks up subclasses whose class names end the same way,
                // such as AppCompatTextView.
                if (rootNode.getChild(i).getClassName().toString().endsWith("TextView")
                        || rootNode.getChild(i).getClassName().toString().endsWith("Button")
                        || rootNode.getChild(i).getClassName().toString().endsWith("EditText")) {
                    Rect outRect = new Rect();
                    rootNode.getChild(i).getBoundsInScreen(outRect);
                    if (!showAll) {
                        try {
                            int[] coord = new int[2];
                            // The probe point is the bubble's top-left screen corner, not the
                            // finger position.
                            view.getLocationOnScreen(coord);
                            int x_coordinate_touched = coord[0];
                            int y_coordinate_touched = coord[1];
                            // Inclusive bounds test: for a node with left 100, right 400, top 500
                            // and bottom 560, a bubble corner at (100, 560) still counts as a hit.
                            if (x_coordinate_touched >= outRect.left && x_coordinate_touched <= outRect.right) {
                                if (y_coordinate_touched >= outRect.top && y_coordinate_touched <= outRect.bottom) {
                                    Log.d("log", rootNode.getChild(i).getText() + " <-- " + rootNode.getChild(i).getClassName());
                                    if (previousRect == null) {
                                        previousRect = new Rect();
                                    }

                                    previousRect.set(outRect);

                                    // The box opens at the node's top-left corner.
                                    textParams.x = outRect.left;
                                    textParams.y = outRect.top;

                                    Log.e("CCC", "Rect Values : Left :" + outRect.left + " Right : " + outRect.right + " Screen Width : " + getResources().getDisplayMetrics().widthPixels + " View Height : " + outRect.height() + " View Width : " + outRect.width());
                                    textParams.gravity = Gravity.START | Gravity.TOP;
                                    int viewWidth = outRect.width();
                                    int viewHeight = outRect.height();
                                    // Width rule scaled by w: nodes narrower than 300/1080 of the
                                    // screen get that minimum, nodes at least screen-wide get
                                    // 50/1080 less and are centered, others keep their width. On a
                                    // 720-px screen a 150-px node gets 200 px and a 720-px node
                                    // gets 687 px.
                                    if (viewWidth < w * 300 / 1080) {
                                        textParams.width = w * 300 / 1080;
                                    } else if (viewWidth >= w) {
                                        textParams.width = viewWidth - w * 50 / 1080;
                                        textParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                                    } else {
                                        textParams.width = viewWidth;
                                    }

                                    // Height rule: nodes shorter than 100/1080 of w get 200/1080
                                    // of w, others grow by 100/1080 of w. On a 720-px screen a
                                    // 40-px node gives 133 px and a 90-px node gives 156 px.
                                    if (viewHeight < w * 100 / 1080) {
                                        textParams.height = w * 200 / 1080;
                                    } else {
                                        textParams.height = viewHeight + w * 100 / 1080;
                                    }
                                    // Added on the first hit and only moved on later ones, since
                                    // adding an attached view throws.
                                    if (textViewParent.getWindowToken() == null) {
                                        windowManager.addView(textViewParent, textParams);
                                    } else {
                                        windowManager.updateViewLayout(textViewParent, textParams);
                                    }
                                    textViewParent.setVisibility(View.VISIBLE);
                                    // cancel every pending translation before starting a new one
                                    for (int i1 = 0; i1 < httpArrayList.size(); i1++) {
                                        // cancel(true) keeps a cancelled task's onPostExecute from
                                        // running, so its result never lands in the box.
                                        httpArrayList.get(i1).cancel(true);
                                    }
                                    httpArrayList.clear();
                                    textView.setText("");
                                    // Without a connection this toasts and returns from the whole
                                    // call, not just this node, so the bubble layout update at the
                                    // end is skipped.
                                    if (!Utils.hasConnection(getApplicationContext())) {
                                        Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
                                        return;
                                    } else {
                                        // Codes default to en and hi and are trimmed by
                                        // getMyLanguage; the cache key is the trimmed target,
                                        // "---" and the exact node text, for example "fr---Hello".
                                        String fromLangCode = sharedPreferences.getString("scode", "en");
                                        String toLangCode = sharedPreferences.getString("tcode", "hi");
                                        fromLangCode = getMyLanguage(fromLangCode);
                                        toLangCode = getMyLanguage(toLangCode);
                                        // A node whose text is null throws here; the catch below
                                        // logs it and the walk goes on into this node's children.
                                        String nodeText = rootNode.getChild(i).getText().toString();
                                        String cached = preferences.getTranslate(toLangCode + "---" + nodeText);
                                        // Cache miss: shows the spinner and starts an Http task;
                                        // cache hit: shows the stored text directly without any
                                        // network call.
                                        if (cached.equals("")) {
                                            progressBar.setVisibility(View.VISIBLE);
                                            Http http = new Http();
                                            httpArrayList.add(http);
                                            http.source = fromLangCode;
                                            http.target = toLangCode;
                                            http.text = nodeText;
                                            http.execute();
                                        } else {
                                            try {
                                                progressBar.setVisibility(View.GONE);
                                                textView.setText(cached);
                                                // On a cache hit the clipboard receives the
                                                // cached translation shown in the box.
                                                if (sharedPreferences.getBoolean("copy", true)) {
                                                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                                    ClipData clip = ClipData.newPlainText("label", cached);
                                                    clipboard.setPrimaryClip(clip);
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Ends the loop at this level after the first hit,
                                        // skipping recursion into the hit node and its later
                                        // siblings; ancestors continue their own loops, so another
                                        // node elsewhere can still be hit in the same scan.
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("CCC", "Error : " + e.toString());
                        }
                    } else {

                        // Show-all mode inflates one box per text node inside addLay, sized and
                        // placed at the node's screen bounds.
                        try {
                            String text = rootNode.getChild(i).getText().toString();
                            int color = getResources().getColor(R.color.thm);
                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.my_in_view, null, false);
                            ProgressBar progressBar = view.findViewById(R.id.pd);
                            AutoFitEditText tv = view.findViewById(R.id.text);
                            tv.setTextColor(color);
                            tv.setTextSize(50.0F);
                            tv.setMinTextSize(10.0F);

                            tv.setBackgroundResource(R.drawable.my_border_theme);
                            // One pixel smaller than the node in each direction, so a node 300 by
                            // 60 gets a 299 by 59 box.
                            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(outRect.width() - 1, outRect.height() - 1);
                            view.setLayoutParams(layoutParams1);
                            view.setX(outRect.left);
                            // Above API 28 the box is shifted up by Utils.status_bar_height; at 28
                            // and below it uses the node's top unchanged.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                                view.setY(outRect.top - Utils.status_bar_height);
                            } else {
                                view.setY(outRect.top);
                            }

                            tv.adjustTextSize();
                            // Padding of 5/1080 of the screen width on every side, 3 px on a
                            // 720-px screen.
                            int p = w * 5 / 1080;
                            tv.setPadding(p, p, p, p);
                            addLay.addView(view);

                            // counter numbers the boxes from 1 in visit order and is handed to
                            // AllData1 as its position, which that task only logs.
                            counter++;

                            String fromLangCode = sharedPreferences.getString("scode", "en");
                            String toLangCode = sharedPreferences.getString("tcode", "hi");
                            fromLangCode = getMyLanguage(fromLangCode);
                            toLangCode = getMyLanguage(toLangCode);
                            tv.setFocusable(false);
                            tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showAll = false;
                                    Help.gone(myView);
                                }
                            });

                            progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                            String cached = preferences.getTranslate(toLangCode + "---" + text);
                            if (!cached.equals("")) {
                                tv.setText(cached);
                                Help.gone(progressBar);
                            } else {
                                // A miss starts an AllData1 task bound to this box and spinner.
                                // With isGoogleApi true, the default, tasks run on the thread pool
                                // so many nodes translate at once; otherwise execute() runs them
                                // one by one on the serial executor.
                                AllData1 data = new AllData1(text, fromLangCode, toLangCode, counter, tv, progressBar);
                                SharedPreferences googleApi = getSharedPreferences("apicall", MODE_PRIVATE);
                                boolean isGoogleApi = googleApi.getBoolean("isGoogleApi", true);
                                if (isGoogleApi) {
                                    data.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else {
                                    data.execute();
                                }
                            }
                        } catch (Exception e) {
                            Log.e("CCC", e.toString());
                        }
                    }
                }
                // Recursion happens for every child, matched or not, so text nested inside layouts
                // is found.
                printAllViews(rootNode.getChild(i));
            }
        } catch (Exception e) {
            Log.e("CCC", e.toString());
        }
        // Runs at the end of every level of the recursion, re-applying the static bubble params.
        windowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * Releases what onCreate and onStartCommand registered: the connectivity listener for this API
     * level, the bubble window, the other windows that are attached and the dialog-close receiver.
     * Errors from the first two are caught, for example when the bubble was never attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                connectivityManager.unregisterNetworkCallback(connectionStateMonitor);
            } else {
                unregisterReceiver(internetConnectionReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            windowManager.removeView(view);
        } catch (Exception e) {
        }
        removeWindows();
        unregisterReceiver(innerReceiver);
        stopSelf();
    }

    /**
     * Takes the translation box, the full-screen layer and the settings menu off the screen, each
     * only while attached, since removing a view that is not attached throws.
     */
    private void removeWindows() {
        for (View window : new View[]{textViewParent, myView, settingView}) {
            if (window != null && window.getWindowToken() != null) {
                windowManager.removeView(window);
            }
        }
    }

    /**
     * Serves the bubble's touch listener: onDown returns false so that ACTION_DOWN reaches the drag
     * switch, a double tap is reported handled, and a single tap-up clicks the bubble.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public boolean onDown(MotionEvent e) {
            return false;
        }

        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        /**
         * Skips the click while eventConsumed is set by the menu's touch listener; the base class
         * result is returned either way.
         */
        public boolean onSingleTapUp(MotionEvent e) {
            if (!eventConsumed) {
                view.performClick();
            }
            return super.onSingleTapUp(e);
        }

        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }


    /**
     * Its own request matches cellular or Wi-Fi; enable registers with it, while onCreate builds
     * an equal request and registers this callback itself. onLost toasts only when
     * Utils.hasConnection reports no connection left.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {

        final NetworkRequest networkRequest;

        public ConnectionStateMonitor() {
            networkRequest = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
        }

        public void enable(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            connectivityManager.registerNetworkCallback(networkRequest, this);
        }

        @Override
        public void onAvailable(Network network) {

        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (!Utils.hasConnection(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "Internet Required", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fallback below API 28: on every connectivity broadcast, toasts when Utils.hasConnection is
     * false.
     */
    class InternetConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!Utils.hasConnection(context)) {
                Toast.makeText(context, "Internet Disabled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * check accessibility permission is enabled or not
     */
    public static boolean isAccessibilityEnabled(Context context) {
        // Returns true as soon as any enabled service of any feedback type has an id containing
        // this package name; an empty list gives false.
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> listServiceInfo = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo serviceInfo : listServiceInfo) {
            String serviceId = serviceInfo.getId();
            if (serviceId.contains(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Check two rectangle is overlap or not
     */
    public static boolean intersects(Rect rect1, Rect rect2) {
        // Edges are inclusive, so rectangles that only touch count: (0,0,10,10) and (10,5,20,15)
        // overlap because 10 <= 10 on x and 5 <= 10 on y.
        return rect1.left <= rect2.right && rect2.left <= rect1.right && rect1.top <= rect2.bottom && rect2.top <= rect1.bottom;
    }

    /**
     * Translates one node's text for show-all mode in the background and writes the result into
     * that node's own box, caching it on success; the spinner is hidden whether or not it
     * succeeded.
     */
    public class AllData1 extends AsyncTask {
        /**
         * recognizedText here is the task's own field, so tasks running in parallel keep separate
         * results.
         */
        private String text, source, target, recognizedText;
        int position;
        AutoFitEditText tv;
        ProgressBar pb;

        public AllData1(String text, String source, String target, int position, AutoFitEditText tv, ProgressBar progressBar) {
            super();
            this.text = text;
            this.source = source;
            this.target = target;
            this.position = position;
            this.tv = tv;
            this.pb = progressBar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("CCC", text);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        /**
         * Picks the endpoint from the "isGoogleApi" preference as read on the worker thread. Any
         * exception, including an HTTP error status thrown by getInputStream or a JSON failure in
         * either branch, returns "Fail".
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                SharedPreferences googleApi = getSharedPreferences("apicall", MODE_PRIVATE);
                boolean isGoogleApi = googleApi.getBoolean("isGoogleApi", true);
                if (isGoogleApi) {
                    String url = Utils.endpoint("https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=" + source + "&tl=" + target + "&dt=t&ie=UTF-8&ae=UTF-8&q=" + URLEncoder.encode(text, "UTF-8");
                    // The query carries source and target codes and the URL-encoded text, so "a b"
                    // is sent as a+b.
                    URL obj = new URL(url);
                    StringBuilder response = new StringBuilder();
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                    // Sends a cookie header ending in today's date formatted yyyy-MM-dd, plus a
                    // desktop browser User-Agent.
                    conn.setRequestProperty("cookie", "_ga=YOUR_GA_COOKIE; NID=YOUR_NID_COOKIE; 1P_JAR=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-1");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    // Lines are joined without separators, which leaves a JSON body intact.
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                    reader.close();
                    conn.disconnect();
                    recognizedText = response.toString();
                    String s = "";
                    try {
                        // The reply is a nested array whose first element lists translated
                        // segments, each an array starting with its text; segments are joined as
                        // they come, so segments "Hi. " and "There." give "Hi. There.".
                        JSONArray jsonArray = new JSONArray(recognizedText);
                        for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                            String segment = ((JSONArray) jsonArray.getJSONArray(0).get(i)).get(0).toString();
                            Log.e("ccc", "onPostExecute: " + segment);
                            s = s + segment;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                    recognizedText = s;

                    if (recognizedText.startsWith("<!DOCTYPE")) {
                        recognizedText = "Error Translate";
                    }
                } else {
                    // Second endpoint: GET with key and host headers; the reply's translated_text
                    // object is keyed by the target code, as in
                    // {"translated_text":{"fr":"Bonjour"}}.
                    String url = Utils.endpoint("https://nlp-translation.p.rapidapi.com") + "/v1/translate?text=" + URLEncoder.encode(text, "UTF-8") + "&to=" + target + "&from=" + source;
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .addHeader("x-rapidapi-key", "YOUR_RAPIDAPI_KEY")
                            .addHeader("x-rapidapi-host", "nlp-translation.p.rapidapi.com")
                            .build();

                    Response response = client.newCall(request).execute();
                    String body = response.body().string();
                    JSONObject obj = new JSONObject(body);
                    obj = obj.getJSONObject("translated_text");
                    recognizedText = obj.getString(target);
                    Log.e("DDD", "doInBackground: " + recognizedText);
                }
                return "Success";
            } catch (Exception e) {
                hold_on = false;
                return "Fail";
            }
        }

        /**
         * Runs on the main thread; only "Success" updates the box and the cache, under target,
         * "---" and the original text, the same key printAllViews looks up.
         */
        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            Log.e("CCC", "" + position);
            if (s.equals("Success")) {
                hold_on = true;
                tv.setText(recognizedText);
                preferences.setTranslate(target + "---" + text, recognizedText);
            }
            Help.gone(pb);
        }
    }

    /**
     * Single-node counterpart of AllData1 for the small box; printAllViews sets text, source and
     * target before execute and keeps the task in httpArrayList so it can be cancelled.
     */
    public class Http extends AsyncTask {
        private String text, source, target;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("CCC", "Start Translate");
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        /**
         * Same requests and parsing as AllData1, except that results go into the static
         * recognizedText shared by the whole service.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                SharedPreferences googleApi = getSharedPreferences("apicall", MODE_PRIVATE);
                boolean isGoogleApi = googleApi.getBoolean("isGoogleApi", true);
                if (isGoogleApi) {
                    String url = Utils.endpoint("https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=" + source + "&tl=" + target + "&dt=t&ie=UTF-8&ae=UTF-8&q=" + URLEncoder.encode(text, "UTF-8");
                    URL obj = new URL(url);
                    StringBuilder response = new StringBuilder();
                    HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
                    conn.setRequestProperty("cookie", "_ga=YOUR_GA_COOKIE; NID=YOUR_NID_COOKIE; 1P_JAR=" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "-1");
                    conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Safari/537.36");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String inputLine;
                    while ((inputLine = reader.readLine()) != null) {
                        response.append(inputLine);
                    }
                    reader.close();
                    conn.disconnect();
                    recognizedText = response.toString();
                    String s = "";
                    try {
                        JSONArray jsonArray = new JSONArray(recognizedText);
                        for (int i = 0; i < jsonArray.getJSONArray(0).length(); i++) {
                            String segment = ((JSONArray) jsonArray.getJSONArray(0).get(i)).get(0).toString();
                            Log.e("ccc", "onPostExecute: " + segment);
                            s = s + segment;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                    recognizedText = s;

                    if (recognizedText.startsWith("<!DOCTYPE")) {
                        recognizedText = "Error Translate";
                    }
                } else {
                    String url = Utils.endpoint("https://nlp-translation.p.rapidapi.com") + "/v1/translate?text=" + URLEncoder.encode(text, "UTF-8") + "&to=" + target + "&from=" + source;
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .addHeader("x-rapidapi-key", "YOUR_RAPIDAPI_KEY")
                            .addHeader("x-rapidapi-host", "nlp-translation.p.rapidapi.com")
                            .build();

                    Response response = client.newCall(request).execute();
                    String body = response.body().string();
                    JSONObject obj = new JSONObject(body);
                    obj = obj.getJSONObject("translated_text");
                    recognizedText = obj.getString(target);
                    Log.e("DDD", "doInBackground: " + recognizedText);
                }
                return "Success";
            } catch (Exception e) {
                hold_on = false;
                return "Fail";
            }
        }

        /**
         * On success cleans the text, shows it in the box, caches it and, when "copy" is on,
         * copies it with a toast; on "Fail" the spinner makes way for "Error Translate".
         */
        @Override
        protected void onPostExecute(Object s) {
            super.onPostExecute(s);
            Log.e("CCC", "Start End");
            if (s.equals("Success")) {
                hold_on = true;
                converted_text = recognizedText;
                progressBar.setVisibility(View.GONE);
                // Turns each literal backslash-n pair into a real line break, then strips double
                // quotes: a backslash-n b followed by a quoted c becomes a and b c on two lines.
                converted_text = recognizedText.replaceAll("\\\\n", "\n");
                converted_text = converted_text.replace("\"", "");
                recognizedText = converted_text;
                textView.setText(converted_text);
                preferences.setTranslate(target + "---" + text, recognizedText);
                if (sharedPreferences.getBoolean("copy", true)) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("label", recognizedText);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Copied to Clipboard", Toast.LENGTH_SHORT).show();
                }
            } else {
                progressBar.setVisibility(View.GONE);
                textView.setText("Error Translate");
            }
        }
    }

    /**
     * Set while a tap is being handled; the bubble's touch listener sets it and clears it after
     * 100 ms.
     */
    boolean singleClick;
    static final int MAX_DURATION = 200;
    InnerRecevier innerReceiver;

    /**
     * Registered for ACTION_CLOSE_SYSTEM_DIALOGS; any non-null action leaves show-all mode and
     * hides the small box when it is attached, while myView is left as it is.
     */
    public class InnerRecevier extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {
                Log.e("9999", action);
                showAll = false;
                if (textViewParent != null && textViewParent.getWindowToken() != null)
                    textViewParent.setVisibility(View.GONE);
            }
        }
    }

    int counter;

    /**
     * Keeps only the part before the first hyphen, then maps "yue" to "cmn": "zh-TW" gives "zh",
     * "pt-BR" gives "pt" and "yue" gives "cmn"; codes without a hyphen pass through unchanged.
     */
    String getMyLanguage(String code) {
        String language = "";
        if (code.contains("-")) {
            String[] parts = code.split("-");
            language = parts[0];
        } else {
            language = code;
        }
        if (language.equals("yue")) {
            language = "cmn";
        }
        return language;
    }
}
