// Stand-in for the YouTube Android Player API (the player lives in the YouTube app on a device).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
