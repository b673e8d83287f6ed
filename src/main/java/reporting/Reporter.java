package reporting;

/**
 * Told by the camera of each frame it delivers.
 */
public interface Reporter {
    void onFrame();
}
