package maa.language.snaptranslator;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Values shared by the screens and the bubble service.
 */
public class Utils {
    /**
     * The language the history rows are spoken in; the screens set its code after each
     * translation, and both text-to-speech engines read it as soon as they are ready.
     */
    public static Language_model mt = new Language_model("English", "en");

    /**
     * Height of the status bar in pixels, set by MainActivity; the bubble's box is shifted up by it.
     */
    public static int status_bar_height;

    /**
     * The base address of a translate service: the real one unless the "translate.endpoint"
     * system property points elsewhere.
     */
    public static String endpoint(String real) {
        return System.getProperty("translate.endpoint", real);
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
