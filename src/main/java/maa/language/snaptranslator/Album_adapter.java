/*
 * Lists saved translations in a RecyclerView and lets the user share, copy or hear each one. Each
 * row is sized from the screen width against a 1080-pixel reference and mirrored left or right by
 * position. The adapter creates a TextToSpeech engine and is its init listener: onInit sets the
 * engine language from Utils.mt's language code. Speaker clicks go through speakOut, which checks
 * that language again before speaking. The engine is held in a static field, so every instance
 * shares it and each new adapter replaces it.
 */
package maa.language.snaptranslator;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Album_adapter extends RecyclerView.Adapter<Album_adapter.MyViewHolder>implements TextToSpeech.OnInitListener{

    Context mContext;
    ArrayList<Album_model> album_modelArrayList;
    public static TextToSpeech tts;
    int screenWidth;
    Activity activity;

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            // The Locale is built from the language code alone, with no country part; a
            // missing-data or unsupported result is only logged, and speech is still attempted
            // later.
            int result = tts.setLanguage(new Locale(Utils.mt.getLang_code()));

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)             {
                Log.e("ccc", "This Language is not supported");
            }

        } else {
            Log.e("ccc", "Initilization Failed!");
        }
    }

    /**
     * On API 21 and up the language is checked before each utterance and the Bundle overload of
     * speak is used; older versions skip the check and pass the stream through the HashMap
     * overload. Both routes play on the music stream, and QUEUE_FLUSH drops anything already
     * queued. Any exception shows a toast instead of reaching the click handler.
     */
    private void speakOut(String text) {
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int result1 = tts.isLanguageAvailable(new Locale(Utils.mt.getLang_code()));

                if (result1 == TextToSpeech.LANG_MISSING_DATA || result1 == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Toast.makeText(mContext,"This Language is not supported",Toast.LENGTH_LONG).show();
                } else {
                    Bundle params = new Bundle();
                    params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
                    String utteranceId="myUtteranceID";
                    tts.speak(text,TextToSpeech.QUEUE_FLUSH, params, utteranceId);
                }
            }else{
                HashMap<String, String> myHashAlarm = new HashMap();
                myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
                tts.speak(text, TextToSpeech.QUEUE_FLUSH,myHashAlarm);
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mContext,"This Language is not supported : ",Toast.LENGTH_SHORT).show();
        }
    }

    public Album_adapter(Context context, ArrayList<Album_model> album_modelArrayList, Activity activity){
        this.mContext=context;
        this.album_modelArrayList=album_modelArrayList;
        this.activity=activity;
        // The engine initialises asynchronously and calls onInit with a status later, so the
        // language is only set once that callback has run.
        tts = new TextToSpeech(mContext, this);
    }

    @NonNull
    @Override
    public Album_adapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Album_adapter.MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.album_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Album_adapter.MyViewHolder holder, final int position) {
         // Each size below is screenWidth scaled from a 1080-pixel design with integer division.
         // On a 720-pixel screen the bottom bar is 720*90/1080 = 60 px tall and its margins are
         // 720*25/1080 = 16 px, rounded down from 16.67.
         screenWidth=mContext.getResources().getDisplayMetrics().widthPixels;

         RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,screenWidth*90/1080);
         params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(screenWidth*25/1080,0,screenWidth*25/1080,screenWidth*25/1080);
        holder.btm_lay.setLayoutParams(params);
        // Alternate the bubble side for even and odd rows
        if(position%2==0){
            // Even rows put the bubble on the left with text_bg1 and the speaker on the right. Odd
            // rows use text_bg2, put the bubble at the end and move the speaker to the left. Every
            // bind sets all of these values, so a recycled holder never keeps the layout of its
            // previous row.
            holder.image_layout.setBackgroundResource(R.drawable.text_bg1);

            // At 1080 px the bubble is 510 by 213 px; at 720 px it becomes 340 by 142 px.
            RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(screenWidth*510/1080,screenWidth*213/1080);
            params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            holder.image_layout.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(screenWidth*100/1080,screenWidth*100/1080);
            params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.copy.setLayoutParams(params2);

            holder.sec_text.setGravity(Gravity.LEFT);
            holder.sec_text.setPadding(screenWidth*10/1080,0,screenWidth*45/1080,0);
            holder.main_text.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            holder.main_text.setPadding(screenWidth*45/1080,0,screenWidth*10/1080,0);

            RelativeLayout.LayoutParams paramsspk=new RelativeLayout.LayoutParams(screenWidth*100/1080,screenWidth*100/1080);
            paramsspk.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsspk.rightMargin=screenWidth*15/1080;
            holder.speaker.setLayoutParams(paramsspk);

        }else{
            holder.image_layout.setBackgroundResource(R.drawable.text_bg2);

            RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(screenWidth*510/1080,screenWidth*213/1080);
            params1.addRule(RelativeLayout.ALIGN_PARENT_END);
            holder.image_layout.setLayoutParams(params1);

            RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(screenWidth*100/1080,screenWidth*100/1080);
            params2.addRule(RelativeLayout.ALIGN_PARENT_END);
            params2.addRule(RelativeLayout.CENTER_VERTICAL);
            holder.copy.setLayoutParams(params2);

            holder.sec_text.setGravity(Gravity.END);
            holder.main_text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            holder.main_text.setPadding(screenWidth*10/1080,0,screenWidth*45/1080,0);
            holder.sec_text.setPadding(screenWidth*45/1080,0,screenWidth*10/1080,0);

            RelativeLayout.LayoutParams paramsspk=new RelativeLayout.LayoutParams(screenWidth*100/1080,screenWidth*100/1080);
            paramsspk.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            paramsspk.leftMargin=screenWidth*15/1080;
            holder.speaker.setLayoutParams(paramsspk);
        }

        // The model is captured as a final local, so each listener acts on the item bound at this
        // position.
        final Album_model album_model=album_modelArrayList.get(position);
        holder.sec_text.setText(album_model.getSrctext());

        holder.main_text.setText(album_model.getText());

        holder.date_textview.setText(album_model.getDate());
        holder.time_textview.setText(album_model.getTime());
        // Only the translated text from getText is shared, not the source text; the chooser lets
        // the user pick the target app.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, album_model.getText());
                    mContext.startActivity(Intent.createChooser(sharingIntent, "Share Using"));
                }
        });
        holder.copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds only the translated text; the label string is not shown by this
                // code.
                ClipData clip = ClipData.newPlainText("label", album_model.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(mContext,"Copied to Clipboard",Toast.LENGTH_LONG).show();
            }
        });
        holder.speak_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping first cuts off any utterance still playing before the new text is
                // spoken.
                if (tts != null) {
                    tts.stop();
                    speakOut(album_model.getText());
                }
            }
        });
        holder.image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count reads the list passed in, with no copy, so the caller's later changes to it
        // show up in the count.
        return album_modelArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView date_textview,time_textview,main_text,sec_text,share;
        ImageView speaker,copy;
        RelativeLayout image_layout,btm_lay,speak_lay;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder and reused on every bind, so each id must exist
            // in album_items.
            image_layout=itemView.findViewById(R.id.image_layout);
            time_textview=itemView.findViewById(R.id.time_textview);
            date_textview=itemView.findViewById(R.id.date_textview);
            share=itemView.findViewById(R.id.share);
            copy=itemView.findViewById(R.id.copy);
            main_text=itemView.findViewById(R.id.main_text);
            speaker=itemView.findViewById(R.id.speaker);
            sec_text=itemView.findViewById(R.id.sec_text);
            btm_lay=itemView.findViewById(R.id.btm_lay);
            speak_lay=itemView.findViewById(R.id.speak_lay);

        }
    }

}
