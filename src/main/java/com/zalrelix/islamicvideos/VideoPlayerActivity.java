/*
 * Plays one YouTube video by id in an embedded player fragment, lists related videos in a grid
 * that switch playback on tap, and now and then pulses a share button. The video id and title come
 * from the launching intent, or from the bundle written in onSaveInstanceState when the activity
 * is recreated. The player field stays null until onInitializationSuccess stores it, so playVideo
 * and onPause catch the resulting exception. onPause records the playback position and onResume
 * passes it to playVideo, so playback resumes where it stopped. A Handler-posted runnable drives
 * the button animation only between onResume and onPause.
 */
package com.zalrelix.islamicvideos;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrelix.islamicvideos.adapters.VideoCustomAdapter;
import com.zalrelix.islamicvideos.enteties.Video;
import com.zalrelix.islamicvideos.helpers.App;
import com.zalrelix.islamicvideos.helpers.Keys;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

import java.util.ArrayList;

public class VideoPlayerActivity extends BaseActivity implements YouTubePlayer.OnInitializedListener {

    YouTubePlayer.Provider provider;
    YouTubePlayer player;
    YouTubePlayerSupportFragment fragment;
    ArrayAdapter<Video> adapter;
    GridView gridView;
    String title;
    RelativeLayout facebookShareLayout;
    TextView textView;
    Runnable runAnimationRunnable;


    Boolean readyFlag = false;
    boolean clickedFaceBook = false;

    private static final String DEVELOPER_KEY = Keys.YOUTUBE_KEY;
    private Handler mHandler;
    /**
     * Id of the video currently shown; it is used for loading, for the share click and for the
     * fallback watch URL.
     */
    private String VIDEO = "";
    /**
     * Start position for the next load, with -1 meaning no saved position; onPause sets it and
     * each load resets it to -1.
     */
    private int milliSeconds = -1;

