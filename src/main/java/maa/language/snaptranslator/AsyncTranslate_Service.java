package maa.language.snaptranslator;

import android.os.AsyncTask;

import org.json.JSONArray;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Primary translator of both translate screens: asks the Google-style endpoint, the same request
 * and answer as TouchTranslatorService.Http, and reports the joined translation. Any failure (an
 * error status, an answer that does not parse, no or only empty segments) is reported as false,
 * and the callers then fall back to their newApicall.
 */
public class AsyncTranslate_Service extends AsyncTask<Void, Void, String> {

    public interface OnResponse {
        /**
         * isSuccess true carries the translation in ans; false carries ans null.
         */
        void GetAns(ModelAns modelAns, Boolean isSuccess, String ans);
    }

    private String source, target, text;
    private OnResponse onResponse;

    public AsyncTranslate_Service(String source, String target, String text, OnResponse onResponse) {
        this.source = source;
        this.target = target;
        this.text = text;
        this.onResponse = onResponse;
    }

    /**
     * The answer is nested arrays; its first array holds one array a segment, whose first element
     * is the segment's translation. The segments are joined as they come.
     */
    @Override
    protected String doInBackground(Void... voids) {
        try {
            Request request = new Request.Builder()
                    .url(Utils.endpoint("https://translate.googleapis.com") + "/translate_a/single?client=gtx&sl=" + source + "&tl=" + target + "&dt=t&ie=UTF-8&ae=UTF-8&q=" + URLEncoder.encode(text, "UTF-8"))
                    .get()
                    .build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    return null;
                }
                JSONArray segments = new JSONArray(response.body().string()).getJSONArray(0);
                StringBuilder ans = new StringBuilder();
                for (int i = 0; i < segments.length(); i++) {
                    ans.append(segments.getJSONArray(i).getString(0));
                }
                return ans.length() == 0 ? null : ans.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String ans) {
        super.onPostExecute(ans);
        onResponse.GetAns(new ModelAns(), ans != null, ans);
    }
}
