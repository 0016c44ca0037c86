/*
 * Builds the shared language list from two string arrays paired by index, then ties the screen's
 * controls to the default shared preferences: the toggle flips the "added" flag and starts the
 * bubble service again, and each language label opens a picker that writes "scode" or "tcode"
 * while refusing the code the other side already holds. Language_adapter2 reads alllang, so
 * onCreate must fill it before any picker opens.
 */
package maa.language.snaptranslator;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Main screen: turns the floating bubble on and off, sets the bubble's language pair and opens the
 * text and voice translation screens.
 */
public class MainActivity extends Activity
{
    /**
     * The screen last created; the bubble menu's off button resets its toggle image.
     */
    public static MainActivity mainActivity;

    /**
     * Every language the pickers offer, in the order of the arrays in res/values/arrays.xml.
     */
    public static ArrayList<Language_model> alllang;

    ImageView btn_addView;
    TextView source_lang, target_lang;
    Dialog language_dialog;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = this;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // getIdentifier returns 0 when the platform has no such dimension, so
        // Utils.status_bar_height is then left as it was, 0 if nothing set it before.
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarId > 0)
        {
            Utils.status_bar_height = getResources().getDimensionPixelSize(statusBarId);
        }

        // names[i] pairs with codes[i]; the loop runs over the length of names, so codes needs at
        // least as many entries or the lookup throws, and each onCreate replaces the old list with
        // a fresh one.
        String[] names = getResources().getStringArray(R.array.language_names);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        alllang = new ArrayList<>();
        for (int i = 0; i < names.length; i++)
        {
            alllang.add(new Language_model(names[i], codes[i]));
        }

        btn_addView = (ImageView) findViewById(R.id.btn_addView);
        source_lang = (TextView) findViewById(R.id.source_lang);
        target_lang = (TextView) findViewById(R.id.target_lang);

        // The icon follows the stored flag, so a first run, with nothing stored, shows off.
        btn_addView.setImageResource(sharedPreferences.getBoolean("added", false) ? R.drawable.on : R.drawable.off);
        // The service adds the bubble when "added" is on, and removes it otherwise.
        btn_addView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The new state comes from the stored flag, not the icon: stored false gives added
                // true, which is saved and shown as on, and only then is the service started so it
                // can read it.
                boolean added = !sharedPreferences.getBoolean("added", false);
                sharedPreferences.edit().putBoolean("added", added).commit();
                btn_addView.setImageResource(added ? R.drawable.on : R.drawable.off);
                startService(new Intent(getApplicationContext(), TouchTranslatorService.class));
            }
        });

        findViewById(R.id.btn_text).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, TextTranslateActivity.class));
            }
        });
        findViewById(R.id.btn_voice).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(MainActivity.this, VoiceTranslateActivity.class));
            }
        });

        // The bubble translates from "scode" to "tcode"; the defaults are the ones the service reads.
        source_lang.setText(nameOf(sharedPreferences.getString("scode", "en")));
        target_lang.setText(nameOf(sharedPreferences.getString("tcode", "hi")));
        source_lang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The last argument must equal the default used when the target label was filled,
                // so an unset "tcode" still counts as "hi" in the same-language check.
                showLanguages(source_lang, "scode", "tcode", "hi");
            }
        });
        target_lang.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Mirrors the source picker, with "en" as the default for an unset source.
                showLanguages(target_lang, "tcode", "scode", "en");
            }
        });
    }

    /**
     * The name of the language with this code, or the code itself when the list lacks it.
     */
    private String nameOf(String code)
    {
        // The first match wins, so a code listed twice shows the earlier name.
        for (Language_model model : alllang)
        {
            if (model.getLang_code().equals(code))
            {
                return model.getLanguage();
            }
        }
        // For example, a saved code that the arrays lack is shown as the raw code.
        return code;
    }

    /**
     * Shows the language dialog; the pick is saved under key and shown in label, unless it is the
     * language saved under otherKey.
     */
    private void showLanguages(final TextView label, final String key, final String otherKey, final String otherDefault)
    {
        language_dialog = new Dialog(MainActivity.this);
        language_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must come before setContentView, or the platform throws.
        language_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        language_dialog.setContentView(R.layout.language_picker_dialog);

        ListView listView = language_dialog.findViewById(R.id.language_listview);
        listView.setAdapter(new Language_adapter2(MainActivity.this));
        // Showing before the listeners are set is fine: taps are handled on this same main thread
        // only after this method returns.
        language_dialog.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position indexes alllang directly, as the adapter's rows follow that
                // list one to one.
                String code = alllang.get(position).getLang_code();
                // With "scode" unset, picking "en" as the target matches the "en" default, so the
                // toast shows and the dialog stays open; any other pick is saved and closes it.
                if (code.equals(sharedPreferences.getString(otherKey, otherDefault)))
                {
                    Toast.makeText(MainActivity.this, "Cannot Select Same", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    sharedPreferences.edit().putString(key, code).apply();
                    label.setText(alllang.get(position).getLanguage());
                    language_dialog.dismiss();
                }
            }
        });

        language_dialog.findViewById(R.id.close_lay).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                language_dialog.dismiss();
            }
        });
    }
}
