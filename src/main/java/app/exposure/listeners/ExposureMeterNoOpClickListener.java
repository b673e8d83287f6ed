package app.exposure.listeners;

import android.view.View;

/**
 * An OnClickListener that does nothing.
 */
public final class ExposureMeterNoOpClickListener implements View.OnClickListener {

    /**
     * Clicks are consumed with no state change, analytics event or UI update.
     */
    @Override
    public void onClick(final View v) {
        // No-op
    }
}
