package handlers;

import android.view.View;

import ru.ralterio.exposure.R;
import ru.ralterio.exposure.ui.ExposureMeterActivity;

import reporting.Reporter;

/**
 * Told of each camera frame: the screen's camera placeholder gives way to the preview
 * once frames arrive.
 */
public final class FrameListener implements Reporter {
    public final int kind;
    public final ExposureMeterActivity activity;

    public FrameListener(int kind, ExposureMeterActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onFrame() {
        activity.runOnUiThread(() -> activity.findViewById(R.id.camera_image).setVisibility(View.GONE));
    }
}
