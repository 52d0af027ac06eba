/*
 * Immutable preacher record that holds a numeric id, an Arabic name string and an int image value,
 * all fixed at construction and exposed only through getters.
 */
package com.zalrelix.islamicvideos.enteties;

public class Preacher {
    private final int sheikhId;
    private final String arabicName;
    private final int image;

    public Preacher(int sheikhId, String arabicName, int image) {
        this.sheikhId = sheikhId;
        this.arabicName = arabicName;
        this.image = image;
    }

    public int getSheikhId() {
        return sheikhId;
    }

    public String getArabicName() {
        return arabicName;
    }

    public int getImage() {
        return image;
    }
}
