/*
 * Robolectric tests of small helpers the app builds on. They cover the message
 * CameraStateException builds from an error code, StackTraceTruncator, and a main-thread Handler
 * with its dispatcher. They also cover ActivityFrameListener over frame metrics, window insets and
 * flows, SourceCollectContinuation under each SharingStarted policy, and accessibility and close
 * helpers. Each test builds its own objects and only the first starts the meter; most drive a
 * helper directly and check the state it leaves.
 */
package ru.ralterio.exposure

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.AutoCompleteTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeProviderCompat
import app.coroutines.ActivityFrameListener
import app.coroutines.SourceCollectContinuation
import app.mainthread.MainThreadHandler
import app.mainthread.createHandler
import base.SharedBase
import compat.AccessibilityNodeProviderAdapter
import compat.TouchExplorationListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import metrics.FrameMetricsRecorder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.ralterio.exposure.exception.CameraStateException
import textfield.DelegateReference
import textfield.DropdownIconDelegate
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class FragmentsTest {
    @Test
    fun cameraStateExceptionNamesTheCode() {
        val camera = Meters.start(preview = true).get().cameraController.cameraDevice
        // Code 1 is CameraDevice.StateCallback.ERROR_CAMERA_IN_USE and is named, while 7 matches
        // no known code, so the message falls back to UNKNOWN with the number.
        assertEquals("Camera #1 experienced an error with code CAMERA_IN_USE!", CameraStateException(camera, 1).message)
        assertEquals("Camera #1 experienced an error with code UNKNOWN (7)!", CameraStateException(camera, 7).message)
    }

    @Test
    fun traceTruncatorKeepsHeadAndTail() {
        // Eight frames, m0 to m7, against a limit of 5: the tail of 5/2 = 2 keeps m6 and m7, and
        // the head of 5 - 2 = 3 keeps m0 to m2.
        val trace = Array(8) { StackTraceElement("C", "m$it", null, it) }
        val truncator = traces.StackTraceTruncator(5)
        assertEquals(listOf("m0", "m1", "m2", "m6", "m7"), truncator.truncate(trace).map { it.methodName })
        // At exactly the limit the same array comes back, not a copy.
        assertSame(trace, traces.StackTraceTruncator(8).truncate(trace))
        // Both policy methods ignore their context, so null is accepted; they return the limit and
        // 0.
        assertEquals(5 to 0, truncator.maxDepth(null, "") to truncator.repeatsDropped(null, "", true))
    }

    @Test
    fun mainHandlerIsAsynchronousAndDispatches() {
        val handler = createHandler(Looper.getMainLooper())
        val message = handler.obtainMessage()
        handler.sendMessage(message)
        // A handler from createHandler marks each message it sends asynchronous, so sync barriers
        // on the main looper do not hold it back.
        assertTrue(message.isAsynchronous)
        var ran = false
        // dispatch only posts, and the runnable runs when the paused main looper is idled.
        MainThreadHandler(handler).dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable { ran = true })
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)
    }

    @Test
    fun frameListenerDetachesInsetsAndCollects() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val other = Robolectric.buildActivity(Activity::class.java).setup().get()
        val recorder = FrameMetricsRecorder()
        // The activity is listed twice; after detaching, one of its entries is gone and the rest
        // keep their order.
        recorder.activities += listOf(WeakReference(other), WeakReference(activity), WeakReference(activity))
        activity.window.addOnFrameMetricsAvailableListener(recorder.listener, android.os.Handler(Looper.getMainLooper()))
        ActivityFrameListener(recorder).detachFromActivity(activity)
        assertEquals(listOf(other, activity), recorder.activities.map { it.get() })

        val layout = CoordinatorLayout(activity)
        val listener = ActivityFrameListener(layout)
        val insets = WindowInsetsCompat.Builder().setSystemWindowInsets(Insets.of(0, 24, 0, 0)).build()
        // Applying insets returns them unchanged, turns drawing on and requests a layout.
        assertSame(insets, listener.onApplyWindowInsets(layout, insets))
        assertFalse(layout.willNotDraw())
        assertTrue(layout.isLayoutRequested)
        // Laying out clears the pending request, so a flag still false after the equal insets
        // below means they asked for no new layout.
        layout.measure(0, 0)
        layout.layout(0, 0, 100, 100)
        listener.onApplyWindowInsets(layout, WindowInsetsCompat.Builder(insets).build())
        assertFalse(layout.isLayoutRequested)

        val values = mutableListOf<Any?>()
        val collector = object : FlowCollector<Any?> { override suspend fun emit(value: Any?) { values += value } }
        val inOrder: suspend (FlowCollector<Any?>) -> Unit = { it.emit(1); it.emit(2) }
        val fromElsewhere: suspend (FlowCollector<Any?>) -> Unit = { withContext(Dispatchers.Default) { it.emit(3) } }
        runBlocking { ActivityFrameListener(inOrder).collect(collector) }
        // Emitting from Dispatchers.Default leaves the collector's context, so collect throws
        // IllegalStateException and 3 never reaches values.
        assertThrows(IllegalStateException::class.java) { runBlocking { ActivityFrameListener(fromElsewhere).collect(collector) } }
        assertEquals(listOf<Any?>(1, 2), values)
    }

    @Test
    fun sharingStartsAsThePolicySays() = runBlocking {
        var collections = 0
        var running = false
        // The upstream counts its collections, then suspends forever after one emit, so it stays
        // running until cancelled, when finally clears running.
        val upstream = object : Flow<Any?> {
            override suspend fun collect(collector: FlowCollector<Any?>) {
                collections++
                running = true
                try { collector.emit(collections); delay(Long.MAX_VALUE) } finally { running = false }
            }
        }
        suspend fun share(policy: SharingStarted, shared: MutableSharedFlow<Any?>) =
            launch { SourceCollectContinuation(policy, upstream, shared).invoke(this as CoroutineScope) }
        suspend fun subscribe(shared: MutableSharedFlow<Any?>, into: MutableList<Any?>) =
            launch { shared.collect(object : FlowCollector<Any?> { override suspend fun emit(value: Any?) { into += value } }) }

        // collections is shared by all three cases, so the counts below carry on from this eager
        // run.
        val eager = share(SharingStarted.Eagerly, MutableSharedFlow(1))
        // Each delay(50) lets the launched coroutines run on runBlocking's single thread before
        // the check.
        delay(50)
        assertEquals(1 to true, collections to running)
        eager.cancel()

        val lazyBuffer = MutableSharedFlow<Any?>(1)
        val lazy = share(SharingStarted.Lazily, lazyBuffer)
        delay(50)
        // Lazily has not collected yet, so the count is still the eager case's 1.
        assertEquals(1, collections)
        val seen = mutableListOf<Any?>()
        val subscriber = subscribe(lazyBuffer, seen)
        delay(50)
        // The first subscriber starts the lazy collection, which emits the new count, 2.
        assertEquals(listOf<Any?>(2), seen)
        subscriber.cancel()
        lazy.cancel()

        val whileBuffer = MutableSharedFlow<Any?>(1)
        val whileSubscribed = share(SharingStarted.WhileSubscribed(), whileBuffer)
        delay(50)
        // WhileSubscribed waits for a subscriber before collecting and stops once the last one
        // leaves.
        assertFalse(running)
        val first = subscribe(whileBuffer, mutableListOf())
        delay(50)
        assertTrue(running)
        first.cancel()
        delay(50)
        assertFalse(running)
        whileSubscribed.cancel()
    }

    @Test
    fun compatHelpersForwardAndFollowTouchExploration() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val provider = AccessibilityNodeProviderAdapter(object : AccessibilityNodeProviderCompat() {
            override fun createAccessibilityNodeInfo(id: Int) = AccessibilityNodeInfoCompat.obtain().apply { text = "node $id" }
            override fun performAction(id: Int, action: Int, arguments: Bundle?) = action == AccessibilityNodeInfo.ACTION_CLICK
        })
        // The adapter forwards node creation and actions to the compat provider, and findFocus,
        // not overridden, gives null.
        assertEquals("node 3", provider.createAccessibilityNodeInfo(3)!!.text)
        assertNull(provider.findFocus(1))
        assertTrue(provider.performAction(3, AccessibilityNodeInfo.ACTION_CLICK, null))

        // With its key listener removed the field takes no typing. For such a field, turning touch
        // exploration on hides the icon from accessibility and turning it off shows it again.
        val text = AutoCompleteTextView(activity).apply { keyListener = null }
        val icon = View(activity)
        val delegate = DropdownIconDelegate(text, icon)
        val listener = TouchExplorationListener(DelegateReference(delegate))
        listener.onTouchExplorationStateChanged(true)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, icon.importantForAccessibility)
        listener.onTouchExplorationStateChanged(false)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, icon.importantForAccessibility)
        // Two listeners over references to the same delegate are expected to be equal with equal
        // hashes, and DelegateReference itself compares by target.
        assertEquals(listener, TouchExplorationListener(DelegateReference(delegate)))
        assertEquals(listener.hashCode(), TouchExplorationListener(DelegateReference(delegate)).hashCode())
        val editable = View(activity)
        // A new AutoCompleteTextView keeps its key listener and so is editable; the icon stays at
        // its default AUTO importance.
        TouchExplorationListener(DelegateReference(DropdownIconDelegate(AutoCompleteTextView(activity), editable))).onTouchExplorationStateChanged(true)
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, editable.importantForAccessibility)

        assertTrue(listOf(compat.SubclassStubM::class, compat.SubclassStubS::class).all { SharedBase::class.java.isAssignableFrom(it.java) })
        val cause = RuntimeException("processing failed")
        // closeFinally keeps the first failure: the exception from close is attached to cause as
        // suppressed instead of being thrown.
        SharedBase.closeFinally(AutoCloseable { throw IllegalStateException("close failed") }, cause)
        assertEquals("close failed", cause.suppressed.single().message)
    }
}
