/*
 * Downloads a JSON config file and caches its top-level entries as strings in the "remote_config"
 * shared preferences. fetchConfig runs HttpFetcher in the background, and dispatchResult moves the
 * result to the activity's UI thread. There handleResponse saves any non-empty body and then
 * passes the HTTP code to the listener. The static readers query the same preferences file without
 * needing an instance.
 */
package remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

public class RemoteConfig {

    public final Activity activity;
    public final Context appContext;

    public RemoteConfig(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    public static String getString(Context context, String key) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        String result = preferences.getString(key, "");
        if (TextUtils.isEmpty(result)) {
            // A missing key and a stored empty string both come back as null.
            return null;
        }
        return result;
    }

    public static boolean hasKey(Context context, String key) {
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        // True even when the stored value is empty, unlike getString.
        return preferences.contains(key);
    }

    private void handleResponse(String data, FetchListener listener, int code) {
        // An empty body (any failure or non-200 code) saves nothing, yet the listener still
        // receives the code.
        if (!TextUtils.isEmpty(data)) {
            saveConfig(data);
        }
        if (listener != null) {
            listener.onFetched(code);
        }
    }

    private void dispatchResult(FetchListener listener, int code, String data) {
        activity.runOnUiThread(() -> handleResponse(data, listener, code));
    }

    public void fetchConfig(String baseUrl, String page, int version, FetchListener listener) {
        // Example: baseUrl "base", package "a.b", page "home" and version 3 give
        // "base/a.b/home_3.json"; Locale.US keeps the digits ASCII.
        String url = String.format(Locale.US, "%s/%s/%s_%d.json",
                baseUrl, appContext.getPackageName(), page, version);
        HttpFetcher fetcher = new HttpFetcher(url, (code, data) -> dispatchResult(listener, code, data));
        fetcher.start();
    }

    public final void saveConfig(String data) {
        SharedPreferences preferences = appContext.getApplicationContext().getSharedPreferences("remote_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        int paramCount = 0;
        try {
            JSONObject root = new JSONObject(data);
            Iterator<String> it = root.keys();
            while (it.hasNext()) {
                String key = it.next();
                editor.putString(key, root.getString(key));
                paramCount++;
            }
        } catch (Exception e) {
        }

        // Keys are only ever added, never removed, so entries missing from a new config keep their
        // old values. After a parse error the count covers only the keys put before it, and
        // invalid JSON records 0.
        editor.putInt("param_count", paramCount);
        editor.apply();
    }

    public interface FetchListener {
        void onFetched(int result);
    }
}
