/*
 * Robolectric tests of the camera path in ExposureMeterActivity. They cover which camera its
 * controller opens and at what preview size, and how delivered frames become an EV reading and a
 * time on the scale. They also cover the JPEG orientation and preview transform, pausing and
 * resuming, and how each failure reaches the error view with its code. Frames go in through
 * CameraStandIn.deliverFrame, and results appear asynchronously, so checks wait through
 * CameraStandIn.await. Several tests set controller fields directly before calling the method that
 * reads them.
 */
package ru.ralterio.exposure

import android.graphics.RectF
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.os.Handler
import android.view.Surface
import android.view.View
import common.Support
import imaging.ImageProcessor
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.isActive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowCameraManager
import org.robolectric.shadows.ShadowDisplay
import ru.ralterio.exposure.ui.ExposureMeterActivity
import standin.CameraStandIn
import widgets.ExposureInfoWidget

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * Passes only when the message names this code and the error layout is visible, the two things
     * ErrorReporter.run sets.
     */
    private fun error(activity: ExposureMeterActivity, code: String): Boolean =
        CameraStandIn.await { activity.binding.errorMessage.text.toString() == "Camera error $code" } &&
            activity.binding.error.visibility == View.VISIBLE

    private fun reading(activity: ExposureMeterActivity, f: Double, t: Double, iso: Int): String {
        // Clearing the EV text first lets the await below tell this frame's reading from an
        // earlier one that may show the same value.
        activity.binding.evValue.text = ""
        CameraStandIn.deliverFrame(activity.cameraController.imageReader, f, t, iso)
        assertTrue(CameraStandIn.await { activity.binding.evValue.text.isNotEmpty() })
        return activity.binding.evValue.text.toString()
    }

    @Test
    fun opensTheBackCameraWithTheLargestFittingPreview() {
        val controller = Meters.start(preview = true).get().cameraController
        assertEquals("1", controller.cameraId)
        assertEquals("1", Support.reporter().getValue("cameraFacing"))
        assertEquals("[0, 1]", Support.reporter().getValue("camerasList"))
        // Robolectric's screen is 320x470: 320x240 is the largest size that fits
        assertEquals(android.util.Size(320, 240), controller.previewSize)
        // The ratio is set with the sides swapped, 240:320, for a portrait view. Given 320x470,
        // AutoFitTextureView then measures 320x426, since 320 is under 470*240/320 = 352.
        assertEquals(240 to 320, controller.textureView.ratioWidth to controller.textureView.ratioHeight)
        assertTrue(controller.startupTrace.lastDurationNanos > 0)
        assertFalse(controller.previewPaused)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun largeScreenPreviewStaysWithinTheLimit() {
        assertEquals(android.util.Size(1920, 1080), Meters.start(preview = true).get().cameraController.previewSize)
    }

    @Test
    fun withoutBackCameraTakesAnotherWithAMap() {
        val manager = Meters.app.getSystemService(android.hardware.camera2.CameraManager::class.java)
        // Camera 5 has empty characteristics and so no stream configuration map, while camera 7
        // comes from CameraStandIn.camera facing front.
        val noMap = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(manager).addCamera("5", noMap)
        shadowOf(manager).addCamera("7", CameraStandIn.camera(CameraCharacteristics.LENS_FACING_FRONT, 270))
        val controller = Meters.start(preview = true, cameras = false).get().cameraController
        // The controller passes over 5, takes 7, and records that it faces front.
        assertEquals("7", controller.cameraId)
        assertTrue(controller.isFrontCamera)
    }

    @Test
    fun framesShowTheReadingAndTheTimeForTheChosenIso() {
        val activity = Meters.start(preview = true).get()
        // The expected 7.6 agrees with log2(2^2 / 0.02) = log2(200), about 7.64, at ISO 100.
        assertEquals("EV 7.6", reading(activity, 2.0, 0.02, 100))
        assertEquals(View.VISIBLE, activity.binding.infoPanel.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.camera_image)!!.visibility)
        // The timestamp of 0 ns is shown in ms, 0 / 1,000,000 = 0, by ExposureInfoWidget.update.
        assertEquals("Frame ISO 100 at 0 ms", activity.binding.frameInfo.text.toString())
        // ISO 200 chosen: one stop less than 1/200 s
        assertEquals(1 / 400.0, activity.binding.exposureTimeScale.exposureTime, 1e-9)
        // log2(4^2 / 0.01) = log2(1600) is about 10.64, and two stops less for ISO 400 over 100
        // gives EV 8.6. The 1/400 s above is 2^(0 - log2 200 - 1) from exposureTime.
        assertEquals("EV 8.6", reading(activity, 4.0, 0.01, 400))
    }

    @Test
    fun timeFollowsIsoAndCompensation() {
        val activity = Meters.start().get()
        val widget = ExposureInfoWidget(activity.binding.frameInfo, activity.binding.evValue, activity.binding.exposureTimeScale)
        fun time(iso: Int, offset: Int): Double {
            widget.iso = iso
            widget.evOffset = offset
            widget.update(0, 100, 7f)
            return activity.binding.exposureTimeScale.exposureTime
        }
        // At EV 7, exposureTime gives 2^(offset - 7 - log2(iso/100)): 2^-7 = 1/128 at ISO 100,
        // 2^-8 = 1/256 at ISO 200, 2^-6 = 1/64 with +2, and 2^-10 = 1/1024 with -3.
        assertEquals(1 / 128.0, time(100, 0), 1e-12)
        assertEquals(1 / 256.0, time(200, 0), 1e-12)
        assertEquals(1 / 64.0, time(200, 2), 1e-12)
        assertEquals(1 / 1024.0, time(100, -3), 1e-12)
    }

    @Test
    fun jpegOrientationFollowsSensorFacingAndDisplay() {
        val controller = Meters.start(preview = true).get().cameraController
        val builder = controller.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
        // One builder is reused, so each call overwrites JPEG_ORIENTATION from the fields set just
        // before it.
        fun orientation(sensor: Int, front: Boolean, external: Boolean = false): Int? {
            controller.sensorOrientation = sensor
            controller.isFrontCamera = front
            controller.isExternalCamera = external
            controller.applyCaptureSettings(builder)
            return builder.get(CaptureRequest.JPEG_ORIENTATION)
        }
        // At rotation 0, back and front cameras both take the sensor orientation as it is, and an
        // external camera gets 0.
        assertEquals(90, orientation(90, false))
        assertEquals(270, orientation(270, true))
        assertEquals(0, orientation(90, false, external = true))
        // The display stays at ROTATION_90 for the rest of the test. The back camera then gets 90
        // - 90 = 0 and the front gets 90 + 90 = 180.
        ShadowDisplay.getDefaultDisplay().let { shadowOf(it).setRotation(Surface.ROTATION_90) }
        assertEquals(0, orientation(90, false))
        assertEquals(180, orientation(90, true))
        // turned to landscape, a view of the preview's own aspect shows the whole preview
        controller.sensorOrientation = 90
        controller.previewSize = android.util.Size(1280, 720)
        // Calling the listener directly recomputes the transform for a 1280x720 view with the
        // preview size just set. Mapping the view's rectangle through it must give back the same
        // rectangle.
        controller.surfaceListener.onSurfaceTextureSizeChanged(controller.textureView.surfaceTexture!!, 1280, 720)
        val shown = RectF(0f, 0f, 1280f, 720f).also { controller.textureView.getTransform(null).mapRect(it) }
        assertEquals(listOf(0, 0, 1280, 720), listOf(shown.left, shown.top, shown.right, shown.bottom).map { Math.round(it) })
        assertEquals(CaptureRequest.CONTROL_MODE_AUTO, builder.get(CaptureRequest.CONTROL_MODE))
    }

    @OptIn(ExperimentalCoroutinesApi::class)
    @Test
    fun pauseOnLegacyHardwareProcessesTheQueuedFrame() {
        val activity = Meters.start(preview = true).get()
        val controller = activity.cameraController
        // Set before the click below so the pause it triggers runs as on legacy hardware.
        controller.isLegacyHardware = true
        // a processor that nothing takes frames from: the frame stays queued
        val processor = ImageProcessor(controller.frameWriter)
        // The controller's own processor is closed first, leaving the new one as the only place
        // the frame can go.
        controller.imageProcessor.close()
        controller.imageProcessor = processor
        CameraStandIn.deliverFrame(controller.imageReader, 2.0, 0.02, 100)
        assertTrue(CameraStandIn.await { !processor.channel.channel.isEmpty })
        assertEquals("", activity.binding.evValue.text.toString())
        // Clicking the image toggle pauses, and the frame left in the channel must then be
        // processed, giving the EV text and an empty channel.
        activity.binding.toggleImage.performClick()
        assertTrue(CameraStandIn.await { activity.binding.evValue.text.toString() == "EV 7.6" })
        assertTrue(processor.channel.channel.isEmpty)
    }

    @Test
    fun pauseClosesTheCameraAndResumeOpensIt() {
        val meter = Meters.start(preview = true)
        val controller = meter.get().cameraController
        // Kept before pausing because the pause nulls the controller's field, yet its scope is
        // checked afterwards.
        val processor = controller.imageProcessor
        meter.pause()
        assertNull(controller.imageProcessor)
        assertNull(controller.captureSession)
        assertNull(controller.cameraDevice)
        assertNull(controller.imageReader)
        assertNull(controller.backgroundThread)
        assertFalse(processor.scope.isActive)
        meter.resume()
        // Reopening happens asynchronously, so the new session is awaited before a frame goes into
        // the new image reader.
        assertTrue(CameraStandIn.await { controller.captureSession != null })
        assertEquals("EV 7.6", reading(meter.get(), 2.0, 0.02, 100))
    }

    /** A camera that can't be opened, as when another app or a policy holds it. */
    @Implements(CameraManager::class)
    class RefusingCameraManager : ShadowCameraManager() {
        @Implementation
        protected fun openCamera(id: String, callback: CameraDevice.StateCallback, handler: Handler?): Unit =
            throw CameraAccessException(CameraAccessException.CAMERA_DISABLED)
    }

    @Test
    @Config(shadows = [RefusingCameraManager::class])
    fun refusedOpenIsReportedAndLeavesTheCameraFree() {
        val meter = Meters.start()
        // Showing the preview leads to an open that is refused, and the error view shows OC2.
        CameraStandIn.showPreview(meter.get().binding.frame)
        assertTrue(error(meter.get(), "OC2"))
        // One permit is free again, so the lock taken for the open was released after the refusal.
        assertEquals(1, meter.get().cameraController.cameraLock.availablePermits())
        meter.pause()
        assertNull(meter.get().cameraController.backgroundThread)
    }

    @Test
    fun failuresReachTheErrorView() {
        val refused = Meters.start(permission = false, cameras = false).get()
        CameraStandIn.showPreview(refused.binding.frame)
        val request = shadowOf(refused).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED, so the refusal reports NCPR.
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        assertTrue(error(refused, "NCPR"))

        val noCamera = Meters.start(cameras = false).get()
        CameraStandIn.showPreview(noCamera.binding.frame)
        // With no cameras added there is none to open, reported as OC1.
        assertTrue(error(noCamera, "OC1"))

        val activity = Meters.start(preview = true).get()
        val controller = activity.cameraController
        // The failures below share one activity, so each new code replaces the previous message,
        // which is what the helper waits for.
        controller.sessionStateCallback.onConfigureFailed(controller.captureSession)
        assertTrue(error(activity, "CCF"))
        // Without a request builder, resuming the preview fails as SCP1.
        controller.captureRequestBuilder = null
        controller.resumePreview()
        assertTrue(error(activity, "SCP1"))
        // A device error reports CS1 and drops the controller's device reference.
        controller.deviceCallback.onError(controller.cameraDevice, CameraDevice.StateCallback.ERROR_CAMERA_IN_USE)
        assertTrue(error(activity, "CS1"))
        assertNull(controller.cameraDevice)
    }
}
