/*
 * Holds the archives screen's state in uiState and fills it on construction. Each refresh numbers
 * itself. A worker thread runs load() to download and parse the list, and the finished state is
 * handed to the main looper, where the number check decides whether it is published.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velmerex.app.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * The archives screen's view model. refresh() shows Loading, fetches the JSON list at the
 * archives_url setting off the main thread, then posts Loaded(items) or an error.
 */
public final class ContentViewModel extends ViewModelBase {
    public final MutableStateHolder uiState = new MutableStateHolder(ArchivesLoading.INSTANCE);
    /**
     * Counts refresh calls. Each worker captures the count it started with and publishes only if
     * no newer refresh has begun. Example: refresh A takes 1, refresh B takes 2, so A's later post
     * sees 2 != 1 and is dropped.
     */
    private int generation;

    public ContentViewModel() {
        refresh();
    }

    public void refresh() {
        int current = ++generation;
        uiState.update(null, ArchivesLoading.INSTANCE);
        Context context = AppState.appContext;
        // The saved setting overrides the URL from the resources. AppState.appContext must already
        // be set before this view model is made, or this line throws on a null context.
        String url = context.getSharedPreferences("velmerex_settings", 0).getString("archives_url", context.getString(R.string.archives_url));
        // The handler is made on the calling thread but bound to the main looper, so the worker's
        // result is applied on the main thread.
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Object result;
            try {
                result = new ArchivesLoaded(load(url));
            } catch (Exception e) {
                // Any failure (connection, HTTP status or JSON) becomes an ArchivesError. A null
                // message becomes the text "null" instead of throwing.
                result = new ArchivesError(String.valueOf(e.getMessage()));
            }
            // Copied into an effectively final local because the lambda below cannot capture the
            // reassigned result.
            Object state = result;
            // Only the latest refresh publishes its result.
            main.post(() -> {
                if (current == generation) {
                    uiState.update(null, state);
                }
            });
        }).start();
    }

    // Items have a title, an optional subtitle and description, and an audio url or a web link.
    static List<DetailsItem> load(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is turned into an IOException
            // carrying the code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            MediaUtils.copyStream(connection.getInputStream(), body, true);
            // The body is decoded as UTF-8 whatever the headers say and must be a top-level array.
            // A non-object entry or a missing title throws and fails the whole load.
            JSONArray array = new JSONArray(body.toString("UTF-8"));
            List<DetailsItem> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String title = o.getString("title");
                String subtitle = optional(o, "subtitle");
                String description = optional(o, "description");
                // An entry with both keys becomes an ArchiveItem, and one with neither is skipped,
                // so the list can be shorter than the array.
                if (o.has("url")) {
                    items.add(new ArchiveItem(title, subtitle, description, o.getString("url")));
                } else if (o.has("link")) {
                    items.add(new WebLinkItem(title, subtitle, description, o.getString("link")));
                }
            }
            return items;
        } finally {
            // Runs on the error paths too, so a failed status or parse still releases the
            // connection.
            connection.disconnect();
        }
    }

    private static String optional(JSONObject o, String name) {
        // A missing key and an explicit JSON null both give null. A number or boolean is returned
        // as its text.
        return o.isNull(name) ? null : o.optString(name);
    }
}
