package app.exposure.listeners;

import i3.q_2;

import databinding.ExposureMeterBinding;

import ru.ralterio.exposure.ui.ExposureMeterActivity;

/**
 * Receives each exposure reading and hands it to the UI thread through the info panel's handler.
 */
public final class ExposureUpdateCallback implements q_2 {
    public final ExposureMeterActivity activity;

    public ExposureUpdateCallback(ExposureMeterActivity exposureMeterActivity) {
        this.activity = exposureMeterActivity;
    }

    @Override // i3.q_2
    public final Object h(Object obj, Object obj2, Object obj3) {
        // Arguments arrive boxed as EV, ISO, timestamp; a null in any of them fails at unboxing.
        float floatValue = (Float) obj;
        int intValue = (Integer) obj2;
        long longValue = (Long) obj3;
        ExposureMeterActivity exposureMeterActivity = this.activity;
        int i = ExposureMeterActivity.ZERO_DEFAULT;
        j3.g_2.e("this$0", exposureMeterActivity);
        ExposureMeterBinding exposureMeterBinding = exposureMeterActivity.binding;
        if (exposureMeterBinding != null) {
            // The return value is whether post queued the task.
            return exposureMeterBinding.infoPanel.post(new ExposureUpdateTask(exposureMeterActivity, longValue, intValue, floatValue));
        }
        j3.g_2.g("binding");
        throw null;
    }
}
