/*
 * Takes an exposure reading as EV, ISO and timestamp and moves it to the UI thread by posting an
 * ExposureUpdateTask on the info panel view.
 */
package app.exposure.listeners;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import databinding.ExposureMeterBinding;

import ru.ralterio.exposure.ui.ExposureMeterActivity;

public final class ExposureUpdateCallback implements Function3 {
    public final ExposureMeterActivity activity;

    public ExposureUpdateCallback(ExposureMeterActivity exposureMeterActivity) {
        this.activity = exposureMeterActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // Arguments arrive boxed in the fixed order Float, Integer, Long, and any other order
        // fails these casts.
        float evValue = (Float) obj;
        int iso = (Integer) obj2;
        long timestamp = (Long) obj3;
        ExposureMeterActivity exposureMeterActivity = this.activity;
        Intrinsics.checkNotNullParameter(exposureMeterActivity, "this$0");
        ExposureMeterBinding exposureMeterBinding = exposureMeterActivity.binding;
        if (exposureMeterBinding != null) {
            // Returns View.post's boolean, which is true when the task was queued. The task's
            // constructor takes timestamp, iso and evValue, a different order from the one invoke
            // receives them in.
            return exposureMeterBinding.infoPanel.post(new ExposureUpdateTask(exposureMeterActivity, timestamp, iso, evValue));
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
