/*
 * Shows one playlist's videos in a grid, loading them page by page. Each page comes from an Async
 * task: it looks in App.helper's cache under the playlist id plus page token, otherwise calls the
 * URL and caches the raw response. It then parses the page with parseAndGetVideos, which also
 * fetches and caches the durations. Every parse writes the next page token to a static field, and
 * the adapter's last-item callback uses that token to start the next page. Tapping a video opens
 * the player with nearby videos attached, and each creation of the activity counts toward a rating
 * prompt.
 */
package com.zalrelix.islamicvideos;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrelix.islamicvideos.adapters.VideoCustomAdapter;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.SubContentDataBaseHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoListActivity extends BaseActivity {
    ArrayAdapter<Video> adapter;
    Async async;
    RelativeLayout layout;
    ProgressBar progressBar;


    ProgressBar bottomProgressBar;
    Context context;
    private GridView videoListView;
    SQLiteDatabase contentDatabase;
    SubContentDataBaseHelper subContentDataBaseHelper;
    String playListId;
    /**
     * Static and shared with every caller of parseAndGetVideos, including other screens, so it
     * holds the token from whichever parse ran last; null when that response had none.
     */
    private static String nextPageToken;


    /**
     * Returns whatever videos were collected before any failure; exceptions and other throwables
     * are caught, so a failed duration lookup leaves videos without durations rather than losing
     * the list.
     */
    public static ArrayList<Video> parseAndGetVideos(String response) {
        ArrayList<Video> videos = new ArrayList<>(50);
        try {
            JSONObject jResponse = new JSONObject(response);

            if (jResponse.has("nextPageToken")) {

                nextPageToken = jResponse.getString("nextPageToken");
            } else {
                nextPageToken = null;
            }

            JSONArray jArr = jResponse.getJSONArray("items");

            String ids = "";

            // Items for which getVideo returns null are skipped; the ids of the rest are joined
            // with %2C, the URL-encoded comma, for one details request.
            for (int i = 0; i < jArr.length(); i++) {
                Video item = App.helper.getVideo(jArr.getJSONObject(i));
                if (item == null)
                    continue;
                videos.add(item);

                if (i != 0)
                    ids = ids + "%2C";
                ids = ids + item.getId();
            }

            String videoURL = App.helper.getVideosURL(ids);


            String response2;
            Log.d("settingTime", "true");
            boolean isCached = false;
            // The details response is cached under the joined id string, so the same videos in the
            // same order reuse it without a network call.
            Cursor c = App.helper.getFromCache(ids);
            if (c.getCount() > 0 && c.moveToNext()) {
                response2 = c.getString(2);
                isCached = true;
                Log.d("Cache", "UsedCachedTime");
            } else {
                response2 = App.helper.GetPageResponse(videoURL);
            }

            if (!isCached) {
                ContentValues cv = new ContentValues();
                cv.put("key", ids);
                cv.put("value", response2);
                App.helper.insertIntoCache(cv);
            }

            JSONArray jArr2 = new JSONObject(response2).getJSONArray("items");

            // Durations are matched to videos by index, so this relies on the details response
            // listing items in the same order as the collected videos.
            for (int i = 0; i < jArr2.length(); i++) {
                JSONObject jObj = jArr2.getJSONObject(i);

                String time = jObj.getJSONObject("contentDetails").getString("duration");
                videos.get(i).setDuration(App.helper.normailzeDuration(time));
            }


        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable t) {

        }
        return videos;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_video_list);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        videoListView = (GridView) findViewById(R.id.gridView);

        // Reaching the last item asks loadMore for the next page, which gives endless scrolling.
        adapter = new VideoCustomAdapter(this) {
            @Override
            public void onLastItemVisible() {
                loadMore();
            }
        };
        setUpLoadingBars();

        videoListView.setAdapter(adapter);
        // Hidden until the first page arrives; onPostExecute fades it in, and onResume uses this
        // state to tell whether the first page was ever shown.
        videoListView.setVisibility(View.INVISIBLE);

        subContentDataBaseHelper = App.subContentDataBaseHelper;
        contentDatabase = subContentDataBaseHelper.getWritableDatabase();
        Intent i = getIntent();
        playListId = i.getStringExtra("playListId");

        // The one-argument constructor also records this playlist in a recent slot, which
        // RecentFragment reads.
        async = new Async(playListId);
        async.execute();
        AdapterView.OnItemClickListener vidClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent i_vidPlayer = new Intent(context, VideoPlayerActivity.class);
                i_vidPlayer.putExtra("vidCode", adapter.getItem(position).getId());
                i_vidPlayer.putExtra("title", adapter.getItem(position).getTitle());

                addRelevantVideosToIntent(position, i_vidPlayer);

                startActivity(i_vidPlayer);
            }
        };
        videoListView.setOnItemClickListener(vidClickListener);
        askForRating();
    }

    /**
     * Collects up to ten other videos: first those after the tapped one in order, then those
     * before it going backward. For position 3 of 8 items that is 4, 5, 6, 7, then 2, 1, 0; for
     * position 0 of 30 it is items 1 to 10.
     */
    private void addRelevantVideosToIntent(int position, Intent i_vidPlayer) {
        int count = 10;
        int i = position + 1;

        ArrayList<Video> relevantVideos = new ArrayList<>();
        int videosCounted = 0;
        while (i < adapter.getCount() && videosCounted < count) {
            relevantVideos.add(adapter.getItem(i));
            i++;
            videosCounted++;
        }
        i = position - 1;
        while (i >= 0 && videosCounted < count) {
            relevantVideos.add(adapter.getItem(i));
            i--;
            videosCounted++;
        }
        i_vidPlayer.putExtra("relevantVids", relevantVideos);
    }

    private void setUpLoadingBars() {
        layout = (RelativeLayout) findViewById(R.id.videoListLayout);


        // Both bars start hidden; onPreExecute shows the centre bar for the first page and the
        // bottom bar for later pages.
        progressBar.setVisibility(View.INVISIBLE);


        bottomProgressBar = (ProgressBar) findViewById(R.id.bottomProgressBar);
        bottomProgressBar.setVisibility(View.GONE);

    }


    private void loadMore() {
        // A null, empty or single-space token means there is no further page.
        if (nextPageToken != null && !nextPageToken.equals("") && !nextPageToken.equals(" ")) {
            new Async(playListId, nextPageToken).execute();
        }
    }

    private class Async extends AsyncTask<Void, Void, Void> {
        ArrayList<Video> videosList = new ArrayList<>(50);

        String playListId;
        String url;
        String IDS = "";

        public Async(String playListId) {
            this.playListId = playListId;
            url = App.helper.getPlayListURL(playListId);
            // Saves the playlist id in the slot whose index App.getLastUsedIndexofRecent returns;
            // only first-page loads do this.
            App.sharedpref.edit().putString(App.getRECENTPLAYLISTIDKEY(App.getLastUsedIndexofRecent()), playListId).apply();
        }

        public Async(String playListId, String nextPageToken) {
            url = App.helper.getPlayListURL(playListId, nextPageToken);
            // A later page's cache key is the playlist id with the token appended, so each page is
            // cached on its own.
            this.playListId = playListId + nextPageToken;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (adapter.getCount() > 0)
                bottomProgressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.VISIBLE);

        }

        @Override
        protected Void doInBackground(Void... voids) {


            String response = null;


            try {

                // A cache hit is parsed and returned with no network call and no new cache write.
                Cursor c = App.helper.getFromCache(playListId);
                if (c.getCount() > 0)
                if (c.moveToNext()) {
                    response = c.getString(2);
                    Log.d("MyCache", "UsedCached Data");
                    videosList = parseAndGetVideos(response);
                    return null;
                }
                c.close();
                // An exception here leaves response null, so nothing is cached and the task posts
                // an empty list.
                response = App.helper.callUrl(url);
                Log.i("Cached", "WasntCached");

            } catch (Exception e) {

                e.printStackTrace();
            }

            if (response != null) {
                ContentValues cv = new ContentValues();
                cv.put("key", playListId);
                cv.put("value", response);
                // Parsing here on the background thread also covers the duration request inside
                // parseAndGetVideos.
                videosList = parseAndGetVideos(response);
                App.helper.insertIntoCache(cv);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            Log.d("post Executing", "true");
            for (Video v : videosList)
                add(v);

            // An adapter that is still empty after the load is reported as a connection error,
            // whatever the cause.
            if (adapter.getCount() > 0) {
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, getString(R.string.InternetConnectionError), Toast.LENGTH_LONG).show();
            }

            // Only the first page to be displayed fades the grid in over 300 ms; later pages just
            // hide the bars.
            if (videoListView.getVisibility() == View.INVISIBLE) {
                videoListView.setAlpha(0);

                videoListView.setVisibility(View.VISIBLE);
                videoListView.animate().alpha(1).setDuration(300);

                progressBar.animate().alpha(0).setDuration(300);
            }
            progressBar.setVisibility(View.INVISIBLE);

            bottomProgressBar.setVisibility(View.GONE);
        }
    }

    public void add(Video v) {
        adapter.add(v);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the task held in async is cancelled, and a cancelled task skips onPostExecute;
        // tasks started by loadMore are not stored here.
        async.cancel(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only when the first load was cancelled before the grid was ever shown.
        if (async.isCancelled() && videoListView.getVisibility() == View.INVISIBLE) {
            // the first page again: an empty page token keeps the playlist's one recent slot
            async = new Async(playListId, "");
            async.execute();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        App.app.callBackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void askForRating() {

        final SharedPreferences sharedpref = getSharedPreferences("myprefs", Context.MODE_PRIVATE);
        // useCounts counts creations of this activity while it is below threshold, which starts at
        // 10; once dontAskAgain is set, the prompt never shows again.
        int useCounts = sharedpref.getInt("useCounts", 0);
        final int threshold = sharedpref.getInt("threshold", 10);
        boolean dontAskAgain = sharedpref.getBoolean("dontAskAgain", false);
        if (dontAskAgain)
            return;
        // The prompt shows once useCounts reaches threshold. useCounts is never reset; instead the
        // threshold rises by 15 for maybe later and by 10 on cancel. With the defaults, ten
        // creations bring useCounts to 10 and the eleventh shows the prompt; after maybe later,
        // the prompt returns on the twenty-seventh creation.
        if (useCounts >= threshold) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoListActivity.this);
            builder.setMessage(R.string.rateUsMessage);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    String appPackageName = getPackageName();
                    sharedpref.edit().putBoolean("dontAskAgain", true).apply();
                    try {
                        // Tries the store app's link first and falls back to the web page if no
                        // activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }
            });
            builder.setNegativeButton(R.string.maybeLater, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sharedpref.edit().putInt("threshold", threshold + 15).apply();
                }
            });
            AlertDialog dialog = builder.create();
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    sharedpref.edit().putInt("threshold", threshold + 10).apply();
                }
            });

            dialog.show();

        } else
            sharedpref.edit().putInt("useCounts", useCounts + 1).apply();
    }

}
