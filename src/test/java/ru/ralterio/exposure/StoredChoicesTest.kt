/*
 * Checks that the ISO and compensation picked on one screen come back on the next start and are
 * used in the exposure calculation. The first screen picks ISO 800 and -2, waits until the store
 * holds both, and is destroyed. A second screen is then started with the store kept and the camera
 * opened. It must show the restored values, and after one frame it must place its time scale at
 * the time computed from them.
 */
package ru.ralterio.exposure

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import preferences.PreferenceKeys
import standin.CameraStandIn
import kotlin.math.pow

@RunWith(RobolectricTestRunner::class)
class StoredChoicesTest {
    @Test
    fun choicesAreRestoredAtTheNextStart() {
        val first = Meters.start()
        val screen = first.get()
        assertEquals("200", screen.binding.isoText.text.toString())
        assertEquals("±0", screen.binding.evOffset.text.toString())
        screen.binding.isoButton.performClick()
        Meters.tap(screen, "800")
        screen.binding.evOffset.performClick()
        Meters.tap(screen, "-2")
        assertEquals(800, Meters.stored(PreferenceKeys.ISO, 800))
        assertEquals(-2, Meters.stored(PreferenceKeys.COMPENSATION, -2))
        // The first screen goes through its full shutdown before the second starts, so only one
        // screen uses the cameras.
        first.pause().stop().destroy()

        // clearStore = false keeps the stored choices, and preview = true opens the camera so that
        // a frame can be delivered.
        val next = Meters.start(preview = true, clearStore = false).get()
        // The restored values arrive from the store asynchronously, so the test waits for the ISO
        // text before checking the compensation.
        assertTrue(CameraStandIn.await { next.binding.isoText.text.toString() == "800" })
        assertEquals("-2", next.binding.evOffset.text.toString())
        // The frame's EXIF carries f/2.0, 0.02 s and ISO 100. The screen combines this reading
        // with the restored ISO 800 and -2 compensation.
        CameraStandIn.deliverFrame(next.cameraController.imageReader, 2.0, 0.02, 100)
        assertTrue(CameraStandIn.await { next.binding.infoPanel.visibility == View.VISIBLE })
        // EV 7.64 at ISO 800 is 3 stops less time, and -2 two stops less again: 1/6400 s
        assertEquals(2.0.pow(-2 - 3) / 200, next.binding.exposureTimeScale.exposureTime, 1e-9)
    }
}
