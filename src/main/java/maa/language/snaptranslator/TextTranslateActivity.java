/*
 * Drives a text translation screen: the user types text, picks source and target languages, and
 * the translate button sends the text first through AsyncTranslate_Service and, if that reports
 * failure, through an HTTP GET made by the inner newApicall task. Each non-empty result is shown,
 * can be spoken, shared or copied, and is saved through DataBaseHelper. onResume rebuilds the
 * history list from every stored row, so the handlers call it directly after any insert or delete.
 * Language names and codes live both in fields and in default SharedPreferences, which init reads
 * and each language change writes back. Two TextToSpeech engines are in play, this screen's and
 * the static one on Album_adapter, and the lifecycle methods stop or shut them down.
 */
package maa.language.snaptranslator;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.evgenii.jsevaluator.JsEvaluator;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements OnInitListener so that the engine built in init reports back to onInit once it is
 * ready.
 */
public class TextTranslateActivity extends Activity implements TextToSpeech.OnInitListener {

    /**
     * History query over every row of table data1; onResume reads columns 1 to 4 of each row.
     */
    private static final String SELECT_SQL = "SELECT * FROM data1";
    public TextToSpeech tts;
    FrameLayout adContainerView;
    Cursor cursor;
    /**
     * Codes handed to both translation paths; the source is shown in language_array2 and the
     * target in language_array_textview, a pairing that the swap and both pickers keep.
     */
    String sourceCode, targetCode;
    Dialog language_dialog;
    LinearLayout language_layout, language_layout2;
    TextView language_array_textview, language_array2;
    /**
     * History rows and their adapter, both replaced on each onResume call.
     */
    ArrayList<Album_model> albumModels;
    Album_adapter album_adapter;
    DataBaseHelper mDatabseHelper;
    ProgressDialog progressDialog;
    ImageView back, menu, ic_copy, ic_share, ic_cancle, speaker, head, edt_bg;
    private ImageView trans, speak, changeLanguages;
    LinearLayout trans_bg, menu_lay, top_lay, recy_lay;
    RelativeLayout main_lay;
    RecyclerView recy;
    View view_lay;
    TextView clear_all;
    JsEvaluator jsEvaluator = new JsEvaluator(this);
    Context mContext;
    private ImageView downimage, downimage2;
    /**
     * Result shared by both translation paths; newApicall writes it on its worker thread and reads
     * it back in onPostExecute on the main thread.
     */
    public String converted_text;
    private EditText textToTranslate;
    private TextView translatedText;
    /**
     * One popup instance reused by each menu tap, which gives it a freshly inflated layout every
     * time.
     */
    RelativePopupWindow popupWindow;
    public SharedPreferences sharedPreferences;
    private AdView adView1;

    /**
     * Builds the banner in code and puts it into ad_view_container, sized to the current screen
     * width.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_text_translatior_id));
        adContainerView.addView(adView1);

        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);
        // The banner is always added and sized, but an ad request is sent only when both
        // SplashTransActivity flags allow it; otherwise the container holds a view that never
        // loads.
        if (SplashTransActivity.isFromPlayStore && !SplashTransActivity.isPro) {
            adView1.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Adaptive banners take their width in dp, so pixels are divided by density: a 1080 px wide
     * screen at density 3.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before the banner and init look up their views, and resize
        // runs last because it sizes the views init found.
        setContentView(R.layout.activity_text_translate);
        loadAdaptiveBanner();
        mContext = TextTranslateActivity.this;
        init();
        resize();
    }

    /**
     * Finds the views, restores the saved language pair, and then wires the handlers, which read
     * the fields set here.
     */
    private void init() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mDatabseHelper = new DataBaseHelper(mContext);
        // The engine reports to onInit on this activity once it is ready; the speak buttons check
        // only for null, not for readiness.
        tts = new TextToSpeech(mContext, this);
        popupWindow = new RelativePopupWindow();
        recy_lay = findViewById(R.id.recy_lay);
        ic_copy = findViewById(R.id.ic_copy);
        ic_share = findViewById(R.id.ic_share);
        trans_bg = findViewById(R.id.trans_bg);
        ic_cancle = findViewById(R.id.ic_cancle);
        speaker = findViewById(R.id.speaker);
        head = findViewById(R.id.head);
        speak = findViewById(R.id.speak);
        top_lay = findViewById(R.id.top_lay);
        edt_bg = findViewById(R.id.edt_bg);
        main_lay = findViewById(R.id.main_lay);
        view_lay = findViewById(R.id.view_lay);
        menu_lay = findViewById(R.id.menu_lay);
        menu = findViewById(R.id.menu);
        back = findViewById(R.id.back);
        recy = findViewById(R.id.recy);

