/*
 * Runs a voice translation screen: the user picks a source and a target language, speaks on either
 * side, and the translated result is shown and saved to a local history list. Each speak button
 * starts the system speech recognizer in its side's language. onActivityResult sends the top
 * recognized phrase to AsyncTranslate_Service, and if that fails, to the newApicall HTTP task. A
 * successful translation is written to editText and inserted with the date and time through
 * DataBaseHelper2, and onResume then rebuilds the RecyclerView from the database. The language
 * pair lives in sourceLangCode/targetLangCode and in the preference keys lanname/lancode (source)
 * and lanname1/lancode1 (target). Changing or swapping languages clears the shown text and the
 * whole history.
 */
package maa.language.snaptranslator;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * One screen's views, language state and history list; the fields are filled by init and read by
 * the click listeners, result callbacks and onResume.
 */
public class VoiceTranslateActivity extends Activity {

    ImageView from_ic, to_ic;
    public SharedPreferences sharedPreferences;
    LinearLayout language_layout, language_layout2;
    TextView language_array_textview, language_array2;
    /**
     * Target language code; speech prompts, both translation paths and swap all read it, and it is
     * saved under lancode1.
     */
    String targetLangCode;
    /**
     * Source language code, saved under lancode; onActivityResult replaces a null value with the
     * default locale string.
     */
    String sourceLangCode;
    /**
     * Reopened by every onResume call and closed once its rows are copied into albumModels.
     */
    Cursor cursor;
    ImageView back;
    ImageView menu, swap,down_image,down_image2;
    RecyclerView recy;
    /**
     * Created once in init and reused for every menu tap; each tap replaces its content view.
     */
    RelativePopupWindow popupWindow;
    LinearLayout header;
    View view_lay;
    DataBaseHelper2 mDatabseHelper;
    Album_adapter album_adapter;
    /**
     * Rebuilt from scratch on each onResume, so it always mirrors the database rows.
     */
    ArrayList<Album_model> albumModels;
    /**
     * Shown before a translation starts; the successful first-service callback or
     * newApicall.onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;
    RelativeLayout edit_relative;
    TextView clear_all;
    Context mContext;
    TextView date_text, time_text;
    /**
     * onResume reads columns 1 to 4 of each row from this query; column 0 is not read.
     */
    private static final String SELECT_SQL = "SELECT * FROM data";
    LinearLayout speak, speak2;
    /**
     * Shows the latest translation; it is emptied whenever the language pair changes or history is
     * cleared.
     */
    TextView editText;

    TextView tv_speak,tv_speak2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set first, because loadAdaptiveBanner and init look up views by id.
        setContentView(R.layout.activity_voice_translate);

        loadAdaptiveBanner();

