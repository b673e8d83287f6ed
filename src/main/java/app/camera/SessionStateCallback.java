package app.camera;

import android.hardware.camera2.CameraCaptureSession;

import logging.LoggerHolder;

import ru.ralterio.exposure.exception.CaptureConfigurationException;

/**
 * The capture session's state: once configured the preview starts; a failed configuration is
 * reported as CCF.
 */
public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final CameraController controller;

    public SessionStateCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigured(CameraCaptureSession session) {
        // the camera was closed meanwhile
        if (controller.cameraDevice == null)
            return;
        controller.captureSession = session;
        controller.resumePreview();
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession session) {
        LoggerHolder.logger.setTag("CameraController");
        LoggerHolder.logger.logError(new CaptureConfigurationException("Capture session configuration failed"));
        if (controller.errorListener != null)
            controller.errorListener.onError("CCF");
    }
}
