package metrics

import android.app.Activity
import android.view.Window
import java.lang.ref.WeakReference

/**
 * Counts the frames drawn in the activities it is attached to.
 */
public class FrameMetricsRecorder {
    @JvmField
    public val activities: MutableList<WeakReference<Activity>> = ArrayList()

    @Volatile
    public var frames: Int = 0

    @JvmField
    public val listener: Window.OnFrameMetricsAvailableListener =
        Window.OnFrameMetricsAvailableListener { _, _, _ -> frames++ }
}