        // mContext has to be set before init, which passes it to the database helper, the adapters
        // and the dialogs.
        mContext = this;
        init();
        // resize runs after init because it sizes the view fields that init fills.
        resize();

    }

    private void init() {

        // Default preferences hold the chosen language pair across launches.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        popupWindow = new RelativePopupWindow();

        tv_speak = findViewById(R.id.tv_speak);
        tv_speak2 = findViewById(R.id.tv_speak2);
        view_lay = findViewById(R.id.view_lay);
        header = findViewById(R.id.header);
        from_ic = findViewById(R.id.from_ic);
        to_ic = findViewById(R.id.to_ic);
        menu = findViewById(R.id.menu);
        back = findViewById(R.id.back);
        swap = findViewById(R.id.swap);
        recy = findViewById(R.id.recy);
        clear_all = findViewById(R.id.clear_all);
        down_image2 = findViewById(R.id.dropdown1);
        date_text = findViewById(R.id.date_text);
        time_text = findViewById(R.id.time_text);
        language_array_textview = findViewById(R.id.language_array);
        speak = findViewById(R.id.speak);
        speak2 = findViewById(R.id.speak2);
        editText = findViewById(R.id.editText);
        language_layout = findViewById(R.id.language_layout);
        down_image = findViewById(R.id.dropdown);
        edit_relative = findViewById(R.id.edit_relative);
        language_layout2 = findViewById(R.id.language_layout2);
        language_array2 = findViewById(R.id.language_array2);

        mDatabseHelper = new DataBaseHelper2(mContext);


        recy.setLayoutManager(new LinearLayoutManager(mContext));

        // When nothing is saved yet, the source defaults to English/en and the target to
        // Gujarati/gu.
        String name = sharedPreferences.getString("lanname", "English");
        String name1 = sharedPreferences.getString("lanname1", "Gujarati");

        String code = sharedPreferences.getString("lancode", "en");
        String code2 = sharedPreferences.getString("lancode1", "gu");

        targetLangCode = code2;
        sourceLangCode = code;

        // language_array2 shows the source and language_array_textview shows the target, the
        // reverse of what their names suggest.
        language_array2.setText(name);
        language_array_textview.setText(name1);

        // The speak button labels copy the selector texts, so each button names the language it
        // listens for.
        tv_speak.setText(language_array2.getText());
        tv_speak2.setText(language_array_textview.getText());


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The menu opens a popup whose single action clears the current text and the whole saved
        // history.
        findViewById(R.id.menu_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View pc = inflater.inflate(R.layout.voice_menu_layout, null, false);

                popupWindow.setContentView(pc);

                // Sizes come from a 1080x1920 reference design and are scaled to the real screen;
                // on a 720x1280 screen the popup is 720*566/1080 = 377 by 1280*196/1920 = 130
                // pixels after integer division.
                int width = 566;
                int height = 196;

                int skd_width = mContext.getResources().getDisplayMetrics().widthPixels * width / 1080;
                int skd_height = mContext.getResources().getDisplayMetrics().heightPixels * height / 1920;

                popupWindow.setWidth(skd_width);
                popupWindow.setHeight(skd_height);
                popupWindow.setFocusable(true);
                popupWindow.setOutsideTouchable(true);
                popupWindow.showOnAnchor(view_lay, 2, 1);

                LinearLayout linearLayout = pc.findViewById(R.id.popup);
                ImageView imageView = pc.findViewById(R.id.clear);

                int ww = getResources().getDisplayMetrics().widthPixels;
                int hh = getResources().getDisplayMetrics().heightPixels;

                // The inner layout gets the same scaled size as the popup window, so it fills it.
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ww * 566 / 1080, hh * 196 / 1920));
                imageView.setLayoutParams(new LinearLayout.LayoutParams(ww * 480 / 1080, hh * 90 / 1920));

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Order matters here: dismiss the popup, blank the text, delete every row,
                        // then call onResume so the empty list also hides clear_all.
                        popupWindow.dismiss();
                        editText.setText("");
                        mDatabseHelper.deleteAllData();
                        onResume();
                        // The text-to-speech object is a static shared with Album_adapter; it is
                        // shut down only while it is speaking.
                        if (Album_adapter.tts != null && Album_adapter.tts.isSpeaking()) {
                            Album_adapter.tts.shutdown();
                        }

                    }
                });

            }
        });

        // Picks the target language.
        language_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each tap; it is kept in the language_dialog field so
                // the inner listeners can dismiss it.
                language_dialog = new Dialog(mContext);
                language_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                language_dialog.setContentView(R.layout.language_picker_dialog);

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                ListView listView;
                listView = language_dialog.findViewById(R.id.language_listview);

                ImageView close_dailog = language_dialog.findViewById(R.id.close);

                View linearLayout = language_dialog.findViewById(R.id.list_bg);

                // On a 1080x1920 screen the list box is 920x1200; the close icon is square and
                // sized from width only, 30/1080 of it.
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width * 920 / 1080, height * 1200 / 1920));
                close_dailog.setLayoutParams(new LinearLayout.LayoutParams(width * 30 / 1080, width * 30 / 1080));

                // The clicked position is used directly as an index into MainActivity.alllang, so
                // the adapter's rows must follow that list's order.
                listView.setAdapter(new Language_adapter2(mContext));

                language_dialog.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The new target is refused when its display name equals the current
                        // source name.
                        if (language_array2.getText().toString().equals(MainActivity.alllang.get(position).getLanguage())) {
                            Toast.makeText(VoiceTranslateActivity.this, "Cannot Select Same", Toast.LENGTH_SHORT).show();
                        } else {
                            language_array_textview.setText(MainActivity.alllang.get(position).getLanguage());
                            tv_speak2.setText(MainActivity.alllang.get(position).getLanguage());

                            targetLangCode = MainActivity.alllang.get(position).getLang_code();

                            // A new target clears the shown text and every stored translation, and
                            // onResume then empties the list.
                            editText.setText("");

                            mDatabseHelper.deleteAllData();

                            onResume();

                            // Only the target keys are updated; apply writes them asynchronously.
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("lanname1", MainActivity.alllang.get(position).getLanguage());
                            editor.putString("lancode1", MainActivity.alllang.get(position).getLang_code());
                            editor.apply();

                            language_dialog.dismiss();

                        }
                    }
                });

                language_dialog.findViewById(R.id.close_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        language_dialog.dismiss();
                    }
                });

            }
        });


        // Picks the source language, mirroring the target picker with the two sides exchanged.
        language_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                language_dialog = new Dialog(mContext);
                language_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                language_dialog.setContentView(R.layout.language_picker_dialog);

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                ListView listView;
                listView = language_dialog.findViewById(R.id.language_listview);

                ImageView close_dailog = language_dialog.findViewById(R.id.close);

                View linearLayout = language_dialog.findViewById(R.id.list_bg);

                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width * 920 / 1080, height * 1200 / 1920));
                close_dailog.setLayoutParams(new LinearLayout.LayoutParams(width * 30 / 1080, width * 30 / 1080));

                listView.setAdapter(new Language_adapter2(mContext));

                language_dialog.show();

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The new source is refused when it equals the current target name.
                        if (language_array_textview.getText().toString().equals(MainActivity.alllang.get(position).getLanguage())) {
                            Toast.makeText(VoiceTranslateActivity.this, "Cannot Select Same", Toast.LENGTH_SHORT).show();
                        } else {
                            language_array2.setText(MainActivity.alllang.get(position).getLanguage());
                            tv_speak.setText(MainActivity.alllang.get(position).getLanguage());
                            sourceLangCode = MainActivity.alllang.get(position).getLang_code();
                            editText.setText("");
                            mDatabseHelper.deleteAllData();
                            onResume();

                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            editor.putString("lanname", MainActivity.alllang.get(position).getLanguage());
                            editor.putString("lancode", MainActivity.alllang.get(position).getLang_code());
                            editor.apply();

                            language_dialog.dismiss();

                        }
                    }
                });

                language_dialog.findViewById(R.id.close_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        language_dialog.dismiss();
                    }
                });
            }
        });

        speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput();
            }
        });

        speak2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptSpeechInput2();
            }
        });

        // Exchanges both names and codes; for example, source English/en with target Gujarati/gu
        // becomes source Gujarati/gu with target English/en.
        swap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The old values are captured before any view or field is overwritten.
                String name = language_array_textview.getText().toString();
                String name2 = language_array2.getText().toString();
                String code = targetLangCode;
                String code2 = sourceLangCode;


                language_array2.setText(name);
                tv_speak.setText(name);
                language_array_textview.setText(name2);
                tv_speak2.setText(name2);

                sourceLangCode = code;
                targetLangCode = code2;

                // A swap also clears the text and the history, as a language change does.
                editText.setText("");
                mDatabseHelper.deleteAllData();

                onResume();

                SharedPreferences.Editor editor = sharedPreferences.edit();

                // All four keys are rewritten from the swapped state, so a restart restores the
                // same pair.
                editor.putString("lanname", language_array2.getText().toString());
                editor.putString("lancode", sourceLangCode);
                editor.putString("lanname1", language_array_textview.getText().toString());
                editor.putString("lancode1", targetLangCode);
                editor.apply();
            }
        });

    }

    /**
     * The AdView is always created and added to its container, but an ad is requested only when
     * both SplashTransActivity flags allow it.
     */
    private void loadAdaptiveBanner() {
        adContainerView = findViewById(R.id.ad_view_container);

        adView1 = new AdView(this);
        adView1.setAdUnitId(getString(R.string.admob_banner_voice_translatior_id));
        adContainerView.addView(adView1);

        // The size is set before any loadAd call.
        AdSize adSize = getAdSize();
        adView1.setAdSize(adSize);

        if (SplashTransActivity.isFromPlayStore && !SplashTransActivity.isPro) {
            adView1.loadAd(ConsentSDK.getAdRequest(this));
        }
    }

    /**
     * Converts the screen width from pixels to density-independent units; 1080 pixels at density
     * 2.75 gives (int) 392.7 = 392.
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

    /**
     * These fields are declared between methods but belong to the activity like the others.
     */
    private AdView adView1;
    FrameLayout adContainerView;

    /**
     * Holds the most recently opened language dialog, whichever side opened it.
     */
    Dialog language_dialog;

    /**
     * Scales fixed views from the 1080x1920 reference; for example, swap is a square 128/1080 of
     * screen width, which is 128 pixels on a 1080-wide screen.
     */
    private void resize() {
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        language_layout.setLayoutParams(new LinearLayout.LayoutParams(width * 408 / 1080, height * 128 / 1920));

        language_layout2.setLayoutParams(new LinearLayout.LayoutParams(width * 408 / 1080, height * 128 / 1920));

        swap.setLayoutParams(new LinearLayout.LayoutParams(width * 128 / 1080, width * 128 / 1080));

        down_image.setLayoutParams(new LinearLayout.LayoutParams(width * 80 / 1080, width * 80 / 1080));
        down_image2.setLayoutParams(new LinearLayout.LayoutParams(width * 80 / 1080, width * 80 / 1080));

        edit_relative.setLayoutParams(new LinearLayout.LayoutParams(width * 1064 / 1080, height * 544 / 1920));

        speak.setLayoutParams(new LinearLayout.LayoutParams(width * 450 / 1080, width * 120 / 1080));
        speak2.setLayoutParams(new LinearLayout.LayoutParams(width * 450 / 1080, width * 120 / 1080));

        header.setLayoutParams(new LinearLayout.LayoutParams(width * 1080 / 1080, height * 414 / 1920));
        back.setLayoutParams(new LinearLayout.LayoutParams(width * 58 / 1080, height * 50 / 1920));
        menu.setLayoutParams(new LinearLayout.LayoutParams(width * 13 / 1080, height * 50 / 1920));

        // One params object is given to both flag icons, so they get the same centred
        // 42/1080-width square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width * 42 / 1080, width * 42 / 1080);
        params.gravity = Gravity.CENTER;

        from_ic.setLayoutParams(params);
        to_ic.setLayoutParams(params);
    }

    /**
     * Starts the system recognizer in the source language; the result comes back under request
     * code 100.
     */
    public void promptSpeechInput() {
        // Recognition starts only when isNetworkAvailable reports a connected network; otherwise a
        // toast is shown.
        if (isNetworkAvailable()) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, sourceLangCode + "");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something");
            try {
                // ActivityNotFoundException is thrown when no installed app handles the recognizer
                // intent, and it becomes a toast.
                startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Sorry! Your device doesn't support speech input", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Same as promptSpeechInput, but it listens in the target language and returns under request
     * code 101, which onActivityResult translates back into the source.
     */
    public void promptSpeechInput2() {
        if (isNetworkAvailable()) {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, targetLangCode + "");
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Say Something");
            try {
                startActivityForResult(intent, 101);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "Sorry! Your device doesn't support speech input", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please Enable Internet", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Request 100 translates source to target, request 101 target to source. Cancelled
     * or empty results are ignored. Only the first recognizer result, the highest ranked
     * one, is translated and stored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 100 && resultCode == RESULT_OK && intent != null) {
            // A missing source code becomes the default locale string, such as en_US.
            if (sourceLangCode == null) {
                sourceLangCode = Locale.getDefault().toString();
            }
            // The dialog cannot be cancelled, so the user waits until the callback or the fallback
            // task closes it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Translating Text...");
            progressDialog.show();
            // This list is captured so the callback can store the first spoken phrase next to its
            // translation.
            ArrayList<String> arrayList = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            AsyncTranslate_Service.OnResponse onResponse = new AsyncTranslate_Service.OnResponse() {
                @Override
                public void GetAns(ModelAns modelAns, Boolean isSuccess, String ans) {
                    if (isSuccess) {
                        // Double quotes are stripped from the answer, so "\"Hello\"" becomes
                        // Hello.
                        String translation = ans.replace("\"", "");
                        Log.e("ccc", "GetAns: " + translation);
                        editText.setText(translation);
                        // The target code is recorded on the shared Utils.mt object, since the
                        // text shown is now in the target language.
                        Utils.mt.setLang_code(targetLangCode);
                        // matches("") is true only for empty text; nothing is saved in that case,
                        // but the dialog is still dismissed.
                        if (editText.getText().toString().matches("")) {
                            Toast.makeText(mContext, "No Text To Save", Toast.LENGTH_LONG).show();
                        } else if (mDatabseHelper.insertData(arrayList.get(0), translation, new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()))) {
                            Toast.makeText(mContext, "Text Saved Successfully", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "Something Went Wrong..!!!", Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                        // Reloads the history so the new row appears.
                        VoiceTranslateActivity.this.onResume();
                        // Returning here keeps a successful answer from also starting the fallback
                        // below.
                        return;
                    }
                    // Fall back to the second translation service
                    new newApicall(sourceLangCode, targetLangCode, intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0)).execute();
                }
            };
            // Starts the first translation service from source to target on the top recognizer
            // result.
            new AsyncTranslate_Service(sourceLangCode, targetLangCode, intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), onResponse).execute();
        } else if (requestCode == 101 && resultCode == RESULT_OK && intent != null) {
            if (sourceLangCode == null) {
                sourceLangCode = Locale.getDefault().toString();
            }
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Translating Text...");
            progressDialog.show();
            // Request 101 uses the reversed pair: speech in the target language is translated into
            // the source.
            new AsyncTranslate_Service(targetLangCode, sourceLangCode, intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), new AsyncTranslate_Service.OnResponse() {
                @Override
                public void GetAns(ModelAns answer, Boolean is_success, String message) {
                    if (is_success) {
                        message = message.replace("\"", "");

                        Log.e("ccc", "GetAns: " + message);
                        editText.setText(message);

                        // The source code is recorded, since the shown text is now in the source
                        // language.
                        Utils.mt.setLang_code(sourceLangCode);

                        if (editText.getText().toString().matches("")) {
                            Toast.makeText(mContext, "No Text To Save", Toast.LENGTH_LONG).show();
                        } else {
                            // Saves the phrase in the spoken target language together with its
                            // source-language translation.
                            if (mDatabseHelper.insertData(intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0), message,
                                    new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()), new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()))) {
                                Toast.makeText(mContext, "Text Saved Successfully", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "Something Went Wrong..!!!", Toast.LENGTH_LONG).show();
                            }

                        }
                        progressDialog.dismiss();
                        onResume();
                    } else {
                        // The fallback also gets the reversed pair, so newApicall records and
                        // stores the same direction.
                        new newApicall(targetLangCode, sourceLangCode, intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0)).execute();
                    }
                }
            }).execute();
        }
    }

    @Override
    public void onResume() {
        // Besides the lifecycle, the activity calls this after every change to the data, so it
        // always reloads the full table.
        super.onResume();

        albumModels = new ArrayList<>();
        cursor = mDatabseHelper.getAll(SELECT_SQL);
        albumModels.clear();
        // Columns 1 to 4 of each row become one Album_model, in that order.
        while (cursor.moveToNext()) {
            albumModels.add(new Album_model(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        // A new adapter is built on every reload and gets this activity as a reference.
        album_adapter = new Album_adapter(mContext, albumModels, VoiceTranslateActivity.this);
        recy.setAdapter(album_adapter);
        album_adapter.notifyDataSetChanged();

        // With no rows, clear_all is hidden; INVISIBLE keeps its layout space.
        if (albumModels.size() == 0) {
            clear_all.setVisibility(View.INVISIBLE);
        } else {
            clear_all.setVisibility(View.VISIBLE);
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Fallback translator: doInBackground makes a blocking HTTP request off the main thread, and
     * onPostExecute updates the UI and database on the main thread. converted_text is set in the
     * background and read only after a "Success" result.
     */
    public class  newApicall extends AsyncTask<Void, Void, String> {
        private String source, target;
        private String text;
        private String converted_text;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("CCC", "Start Translate");
        }

        /**
         * source and target are language codes, and text is the recognized phrase; the caller
         * chooses the direction.
         */
        public newApicall(String source, String target, String text) {
            this.source = source;
            this.target = target;
            this.text = text;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Only the text is URL-encoded as UTF-8, so "good morning" is sent as
                // good+morning; the two codes are appended as they are.
                String url = Utils.endpoint("https://nlp-translation.p.rapidapi.com") + "/v1/translate?text=" +
                        URLEncoder.encode(String.valueOf(text), "UTF-8") +
                        "&to=" + target + "&from=" + source;

                // A new client is created for each call and not shared between tasks.
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader("x-rapidapi-key", "YOUR_RAPIDAPI_KEY")
                        .addHeader("x-rapidapi-host", "nlp-translation.p.rapidapi.com")
                        .build();

                // execute() blocks until the response arrives, which is allowed here because this
                // runs on a worker thread.
                ResponseBody res = okHttpClient.newCall(request).execute().body();
                String result = res.string();

                // The reply must hold a translated_text object keyed by the target code; with
                // target gu, the value under translated_text.gu becomes the result.
                JSONObject jsonObject = new JSONObject(result);
                JSONObject json = jsonObject.getJSONObject("translated_text");

                converted_text = json.getString(target);
                Log.e("DDD", "doInBackground: " + converted_text);
                return "Success";

            } catch (Exception e) {
                return "Fail";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("CCC", "Start End");
            // The result string from doInBackground chooses the branch, "Success" or "Fail".
            if(s.equals("Success")){
                editText.setText(converted_text);

                // The direction this task was given decides which code is recorded.
                Utils.mt.setLang_code(target);

                if (editText.getText().toString().matches("")) {
                    Toast.makeText(mContext, "No Text To Save", Toast.LENGTH_LONG).show();
                } else {
                    // The stored original is the text given to the constructor, so both request
                    // codes save their own direction correctly.
                    if (mDatabseHelper.insertData(
                            text,
                            converted_text,
                            new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date()),
                            new SimpleDateFormat("hh:mm a", Locale.US).format(new Date()))) {
                        Toast.makeText(mContext, "Text Saved Successfully", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, "Something Went Wrong..!!!", Toast.LENGTH_LONG).show();
                    }

                }
                // The dialog opened in onActivityResult is closed here, and the history is
                // reloaded.
                progressDialog.dismiss();
                onResume();

            }else{
                // On failure the dialog is closed with a message and nothing is stored.
                progressDialog.dismiss();
                Toast.makeText(mContext, "Something Went Wrong...!!!", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
