/*
 * A Runnable that writes the code into the activity's error message through the error_message
 * string resource, then makes the error layout visible. CameraTest expects the resulting text to
 * read "Camera error" followed by the code.
 */
package tasks;

import android.view.View;

import ru.ralterio.exposure.R;
import ru.ralterio.exposure.ui.ExposureMeterActivity;

/**
 * Shows the meter's error view with a message naming the code.
 */
public final class ErrorReporter implements Runnable {
    public final ExposureMeterActivity activity;
    public final int kind;
    public final String code;

    public ErrorReporter(ExposureMeterActivity activity, int kind, String code) {
        this.activity = activity;
        this.kind = kind;
        this.code = code;
    }

    @Override
    public final void run() {
        activity.errorWidget.message.setText(activity.getString(R.string.error_message, code));
        activity.errorWidget.layout.setVisibility(View.VISIBLE);
    }
}
