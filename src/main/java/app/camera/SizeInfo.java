package app.camera;

import android.util.Size;

/**
 * A width and height, with the platform Size they make.
 */
public final class SizeInfo {
    public final int width;
    public final int height;
    public final Size size;

    public SizeInfo(int width, int height) {
        this.width = width;
        this.height = height;
        this.size = new Size(width, height);
    }
}
