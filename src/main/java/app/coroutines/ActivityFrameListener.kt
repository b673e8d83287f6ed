/*
 * Holds one untyped target, and each entry point casts it to the type it needs: detachFromActivity
 * expects a FrameMetricsRecorder, onApplyWindowInsets a CoordinatorLayout, and collect a suspend
 * block that takes a FlowCollector. Calling an entry point that does not match the target fails on
 * its cast with a ClassCastException. The no-argument constructor supplies a new recorder as the
 * target. The only other state is the last applied insets, which lets a repeated inset pass be
 * skipped.
 */
package app.coroutines

import android.app.Activity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import flowimpl.CheckedCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import metrics.FrameMetricsRecorder
import java.util.Objects
import kotlin.coroutines.coroutineContext

/**
 * Works on its [target]: a frame metrics recorder, a [CoordinatorLayout] that gets
 * window insets, or a suspend block that is run as a [Flow].
 */
public open class ActivityFrameListener(@JvmField public val target: Any?) : Flow<Any?>, OnApplyWindowInsetsListener {

    /** The insets last applied to the layout. */
    private var appliedInsets: WindowInsetsCompat? = null

    public constructor() : this(FrameMetricsRecorder())

    /**
     * Removes the first entry in the recorder's activities whose get() returns this exact
     * activity, then unregisters the recorder's frame metrics listener from the activity's window;
     * the loop breaks right after the removal, so the iterator never advances over the changed
     * collection.
     */
    public open fun detachFromActivity(activity: Activity) {
        val recorder = target as FrameMetricsRecorder
        val activities = recorder.activities
        val iterator = activities.iterator()
        while (iterator.hasNext()) {
            val reference = iterator.next()
            if (reference.get() === activity) {
                activities.remove(reference)
                break
            }
        }
        activity.window.removeOnFrameMetricsAvailableListener(recorder.listener)
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val layout = target as CoordinatorLayout
        // Objects.equals tolerates null, so the first call always runs the pass, and later calls
        // with equal insets skip everything, including requestLayout.
        if (!Objects.equals(appliedInsets, insets)) {
            appliedInsets = insets
            val top = insets.systemWindowInsetTop
            val drawBackground = top > 0
            // The layout draws only when there is a top inset or a background; for example, a top
            // of 0 with no background sets willNotDraw to true.
            layout.setWillNotDraw(!drawBackground && layout.background == null)
            if (!insets.isConsumed) {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    val child = layout.getChildAt(i)
                    // Stops at the first fitting child with a behavior once the insets are consumed.
                    if (child.fitsSystemWindows && (child.layoutParams as CoordinatorLayout.LayoutParams).behavior != null && insets.isConsumed) {
                        break
                    }
                }
            }
            layout.requestLayout()
        }
        // The insets are returned as received and are never consumed here.
        return insets
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // The collector is bound to the caller's context, and the finally block releases it even
        // when the block throws or is cancelled.
        val checkedCollector = CheckedCollector(collector, coroutineContext)
        try {
            (target as suspend (FlowCollector<Any?>) -> Unit).invoke(checkedCollector)
        } finally {
            checkedCollector.release()
        }
    }
}