        language_array_textview = findViewById(R.id.language_array);
        language_array2 = findViewById(R.id.language_array2);
        downimage = findViewById(R.id.down_image);
        downimage2 = findViewById(R.id.down_image2);
        language_layout = findViewById(R.id.language_layout);
        language_layout2 = findViewById(R.id.language_layout2);
        clear_all = findViewById(R.id.clear_all);
        trans = findViewById(R.id.trans);
        textToTranslate = findViewById(R.id.textToTranslate);

        textToTranslate.setMovementMethod(new ScrollingMovementMethod());
        textToTranslate.setVerticalScrollBarEnabled(true);

        changeLanguages = findViewById(R.id.changeLanguages);
        recy.setLayoutManager(new LinearLayoutManager(mContext));
        translatedText = findViewById(R.id.translatedText);

        translatedText.setMovementMethod(new ScrollingMovementMethod());
        translatedText.setVerticalScrollBarEnabled(true);


        // Source keys have no suffix and target keys end in 1; with nothing stored the screen
        // starts at English (en) to Gujarati (gu).
        String source_name = sharedPreferences.getString("voicename", "English");
        String target_name = sharedPreferences.getString("voicename1", "Gujarati");

        String source_code = sharedPreferences.getString("voicecode", "en");
        String target_code = sharedPreferences.getString("voicecode1", "gu");
        sourceCode = source_code;
        targetCode = target_code;
        language_array2.setText(source_name);
        language_array_textview.setText(target_name);
        // Starts with the result panel hidden and the history list shown; a successful translation
        // swaps the two and ic_cancle swaps them back.
        trans_bg.setVisibility(View.GONE);
        recy_lay.setVisibility(View.VISIBLE);
        addButtonListener();
    }

    /**
     * Sets the engine language from Utils.mt.getLang_code() once, at start-up; a missing or
     * unsupported language is only logged, and the engine stays in use for the speak buttons.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(new Locale(Utils.mt.getLang_code()));
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("ccc", "This Language is not supported");
            }
        } else {
            Log.e("ccc", "Initilization Failed!");
        }

    }

    /**
     * Shuts down either engine only when it is speaking at that moment, then finishes; onDestroy
     * shuts this screen's engine down in every case.
     */
    @Override
    public void onBackPressed() {
        if (Album_adapter.tts != null) {
            if (Album_adapter.tts.isSpeaking()) {
                Album_adapter.tts.shutdown();
            }
        }
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.shutdown();
            }
        }
        finish();
    }

    /**
     * Whenever the screen leaves the foreground, speech is cut off: the adapter's engine is shut
     * down as on the back press (onResume makes a new adapter with its own), while this screen's
     * engine is only stopped, so that it still speaks on return; onDestroy shuts it down.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Album_adapter.tts != null) {
            if (Album_adapter.tts.isSpeaking()) {
                Album_adapter.tts.shutdown();
            }
        }
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.shutdown();
        }
    }

    /**
     * Sizes the screen's views against a 1080 by 1920 reference: widths scale by width/1080 and
     * heights by height/1920, multiplying before dividing so integer division loses less. On a 720
     * by 1280 screen the 32 by 30 arrow becomes 21 by 20 px.
     */
    private void resize() {

        final int width = getResources().getDisplayMetrics().widthPixels;

        final int height = getResources().getDisplayMetrics().heightPixels;


        downimage.setLayoutParams(new LinearLayout.LayoutParams(32 * width / 1080, 30 * height / 1920));
        downimage2.setLayoutParams(new LinearLayout.LayoutParams(32 * width / 1080, 30 * height / 1920));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(222 * width / 1080, 222 * width / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(new LinearLayout.LayoutParams(58 * width / 1080, 50 * height / 1920));
        menu.setLayoutParams(new LinearLayout.LayoutParams(13 * width / 1080, 50 * height / 1920));

        main_lay.setLayoutParams(new LinearLayout.LayoutParams(1020 * width / 1080, 712 * height / 1920));

        edt_bg.setLayoutParams(new RelativeLayout.LayoutParams(1020 * width / 1080, 712 * height / 1920));
        head.setLayoutParams(new RelativeLayout.LayoutParams(1020 * width / 1080, 170 * height / 1920));
        top_lay.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 100 * height / 1920));

        // Square icons take both sides from the width, so they stay square on any aspect ratio.
        RelativeLayout.LayoutParams speak_params = new RelativeLayout.LayoutParams(85 * width / 1080, 85 * width / 1080);
        speak_params.addRule(RelativeLayout.BELOW, R.id.top_lay);
        speak_params.leftMargin = 35 * width / 1080;
        speak_params.topMargin = 20 * height / 1920;
        speak.setLayoutParams(speak_params);

        RelativeLayout.LayoutParams close_params = new RelativeLayout.LayoutParams(36 * width / 1080, 36 * width / 1080);
        close_params.addRule(RelativeLayout.BELOW, R.id.top_lay);
        close_params.addRule(RelativeLayout.ALIGN_PARENT_END);
        close_params.rightMargin = 35 * width / 1080;
        close_params.topMargin = 35 * height / 1920;
        ic_cancle.setLayoutParams(close_params);

        // The translate button is pinned to the bottom right of its parent, with margins scaled
        // like its size.
        RelativeLayout.LayoutParams trans_params = new RelativeLayout.LayoutParams(360 * width / 1080, 90 * height / 1920);
        trans_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        trans_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        trans_params.rightMargin = 40 * width / 1080;
        trans_params.bottomMargin = 90 * height / 1920;
        trans.setLayoutParams(trans_params);

        RelativeLayout.LayoutParams changeLanguages_params = new RelativeLayout.LayoutParams(128 * width / 1080, 128 * width / 1080);
        changeLanguages_params.topMargin = 40 * height / 1920;
        changeLanguages_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        changeLanguages.setLayoutParams(changeLanguages_params);

        // The result panel keeps its scaled width but wraps its height to the translated text.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1020 * width / 1080, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = 25 * height / 1920;
        lp.gravity = Gravity.CENTER;
        trans_bg.setLayoutParams(lp);

        speaker.setLayoutParams(new LinearLayout.LayoutParams(100 * width / 1080, 100 * width / 1080));

        ic_share.setLayoutParams(new LinearLayout.LayoutParams(100 * width / 1080, 100 * width / 1080));
        ic_copy.setLayoutParams(new LinearLayout.LayoutParams(100 * width / 1080, 100 * width / 1080));

    }


    /**
     * Wires the screen's click handlers; it runs once at the end of init because every handler
     * reads views found there.
     */
    public void addButtonListener() {

        // Each tap inflates a new menu layout into the shared popup, sizes it to 566 by 196
        // reference pixels, and anchors it below view_lay on the left; outside touches dismiss it.
        menu_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View popupLayout = inflater.inflate(R.layout.voice_menu_layout, null, false);

                popupWindow.setContentView(popupLayout);

                int d_width = mContext.getResources().getDisplayMetrics().widthPixels;

                int d_height = mContext.getResources().getDisplayMetrics().heightPixels;

                popupWindow.setWidth(566 * d_width / 1080);

                popupWindow.setHeight(196 * d_height / 1920);

                popupWindow.setFocusable(true);

                popupWindow.setOutsideTouchable(true);

                popupWindow.showOnAnchor(view_lay, RelativePopupWindow.VerticalPosition.BELOW, RelativePopupWindow.HorizontalPosition.LEFT);

                LinearLayout bg = popupLayout.findViewById(R.id.popup);
                ImageView alert = popupLayout.findViewById(R.id.clear);


                final int width = getResources().getDisplayMetrics().widthPixels;

                final int height = getResources().getDisplayMetrics().heightPixels;

                bg.setLayoutParams(new LinearLayout.LayoutParams(566 * width / 1080, 196 * height / 1920));
                alert.setLayoutParams(new LinearLayout.LayoutParams(480 * width / 1080, 90 * height / 1920));


                // Clear history: empties both text fields, deletes every stored translation, and
                // calls onResume so the list rebuilds empty and clear_all is hidden, then silences
                // the adapter's engine if it is speaking.
                alert.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupWindow.dismiss();
                        translatedText.setText("");
                        textToTranslate.setText("");
                        mDatabseHelper.deleteAllData();
                        onResume();
                        if (Album_adapter.tts != null) {
                            if (Album_adapter.tts.isSpeaking()) {
                                Album_adapter.tts.shutdown();
                            }
                        }
                    }
                });

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });

        // Resets the input only; the stored history stays, and the list comes back in place of the
        // result panel.
        ic_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textToTranslate.setText("");
                translatedText.setText("");
                trans_bg.setVisibility(View.GONE);
                recy_lay.setVisibility(View.VISIBLE);

            }
        });

        // Swaps names and codes of the two sides, so English/en to Gujarati/gu becomes Gujarati/gu
        // to English/en, clears the history, and saves the new pair under the same keys init
        // reads. The shown translation is left as it was.
        changeLanguages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both sides are copied before any write, because the first setText would
                // otherwise overwrite the value the second one needs.
                String currentTextArray1 = language_array_textview.getText().toString();
                String currentTextArray2 = language_array2.getText().toString();
                String currentLanCode2 = targetCode;
                String currentLanCode = sourceCode;


                language_array2.setText(currentTextArray1);
                language_array_textview.setText(currentTextArray2);
                sourceCode = currentLanCode2;
                targetCode = currentLanCode;
                mDatabseHelper.deleteAllData();
                onResume();

                SharedPreferences.Editor ed = sharedPreferences.edit();

                ed.putString("voicename", language_array2.getText().toString());
                ed.putString("voicecode", sourceCode);

                ed.putString("voicename1", language_array_textview.getText().toString());
                ed.putString("voicecode1", targetCode);
                ed.apply();
            }
        });

        // Speaks the trimmed input; stop plus QUEUE_FLUSH in speakOut cut off any speech in
        // progress, and blank input does nothing.
        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tts != null) {
                    if (!textToTranslate.getText().toString().trim().equalsIgnoreCase("")) {
                        tts.stop();
                        speakOut(textToTranslate.getText().toString().trim());
                    }
                }
            }
        });

        // Same as the input speaker, but for the translated text.
        speaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tts != null) {
                    if (!translatedText.getText().toString().trim().equalsIgnoreCase("")) {
                        tts.stop();
                        speakOut(translatedText.getText().toString().trim());
                    }
                }
            }
        });

        // Sends the trimmed translation as plain text through a system chooser.
        ic_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, translatedText.getText().toString().trim());
                mContext.startActivity(Intent.createChooser(share, "Share Using"));
            }
        });

        // Puts the trimmed translation on the clipboard as plain text and confirms with a toast.
        ic_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("label", translatedText.getText().toString().trim());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext, "Copied to Clipboard", Toast.LENGTH_LONG).show();
            }
        });

        // Target-language picker: a choice updates language_array_textview and targetCode. A new
        // Dialog is built on each tap, and the field keeps the latest one for the item and close
        // handlers to dismiss.
        language_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                language_dialog = new Dialog(mContext);
                language_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                language_dialog.setContentView(R.layout.language_picker_dialog);

                final int d_width = getResources().getDisplayMetrics().widthPixels;

                final int d_height = getResources().getDisplayMetrics().heightPixels;

                ListView listView = language_dialog.findViewById(R.id.language_listview);
                ImageView cancel = language_dialog.findViewById(R.id.close);
                View bg = language_dialog.findViewById(R.id.list_bg);
                bg.setLayoutParams(new LinearLayout.LayoutParams(920 * d_width / 1080, 1200 * d_height / 1920));

                cancel.setLayoutParams(new LinearLayout.LayoutParams(30 * d_width / 1080, 30 * d_width / 1080));

                Language_adapter2 adapter = new Language_adapter2(mContext);
                listView.setAdapter(adapter);

                language_dialog.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The clicked position indexes MainActivity.alllang, so this relies on
                        // Language_adapter2 listing languages in that same order; picking the
                        // current source language is refused.
                        if (language_array2.getText().toString().equals(MainActivity.alllang.get(position).getLanguage())) {
                            Toast.makeText(TextTranslateActivity.this, "Cannot Select Same", Toast.LENGTH_SHORT).show();
                        } else {

                            language_array_textview.setText(MainActivity.alllang.get(position).getLanguage());
                            targetCode = MainActivity.alllang.get(position).getLang_code();
                            language_dialog.dismiss();
                            // Clears the old result and the history, saves the target under the
                            // keys ending in 1, then re-runs translation through
                            // trans.performClick, which still applies the network and empty-text
                            // checks.
                            translatedText.setText("");
                            mDatabseHelper.deleteAllData();
                            onResume();

                            SharedPreferences.Editor ed = sharedPreferences.edit();

                            ed.putString("voicename1", MainActivity.alllang.get(position).getLanguage());
                            ed.putString("voicecode1", MainActivity.alllang.get(position).getLang_code());
                            ed.apply();

                            trans.performClick();
                        }
                    }
                });

                language_dialog.findViewById(R.id.close_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        language_dialog.dismiss();
                    }
                });

            }
        });

        // Source-language picker, the mirror of the one above: it refuses the current target and
        // writes sourceCode and the keys without suffix.
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                language_dialog = new Dialog(mContext);
                language_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                language_dialog.setContentView(R.layout.language_picker_dialog);

                final int d_width = getResources().getDisplayMetrics().widthPixels;

                final int d_height = getResources().getDisplayMetrics().heightPixels;

                ListView listView = language_dialog.findViewById(R.id.language_listview);
                ImageView cancel = language_dialog.findViewById(R.id.close);
                View bg = language_dialog.findViewById(R.id.list_bg);
                bg.setLayoutParams(new LinearLayout.LayoutParams(920 * d_width / 1080, 1200 * d_height / 1920));

                cancel.setLayoutParams(new LinearLayout.LayoutParams(30 * d_width / 1080, 30 * d_width / 1080));
                Language_adapter2 adapter = new Language_adapter2(mContext);
                listView.setAdapter(adapter);

                language_dialog.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Compares against the target name shown, so source and target can never
                        // be set to the same language here.
                        if (language_array_textview.getText().toString().equals(MainActivity.alllang.get(position).getLanguage())) {
                            Toast.makeText(TextTranslateActivity.this, "Cannot Select Same", Toast.LENGTH_SHORT).show();
                        } else {

                            language_array2.setText(MainActivity.alllang.get(position).getLanguage());
                            sourceCode = MainActivity.alllang.get(position).getLang_code();
                            language_dialog.dismiss();
                            translatedText.setText("");
                            mDatabseHelper.deleteAllData();
                            onResume();

                            SharedPreferences.Editor ed = sharedPreferences.edit();

                            ed.putString("voicename", MainActivity.alllang.get(position).getLanguage());
                            ed.putString("voicecode", MainActivity.alllang.get(position).getLang_code());
                            ed.apply();

                            trans.performClick();

                        }
                    }
                });

                language_dialog.findViewById(R.id.close_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        language_dialog.dismiss();
                    }
                });

            }
        });


        // Checks in order: connectivity first, then non-blank trimmed input. The progress dialog
        // cannot be cancelled by the user, so it stays up until a translation callback dismisses
        // it.
        trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (textToTranslate.getText().toString().trim() != null) {
                        if (!textToTranslate.getText().toString().trim().equalsIgnoreCase("")) {
                            progressDialog = new ProgressDialog(mContext);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage("Translating Text...");
                            progressDialog.show();

                            translate(textToTranslate.getText().toString().trim());


                        } else {
                            Toast.makeText(mContext, "Please Enter Word To Translate...", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, "Please Enter Word To Translate...", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mContext, "Please Check Your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same reset as the menu's clear item, but it leaves both speech engines alone.
        clear_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                translatedText.setText("");
                textToTranslate.setText("");
                mDatabseHelper.deleteAllData();
                onResume();
            }
        });

    }

    private boolean isFavourite;

    private boolean noTranslate;

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null, which gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * QUEUE_FLUSH drops anything queued or being spoken before starting this text.
     */
    private void speakOut(String text) {

        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);

    }

    /**
     * Fallback translator, started only when AsyncTranslate_Service reports failure.
     * doInBackground makes a blocking GET off the main thread and returns "Success" or "Fail", and
     * onPostExecute then updates the screen on the main thread from that string.
     */
    public class newApicall extends AsyncTask<Void, Void, String> {

        private String target;
        private String text;
        private String source;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("CCC", "Start Translate");
        }

        public newApicall(String source, String target, String text) {
            this.source = source;
            this.target = target;
            this.text = text;
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                OkHttpClient client = new OkHttpClient();

                // The text is URL-encoded as UTF-8 so that spaces and non-ASCII characters survive
                // in the query; the language codes are appended as they are.
                Request request = new Request.Builder()
                        .url(Utils.endpoint("https://nlp-translation.p.rapidapi.com") + "/v1/translate?text=" + URLEncoder.encode(text, "UTF-8") + "&to=" + target + "&from=" + source)
                        .get()
                        .addHeader("x-rapidapi-key", "YOUR_RAPIDAPI_KEY")
                        .addHeader("x-rapidapi-host", "nlp-translation.p.rapidapi.com")
                        .build();

                Response response = client.newCall(request).execute();

                // The reply's translated_text object is keyed by the target code, so for target gu
                // the result is translated_text.gu. A failed call, a non-JSON body or a missing
                // key throws and ends in "Fail".
                converted_text = new JSONObject(response.body().string()).getJSONObject("translated_text").getString(target);
                Log.e("DDD", "doInBackground: " + converted_text);
                return "Success";

            } catch (Exception e) {
                e.printStackTrace();
            }


            return "Fail";
        }

        /**
         * Runs on the main thread, so it may touch views; both branches close the progress dialog
         * opened by the translate button.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("CCC", "Start End");
            if (result.equals("Success")) {
                // Double quotes are stripped before display and storage, as in the primary path.
                converted_text = converted_text.replace("\"", "");
                Log.e("ccc", "GetAns: " + converted_text);
                translatedText.setText(converted_text);
                // Passes the target code of this result to Utils.mt.setLang_code, the same holder
                // onInit reads its language from.
                Utils.mt.setLang_code(targetCode);

                if (converted_text.matches("")) {
                    Toast.makeText(mContext, "No Text To Save", Toast.LENGTH_LONG).show();
                } else {
                    // The date follows the device locale while the time is forced to Locale.US, so
                    // the stored time is a 12-hour clock with an English AM or PM marker.
                    String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                    String time = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date());
                    boolean isInserted = mDatabseHelper.insertData(textToTranslate.getText().toString().trim(), converted_text, currentDate, time);
                    if (isInserted) {
                        Toast.makeText(mContext, "Text Saved Successfully", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(mContext, "Something Went Wrong..!!!", Toast.LENGTH_LONG).show();
                    }
                }
                trans_bg.setVisibility(View.VISIBLE);
                recy_lay.setVisibility(View.GONE);
                // The dialog is dismissed only after the save and the panel switch, and onResume
                // then reloads the list with the new row at the end.
                progressDialog.dismiss();
                onResume();
            } else {
                // The dialog is created only by the translate button, so it is checked for null
                // before dismissing.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext, "Something Went Wrong...!!!", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Runs the primary AsyncTranslate_Service with the current codes and the untrimmed field text
     * and, if its callback reports failure, starts newApicall with the same values. Success is
     * handled alike in both paths: strip quotes, show, save if non-empty, switch panels, dismiss
     * the dialog and refresh the list.
     */
    private void translate(String translate) {


        // A set noTranslate flag swallows exactly one request: it is cleared and nothing is sent.
        if (noTranslate) {
            noTranslate = false;
            return;
        }
        AsyncTranslate_Service asyncTranslate_service = new AsyncTranslate_Service(sourceCode, targetCode, textToTranslate.getText().toString(), new AsyncTranslate_Service.OnResponse() {
            @Override
            public void GetAns(ModelAns modelAns, Boolean isSuccess, String ans) {
                if (isSuccess) {
                    ans = ans.replace("\"", "");
                    Log.e("ccc", "GetAns: " + ans);
                    converted_text = ans;
                    translatedText.setText(converted_text);
                    Utils.mt.setLang_code(targetCode);

                    // matches("") is true only for an empty string, so nothing is saved when the
                    // reply is empty after quote stripping; a reply of just two quote characters
                    // ends here.
                    if (converted_text.matches("")) {
                        Toast.makeText(mContext, "No Text To Save", Toast.LENGTH_LONG).show();
                    } else {
                        String currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
                        String time = new SimpleDateFormat("hh:mm a", Locale.US).format(new Date());
                        boolean isInserted = mDatabseHelper.insertData(textToTranslate.getText().toString().trim(), converted_text, currentDate, time);
                        if (isInserted) {
                            Toast.makeText(mContext, "Text Saved Successfully", Toast.LENGTH_LONG).show();

                        } else {
                            Toast.makeText(mContext, "Something Went Wrong..!!!", Toast.LENGTH_LONG).show();
                        }
                    }
                    // The panels switch even when nothing was saved, so an empty result still
                    // replaces the history view.
                    trans_bg.setVisibility(View.VISIBLE);
                    recy_lay.setVisibility(View.GONE);
                    progressDialog.dismiss();
                    onResume();
                } else {
                    // On failure the same codes and text go to the fallback task, whose
                    // onPostExecute takes over the dialog and the screen update.
                    new newApicall(sourceCode, targetCode, textToTranslate.getText().toString()).execute();
                }
            }
        });
        asyncTranslate_service.execute();
    }

    /**
     * Rebuilds the history on every call, both from the lifecycle and from the handlers: it reads
     * all rows, builds an Album_model from columns 1 to 4 of each (column 0 is not read), sets a
     * new Album_adapter and scrolls to the last entry, index 4 when five rows are stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        albumModels = new ArrayList<>();
        cursor = mDatabseHelper.getAll(SELECT_SQL);
        albumModels.clear();
        while (cursor.moveToNext()) {
            albumModels.add(new Album_model(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        // Each call opens a new cursor, so it is closed here once the rows are copied into the
        // list.
        cursor.close();
        album_adapter = new Album_adapter(mContext, albumModels, TextTranslateActivity.this);
        recy.setAdapter(album_adapter);
        recy.scrollToPosition(albumModels.size() - 1);
        album_adapter.notifyDataSetChanged();
        // When the history is empty, clear_all is made invisible rather than gone, so the layout
        // keeps its space.
        if (albumModels.size() == 0) {
            clear_all.setVisibility(View.INVISIBLE);
        } else {
            clear_all.setVisibility(View.VISIBLE);

        }
    }

}
