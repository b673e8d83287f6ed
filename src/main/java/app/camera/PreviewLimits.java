package app.camera;

/**
 * The largest preview the camera API guarantees.
 */
public final class PreviewLimits {
    public static final SizeInfo limit = new SizeInfo(1920, 1080);
}
