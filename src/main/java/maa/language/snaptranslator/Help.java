package maa.language.snaptranslator;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from a 1080x1920 design layout on the real screen, and keeps the translation cache.
 */
public class Help {
    /**
     * Screen size in pixels; TouchTranslatorService sets both in onCreate before any scaling.
     */
    public static int width, height;

    /**
     * Sets the view's existing layout width and height to w * width / 1080 and h * height / 1920;
     * with square true the height also uses the width factor, keeping the design's proportions.
     */
    public static void setSize(View view, int w, int h, boolean square) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(0, 0);
        }
        params.width = width * w / 1080;
        params.height = square ? width * h / 1080 : height * h / 1920;
        view.setLayoutParams(params);
    }

    /**
     * Scales the padding the same way: left and right by width, top and bottom by height, or all
     * four by width with square true.
     */
    public static void setPadding(View view, int l, int t, int r, int b, boolean square) {
        int vertical = square ? width : height;
        int base = square ? 1080 : 1920;
        view.setPadding(width * l / 1080, vertical * t / base, width * r / 1080, vertical * b / base);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Translation cache in its own preferences file, keyed by target code, "---" and source text.
     */
    public static class AppPreferences {
        SharedPreferences mPreferences;

        public AppPreferences(Context context) {
            mPreferences = context.getSharedPreferences("translations", Context.MODE_PRIVATE);
        }

        /**
         * Returns "" for a text not translated yet.
         */
        public String getTranslate(String key) {
            return mPreferences.getString(key, "");
        }

        public void setTranslate(String key, String value) {
            mPreferences.edit().putString(key, value).apply();
        }
    }
}
