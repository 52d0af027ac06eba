/*
 * Builds YouTube Data API request URLs, fetches them over HttpURLConnection as a GET or a
 * form-encoded POST, and reads the whole body as UTF-8 text. Both request kinds go through open,
 * where a system property can redirect them to another host. Cached results are stored and looked
 * up by key in App.contentDatabase, so App.onCreate must have run first. The class also turns
 * playlist item JSON into Video objects and ISO 8601 durations into clock text.
 */
package com.zalrelix.islamicvideos.helpers;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrelix.islamicvideos.enteties.Video;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// YouTube Data API v3 calls, HTTP and the cache table
public class Helper {
    private static final String API_URL = "https://www.googleapis.com/youtube/v3/";
    /**
     * Every unit is optional, so the bare string "PT" also matches and later formats as 0:00.
     */
    private static final Pattern DURATION = Pattern.compile("PT(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /**
     * 50 is the API's page maximum; to reach further pages, pass the response's nextPageToken to
     * the two-argument form.
     */
    public String getPlayListURL(String playListId) {
        return API_URL + "playlistItems?part=snippet&maxResults=50&playlistId=" + playListId + "&key=" + Keys.YOUTUBE_KEY;
    }

    public String getPlayListURL(String playListId, String pageToken) {
        return getPlayListURL(playListId) + "&pageToken=" + pageToken;
    }

    /**
     * ids takes a comma-separated list of video ids; part=contentDetails returns the duration of
     * each.
     */
    public String getVideosURL(String ids) {
        return API_URL + "videos?part=contentDetails&id=" + ids + "&key=" + Keys.YOUTUBE_KEY;
    }

    /**
     * A plain GET, since open leaves the default request method unchanged.
     */
    public String callUrl(String url) throws IOException {
        return GetPageResponse(url);
    }

    public String GetPageResponse(String url) throws IOException {
        return read(open(url));
    }

    /**
     * Joins URL-encoded key=value pairs with '&', e.g. q="a b" becomes q=a+b; pair order follows
     * HashMap iteration, not insertion.
     */
    public String callPostUrl(String url, HashMap<String, String> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written and its stream closed before read asks for the response.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return read(connection);
    }

    // the system property islamicvideos.server (e.g. http://127.0.0.1:8089) takes the place of the scheme and host
    private HttpURLConnection open(String url) throws IOException {
        String server = System.getProperty("islamicvideos.server");
        if (server != null)
            url = server + url.replaceFirst("^https?://[^/]+", "");
        return (HttpURLConnection) new URL(url).openConnection();
    }

    private String read(HttpURLConnection connection) throws IOException {
        // An HTTP error status of 400 or above makes getInputStream throw IOException; disconnect
        // runs in finally in both cases.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The caller must close the returned cursor; a key that is not stored gives an empty cursor,
     * not null.
     */
    public Cursor getFromCache(String key) {
        return App.contentDatabase.query(SubContentDataBaseHelper.CACHETABLENAME, null, "key=?", new String[]{key}, null, null, null);
    }

    public void insertIntoCache(ContentValues values) {
        // A row that clashes on a unique or primary key column is replaced instead of making the
        // insert fail.
        App.contentDatabase.insertWithOnConflict(SubContentDataBaseHelper.CACHETABLENAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    // a playlistItems item; private and deleted videos come without thumbnails
    public Video getVideo(JSONObject item) throws JSONException {
        // Callers must skip a null result; a missing snippet, resourceId or title throws
        // JSONException instead.
        JSONObject snippet = item.getJSONObject("snippet");
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        if (thumbnails == null || !thumbnails.has("medium"))
            return null;
        Video video = new Video();
        video.setId(snippet.getJSONObject("resourceId").getString("videoId"));
        video.setTitle(snippet.getString("title"));
        video.setImageURL(thumbnails.getJSONObject("medium").getString("url"));
        return video;
    }

    // "PT1H2M3S" -> "1:02:03", "PT4M5S" -> "4:05"
    public String normailzeDuration(String duration) {
        Matcher matcher = DURATION.matcher(duration);
        // Text outside the pattern, such as "P1DT2H" with days, is returned unchanged.
        if (!matcher.matches())
            return duration;
        // "PT0H5M" gives 5:00, because hours only show when they are above zero.
        int hours = part(matcher.group(1)), minutes = part(matcher.group(2)), seconds = part(matcher.group(3));
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * A null group means the unit was absent from the string, so it counts as zero.
     */
    private int part(String group) {
        return group == null ? 0 : Integer.parseInt(group);
    }
}
