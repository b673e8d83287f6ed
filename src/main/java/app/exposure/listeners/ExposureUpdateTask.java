/*
 * Runs on the UI thread after ExposureUpdateCallback posts it. It pushes one reading into the
 * exposure info widget, then shows the info panel unless the panel is already visible or the error
 * layout is showing. The widget is updated in every case, so its values stay current while the
 * panel is hidden.
 */
package app.exposure.listeners;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import databinding.ExposureMeterBinding;

import widgets.ErrorWidget;
import widgets.ExposureInfoWidget;

import ru.ralterio.exposure.ui.ExposureMeterActivity;

/**
 * Holds one reading captured when the task was built, so later readings do not change what this
 * run shows.
 */
public final class ExposureUpdateTask implements Runnable {
    public final ExposureMeterActivity activity;
    public final float evValue;
    public final int iso;
    public final long timestamp;

    public ExposureUpdateTask(ExposureMeterActivity exposureMeterActivity, long timestamp, int iso, float evValue) {
        this.activity = exposureMeterActivity;
        this.timestamp = timestamp;
        this.iso = iso;
        this.evValue = evValue;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ExposureMeterActivity exposureMeterActivity = this.activity;
        long timestamp = this.timestamp;
        int iso = this.iso;
        float evValue = this.evValue;
        Intrinsics.checkNotNullParameter(exposureMeterActivity, "this$0");
        ExposureInfoWidget exposureInfoWidget = exposureMeterActivity.exposureInfoWidget;
        if (exposureInfoWidget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("exposureInfoWidget");
            throw null;
        }
        // The widget update comes before the visibility checks, so it happens even when the error
        // layout keeps the panel hidden.
        exposureInfoWidget.update(timestamp, iso, evValue);
        ExposureMeterBinding exposureMeterBinding = exposureMeterActivity.binding;
        if (exposureMeterBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // An already shown panel needs nothing more.
        if (exposureMeterBinding.infoPanel.getVisibility() == View.VISIBLE) {
            return;
        }
        ErrorWidget errorWidget = exposureMeterActivity.errorWidget;
        if (errorWidget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("errorWidget");
            throw null;
        }
        // A visible error layout keeps the info panel hidden, so the error stays in front for as
        // long as its layout is visible.
        if (errorWidget.layout.getVisibility() == View.VISIBLE) {
            return;
        }
        ExposureMeterBinding exposureMeterBinding2 = exposureMeterActivity.binding;
        if (exposureMeterBinding2 != null) {
            // Reached only when the panel is hidden and no error is showing, so the first reading
            // after that makes the panel visible.
            exposureMeterBinding2.infoPanel.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
