/*
 * Immutable pair of a playlist title and its id, both fixed in the constructor with getters only.
 */
package com.zalrelix.islamicvideos.enteties;

public class PlayList {
    private final String title;
    private final String id;

    public PlayList(String title, String id) {
        this.title = title;
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
