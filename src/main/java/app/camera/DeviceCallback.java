/*
 * Reacts to the camera opening, disconnecting or failing. Once open, it sizes the preview texture
 * and makes a preview request aimed at both the texture's surface and the image reader's. It then
 * asks for a session on those two surfaces, which reaches the controller's sessionStateCallback on
 * the background handler. Every path first releases cameraLock. A disconnect or an error clears
 * cameraDevice. An error is also reported as CS followed by its code.
 */
package app.camera;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.view.Surface;

import java.util.Arrays;

import logging.LoggerHolder;

import ru.ralterio.exposure.exception.CameraStateException;

/**
 * The camera device's state. Once open, a capture session is made for the preview surface and
 * the image reader; a device error is reported as CS and the error's code.
 */
public final class DeviceCallback extends CameraDevice.StateCallback {
    public final CameraController controller;

    public DeviceCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        // Released first, so a waiter on the lock goes on even if setup below throws.
        controller.cameraLock.release();
        controller.cameraDevice = camera;
        try {
            SurfaceTexture texture = controller.textureView.getSurfaceTexture();
            // Sets the texture's buffers to the chosen preview size, not the view's size.
            texture.setDefaultBufferSize(controller.previewSize.getWidth(), controller.previewSize.getHeight());
            Surface preview = new Surface(texture);
            Surface frames = controller.imageReader.getSurface();
            CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(preview);
            builder.addTarget(frames);
            // Kept on the controller for use once the session is configured.
            controller.captureRequestBuilder = builder;
            // The surface list must hold every target added to the builder.
            camera.createCaptureSession(Arrays.asList(preview, frames), controller.sessionStateCallback, controller.backgroundHandler);
        } catch (Exception e) {
            LoggerHolder.logger.setTag("CameraController");
            LoggerHolder.logger.logError(e);
            if (controller.errorListener != null)
                controller.errorListener.onError("CPS");
        }
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        controller.cameraLock.release();
        camera.close();
        // With this null, SessionStateCallback.onConfigured returns without starting the preview.
        controller.cameraDevice = null;
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        controller.cameraLock.release();
        camera.close();
        controller.cameraDevice = null;
        LoggerHolder.logger.setTag("CameraController");
        LoggerHolder.logger.logError(new CameraStateException(camera, error));
        // The code carries the raw error number: error 4 gives "CS4".
        if (controller.errorListener != null)
            controller.errorListener.onError("CS" + error);
    }
}