    /**
     * Delay before the first button pulse; after the first run the runnable raises it to one
     * minute.
     */
    private long facebookAnimationInterval = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);


        mHandler = new Handler();

        initAnimationRunnable();

        // A null bundle means a fresh launch, so the data is read from the intent; otherwise the
        // saved values are used and the screen title is set from them.
        if (savedInstanceState == null){
            VIDEO = getIntent().getStringExtra("vidCode");
            title = getIntent().getStringExtra("title");
        }else{
            VIDEO = savedInstanceState.getString("vidCode");
            title = savedInstanceState.getString("title");
            setTitle(title);
        }


        gridView = (GridView) findViewById(R.id.gridView2);
        adapter = new VideoCustomAdapter(this);
        gridView.setAdapter(adapter);

        // The tap listener uses textView, which is assigned further down; this works because taps
        // can only arrive after onCreate returns.
        gridView.setOnItemClickListener((adapterView, view, position, l) -> {
            Video vid = adapter.getItem(position);
            milliSeconds = -1;
            textView.setText(vid.getTitle());
            setTitle(vid.getTitle());
            title = vid.getTitle();
            VIDEO = vid.getId();
            playVideo();
        });

        addRelevantVideos();

        facebookShareLayout = (RelativeLayout) findViewById(R.id.facebookShare);
        facebookShareLayout.setOnClickListener(view -> App.publishFeedDialog(VIDEO, VideoPlayerActivity.this, title));

        textView = (TextView) findViewById(R.id.textView);
        textView.setTypeface(App.typefaceKufy);
        textView.setText(title);


        fragment = new YouTubePlayerSupportFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        // This call only requests a player; the result comes later through onInitializationSuccess
        // or onInitializationFailure.
        fragment.initialize(DEVELOPER_KEY, this);

    }

    /**
     * Loads VIDEO in the existing player, starting at the saved position, or asks the fragment for
     * a new player when there is none.
     */
    private void playVideo() {
        int currentTimeMillis;
        try {
            // Before initialization succeeds, player is null, so this call throws a
            // NullPointerException and the first catch requests initialization instead.
            currentTimeMillis = player.getCurrentTimeMillis();
        } catch (Exception e) {
            // no usable player yet, set one up
            milliSeconds = -1;
            fragment.initialize(DEVELOPER_KEY, this);
            return;
        } catch (Throwable e) {
            milliSeconds = -1;
            fragment.initialize(DEVELOPER_KEY, this);
            throw e;
        }
        // Math.max turns the -1 sentinel into 0; for example, a position of 42000 saved in onPause
        // resumes at 42 s, and -1 starts from the beginning.
        if (currentTimeMillis != -1)
            player.loadVideo(VIDEO, Math.max(milliSeconds, 0));
        else
            fragment.initialize(DEVELOPER_KEY, this);
        milliSeconds = -1;
    }

    private void addRelevantVideos() {
        // Without the extra the grid stays empty; each element of the serialized list is added in
        // order.
        if (getIntent().hasExtra("relevantVids")) {
            ArrayList<Video> vids = (ArrayList<Video>) getIntent().getSerializableExtra("relevantVids");
            for (int i = 0; i < vids.size(); i++)
                adapter.add(vids.get(i));
        }
    }


    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

        // Only a missing YouTube service gets a dialog; any other failure result is ignored.
        if (youTubeInitializationResult.name().equals("SERVICE_MISSING")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            TextView textView = new TextView(context);
            textView.setTypeface(App.typefaceKufy);
            textView.setPadding(8, 8, 8, 8);
            textView.setText(getString(R.string.needToInstallYoutube));

            builder.setView(textView);
            // The positive button opens the store page for the YouTube app, the negative one opens
            // the watch page for VIDEO in a browser, and the neutral one only closes the dialog.
            builder.setPositiveButton("حمل اليوتيوب ", (dialogInterface, i) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.google.android.youtube"))));

            builder.setNegativeButton("شاهد على المتصفح", (dialogInterface, i) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("https://www.youtube.com/watch?v=" + VIDEO))));
            builder.setNeutralButton("الغاء", null);

            builder.create().show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean b) {
        // Of all the callbacks, only onError reacts, by offering to open the video outside the
        // app.
        youTubePlayer.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onLoaded(String s) {
            }

            @Override
            public void onAdStarted() {

            }

            @Override
            public void onVideoStarted() {
            }

            @Override
            public void onVideoEnded() {
            }

            @Override
            public void onError(YouTubePlayer.ErrorReason errorReason) {
                showCantPlayVideDialog();
            }
        });
        youTubePlayer.setShowFullscreenButton(false);
        // A position saved before initialization is honoured here, because playVideo could not
        // apply it while player was null.
        if (milliSeconds != -1)
            youTubePlayer.loadVideo(VIDEO, milliSeconds);
        else
            youTubePlayer.loadVideo(VIDEO);

        youTubePlayer.setFullscreenControlFlags(2);
        // Storing the player here is what lets later playVideo calls load videos directly instead
        // of re-initializing.
        player = youTubePlayer;
        this.provider = provider;
        readyFlag = true;
    }

    /**
     * The dialog cannot be cancelled by tapping outside it, so the user must choose either to open
     * the watch URL or to dismiss it.
     */
    private void showCantPlayVideDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setPadding(10, 10, 10, 10);
        textView.setTypeface(App.typefaceKufy);

        textView.setText(getString(R.string.error_askToPlayOnYouTube));

        builder.setView(textView);
        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
            final String WATCH_URL = "https://www.youtube.com/watch?v=" + VIDEO;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WATCH_URL)));
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialogInterface, i) -> dialogInterface.dismiss());
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The value is reset first so that a failed read, such as one with a null player, leaves
        // the sentinel and not a stale position.
        milliSeconds = -1;
        try {
            milliSeconds = player.getCurrentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stops pending pulses while the activity is hidden; onResume posts the runnable again.
        mHandler.removeCallbacks(runAnimationRunnable);
    }

    private void initAnimationRunnable() {
        // Each run pulses the button, sets the interval to 60000 ms and reposts itself unless
        // clickedFaceBook is true, so pulses come after 5 s and then every minute.
        runAnimationRunnable = () -> {
            animateFacebookButton();
            facebookAnimationInterval = 1 * 60 * 1000;
            if (!clickedFaceBook) {
                mHandler.postDelayed(runAnimationRunnable, facebookAnimationInterval);
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        playVideo();
        // After the first pulse the interval is already 60000, so a later resume waits a full
        // minute.
        mHandler.postDelayed(runAnimationRunnable, facebookAnimationInterval);
    }

    private void animateFacebookButton() {
        // Scales the layout to 130% about its top-left corner for 1 s, then back again once, 2 s
        // in total.
        Animation anim = new ScaleAnimation(1f, 1.3f, 1f, 1.3f, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        anim.setDuration(1000);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(1);
        facebookShareLayout.startAnimation(anim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the callback manager held by the App singleton.
        App.app.callBackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreate, so the same video and title survive
        // recreation; the playback position is not saved here.
        outState.putString("vidCode", VIDEO);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }
}
