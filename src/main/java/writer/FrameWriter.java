package writer;

import android.media.Image;

/**
 * Takes each camera frame that ImageProcessor processes.
 */
public interface FrameWriter {
    void write(Image image, boolean sendIfNotReceive);
}
