// Stand-in for the YouTube Android Player API (the player lives in the YouTube app on a device).
// Once attached, it answers the latest listener: SERVICE_MISSING without the YouTube app, else a
// player that keeps the video it was told to load, plays it on from where it was told (with the
// clock), and shows the video's id.
package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private YouTubePlayer.OnInitializedListener listener;
    private Player player;
    private TextView view;

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        boolean answerPending = this.listener != null;
        this.listener = listener;
        if (isAdded() && !answerPending)
            new Handler().post(this::answer);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (listener != null)
            new Handler().post(this::answer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = new TextView(getActivity());
        if (player != null)
            view.setText(player.videoId);
        return view;
    }

    private void answer() {
        YouTubePlayer.OnInitializedListener answered = listener;
        listener = null;
        try {
            getActivity().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
        } catch (PackageManager.NameNotFoundException e) {
            answered.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        if (player == null)
            player = new Player();
        answered.onInitializationSuccess(this, player, false);
    }

    private class Player implements YouTubePlayer {
        String videoId;
        int timeMillis;
        long loadedAt;
        PlayerStateChangeListener stateListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void loadVideo(String videoId) {
            loadVideo(videoId, 0);
        }

        @Override
        public void loadVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            this.timeMillis = timeMillis;
            loadedAt = SystemClock.uptimeMillis();
            if (view != null)
                view.setText(videoId);
            stateListener.onLoading();
            if (videoId == null || videoId.isEmpty()) {
                stateListener.onError(ErrorReason.NOT_PLAYABLE);
                return;
            }
            stateListener.onLoaded(videoId);
            stateListener.onVideoStarted();
        }

        @Override
        public int getCurrentTimeMillis() {
            // The start position plus clock time since loadVideo, counted even while the player is
            // paused, whereas the API returns the playback position.
            return timeMillis + (int) (SystemClock.uptimeMillis() - loadedAt);
        }
    }
}
