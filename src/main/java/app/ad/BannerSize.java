/*
 * Each constant fixes a width and height in dp: SIZE_MREC is 300 by 250, and SIZE_AUTO uses -1 for
 * both.
 */
package app.ad;

/**
 * Banner sizes in dp; a negative size fills the container's width.
 */
public enum BannerSize {
    SIZE_SMALL(320, 50),
    SIZE_MEDIUM(320, 100),
    SIZE_MREC(300, 250),
    SIZE_AUTO(-1, -1);

    public final int width;
    public final int height;

    BannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
