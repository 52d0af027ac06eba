/*
 * API key that Helper appends to each YouTube Data API URL it builds.
 */
package com.zalrelix.islamicvideos.helpers;

public class Keys {
    public static final String YOUTUBE_KEY = "YOUR_YOUTUBE_KEY";
}
