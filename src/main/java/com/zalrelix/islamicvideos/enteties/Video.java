/*
 * Mutable, serializable bean for one video's id, title, thumbnail URL and duration text.
 * Helper.getVideo fills the first three from a playlist item and never sets duration, so it stays
 * null until a caller sets it.
 */
package com.zalrelix.islamicvideos.enteties;

import java.io.Serializable;

public class Video implements Serializable {
    private String id;
    private String title;
    private String imageURL;
    private String duration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
