// Stand-in for BidMachine's BannerSize: banner sizes in dp.
package io.bidmachine.banner;

public enum BannerSize {
    Size_320x50(320, 50);

    final int width;
    final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
