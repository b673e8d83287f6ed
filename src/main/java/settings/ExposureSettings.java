package settings;

/**
 * The meter's chosen ISO and EV offset, and whether the camera runs with compat settings.
 */
public final class ExposureSettings {
    public final int iso;
    public final int evOffset;
    public final boolean cameraOption;

    public ExposureSettings(int iso, int evOffset, boolean cameraOption) {
        this.iso = iso;
        this.evOffset = evOffset;
        this.cameraOption = cameraOption;
    }
}
