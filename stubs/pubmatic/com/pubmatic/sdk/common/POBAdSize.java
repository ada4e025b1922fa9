// Stand-in for PubMatic's POBAdSize: an ad size in dp.
package com.pubmatic.sdk.common;

public class POBAdSize {
    public static final POBAdSize BANNER_SIZE_320x50 = new POBAdSize(320, 50);
    private final int width;
    private final int height;

    /**
     * Private here, unlike PubMatic's public constructor.
     */
    private POBAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getAdWidth() { return width; }

    public int getAdHeight() { return height; }

    @Override
    public String toString() { return width + "x" + height; }
}
