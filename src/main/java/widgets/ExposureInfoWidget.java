package widgets;

import android.widget.TextView;

import java.util.Locale;

import ru.ralterio.exposure.widget.ExposureTimeScaleView;

/**
 * Shows a reading: its EV (at ISO 100), the frame it came from, and on the scale the exposure time
 * that the chosen ISO and EV offset give for that light at f/1.
 */
public final class ExposureInfoWidget {
    public final TextView frameInfo;
    public final TextView evValue;
    public final ExposureTimeScaleView timeScale;
    public int iso;
    public int evOffset;

    public ExposureInfoWidget(TextView frameInfo, TextView evValue, ExposureTimeScaleView timeScale) {
        this.frameInfo = frameInfo;
        this.evValue = evValue;
        this.timeScale = timeScale;
    }

    /**
     * Each doubling of the chosen ISO halves the time; each stop of offset doubles it.
     */
    public static double exposureTime(float ev, int iso, int evOffset) {
        return Math.pow(2, evOffset - ev - Math.log(iso / 100.0) / Math.log(2));
    }

    public final void update(long timestamp, int frameIso, float ev) {
        evValue.setText(String.format(Locale.US, "EV %.1f", ev));
        frameInfo.setText(String.format(Locale.US, "Frame ISO %d at %d ms", frameIso, timestamp / 1_000_000L));
        timeScale.setExposureTime(exposureTime(ev, iso, evOffset));
    }
}
