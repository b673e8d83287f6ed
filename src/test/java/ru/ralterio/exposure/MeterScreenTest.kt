/*
 * Tests ExposureMeterActivity as started by Meters.start, which clears the preferences store,
 * grants the camera permission, installs the CameraStandIn cameras and sets the screen up. The ISO
 * and compensation choices share one values RecyclerView and its adapter. Meters.tap picks a row
 * by the index of its label, binds an adapter row view to it and clicks it, and Meters.stored
 * polls the store because writes complete asynchronously. Other tests cover pausing the preview,
 * the error screen and restart, the exposure-time scale's drawing, and the info image.
 */
package ru.ralterio.exposure

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import app.exposure.listeners.ExposureUpdateTask
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import preferences.PreferenceKeys
import ru.ralterio.exposure.Meters.rows
import ru.ralterio.exposure.Meters.tap
import standin.CameraStandIn

@RunWith(RobolectricTestRunner::class)
class MeterScreenTest {
    private val events get() = FirebaseAnalytics.getInstance(Meters.app).events

    /**
     * The resource id the image view's drawable was created from, which lets the test compare
     * icons by resource.
     */
    private fun drawable(view: android.widget.ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun showsStartingIsoAndCompensation() {
        val activity = Meters.start().get()
        // With a cleared store the screen starts at ISO 200 with no compensation.
        assertEquals("200", activity.binding.isoText.text.toString())
        assertEquals("±0", activity.binding.evOffset.text.toString())
        assertEquals(200, activity.exposureInfoWidget.iso)
    }

    @Test
    fun isoListPicksAndToggles() {
        val activity = Meters.start().get()
        activity.binding.isoButton.performClick()
        assertEquals(View.VISIBLE, activity.binding.values.visibility)
        // Meters.tap finds a row by its label's index, so every label in a list must be unique.
        assertEquals(listOf("25", "50", "80", "100", "125", "160", "200", "250", "320", "400", "500", "800", "1000", "1600", "3200"), rows(activity))
        tap(activity, "400")
        assertEquals(View.GONE, activity.binding.values.visibility)
        assertEquals("400", activity.binding.isoText.text.toString())
        assertEquals(400, activity.exposureInfoWidget.iso)
        assertTrue(events.containsAll(listOf("ExposureMeter_Iso_Select", "ExposureMeter_Iso_Select_400")))
        // stored waits up to five seconds for the store to hold 400, then returns whatever the
        // store holds, so a write that never lands fails here.
        assertEquals(400, Meters.stored(PreferenceKeys.ISO, 400))

        activity.binding.isoButton.performClick()
        // The first click opens the list and the second closes it, logging the hide event.
        activity.binding.isoButton.performClick()
        assertEquals(View.GONE, activity.binding.values.visibility)
        assertTrue(events.contains("ExposureMeter_Iso_Hide"))
    }

    @Test
    fun compensationListShowsSignedOffsets() {
        val activity = Meters.start().get()
        // Each pass reopens the list. Ending on ±0 leaves the widget and the store at 0, while the
        // -3 event from the middle pass stays in events.
        for ((pick, shown) in listOf("+2" to "+2", "-3" to "-3", "±0" to "±0")) {
            activity.binding.evOffset.performClick()
            assertEquals(listOf("-5", "-4", "-3", "-2", "-1", "±0", "+1", "+2", "+3", "+4", "+5"), rows(activity))
            tap(activity, pick)
            assertEquals(shown, activity.binding.evOffset.text.toString())
        }
        assertEquals(0, activity.exposureInfoWidget.evOffset)
        assertEquals(0, Meters.stored(PreferenceKeys.COMPENSATION, 0))
        assertTrue(events.contains("ExposureMeter_Compensation_Select_-3"))
    }

    @Test
    fun frameTapClosesList() {
        val activity = Meters.start().get()
        activity.binding.evOffset.performClick()
        activity.binding.frame.performClick()
        assertEquals(View.GONE, activity.binding.values.visibility)
        // Closing by a frame tap also empties the adapter, not just hides the list.
        assertTrue(activity.valuesAdapter.items.isEmpty())
        assertTrue(events.contains("ExposureMeter_Values_Hide"))
    }

    @Test
    fun pauseAndResume() {
        val idle = Meters.start().get()
        // Without preview the camera is never opened, so the toggle has nothing to pause and keeps
        // the pause icon.
        idle.binding.toggleImage.performClick()
        assertFalse(idle.cameraController.previewPaused)
        assertEquals(R.drawable.ic_pause, drawable(idle.binding.toggleImage))

        // preview = true opens the camera through Meters.open, so the toggle pauses and disables
        // both choice buttons until the preview resumes.
        val activity = Meters.start(preview = true).get()
        activity.binding.toggleImage.performClick()
        assertTrue(activity.cameraController.previewPaused)
        assertEquals(R.drawable.ic_play, drawable(activity.binding.toggleImage))
        assertFalse(activity.binding.isoButton.isEnabled)
        assertFalse(activity.binding.evOffset.isEnabled)

        activity.binding.toggleImage.performClick()
        assertFalse(activity.cameraController.previewPaused)
        assertEquals(R.drawable.ic_pause, drawable(activity.binding.toggleImage))
        assertTrue(activity.binding.isoButton.isEnabled && activity.binding.evOffset.isEnabled)
    }

    @Test
    fun errorShowsCodeKeepsPanelHiddenAndRestarts() {
        val meter = Meters.start()
        val activity = meter.get()
        activity.reportError("OC1")
        // The error view is shown through the main looper, so the test waits for it instead of
        // checking at once.
        CameraStandIn.await { activity.binding.error.visibility == View.VISIBLE }
        assertEquals("Camera error OC1", activity.binding.errorMessage.text.toString())
        assertTrue(events.contains("ExposureMeter_Error_Code_OC1"))

        // A reading that arrives while the error is shown must not bring the info panel back.
        ExposureUpdateTask(activity, 0L, 100, 7.6f).run()
        assertEquals(View.INVISIBLE, activity.binding.infoPanel.visibility)

        activity.binding.restart.performClick()
        // Restart recreates the activity, and the controller then returns a new instance, so the
        // test waits until get() differs from the old one.
        CameraStandIn.await { meter.get() !== activity }
        assertNotSame(activity, meter.get())
        assertTrue(events.contains("ExposureMeter_Error_Retry"))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun scaleLabelsStayApartAndTheMarkedTimeIsDrawn() {
        // The check runs on the default screen and on a 411×891 dp xxhdpi screen, because label
        // spacing depends on width and density.
        for (qualifiers in listOf("", "w411dp-h891dp-xxhdpi")) {
            RuntimeEnvironment.setQualifiers(qualifiers)
            val activity = Meters.start().get()
            // the reading of f/2.8, 1/125 s, ISO 400
            ExposureUpdateTask(activity, 0L, 400, 7.936f).run()
            val scale = activity.binding.exposureTimeScale
            val drawn = mutableListOf<Pair<String, ClosedFloatingPointRange<Float>>>()
            // This Canvas records each drawText call instead of drawing it, keeping the trimmed
            // text and its horizontal span, from x to x plus the measured width.
            scale.draw(object : Canvas(Bitmap.createBitmap(scale.width, scale.height, Bitmap.Config.ARGB_8888)) {
                override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                    drawn += text.trim() to x..x + paint.measureText(text)
                }
            })
            // The last drawText call is taken as the marked time; the calls before it, in drawing
            // order, are the scale labels.
            val (marked, at) = drawn.removeAt(drawn.lastIndex)
            assertEquals("1/490 s", marked)
            assertTrue(at.start >= 0 && at.endInclusive <= scale.width)
            assertEquals("1/4000", drawn.first().first)
            // Neighbouring labels must not overlap; this holds only if the scale draws its labels
            // from left to right.
            drawn.zipWithNext { a, b -> assertTrue("$a runs into $b", a.second.endInclusive < b.second.start) }
        }
    }

    @Test
    fun infoImageConsumesClick() {
        val activity = Meters.start().get()
        val before = events.size
        // performClick returns true when a listener handled the click, and the click must log no
        // event.
        assertTrue(activity.binding.infoImage.performClick())
        assertEquals(before, events.size)
    }
}
