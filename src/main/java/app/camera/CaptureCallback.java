/*
 * Logs every failed capture of the session as a warning with the failure's reason code; other
 * capture events are left to the base class.
 */
package app.camera;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;

import logging.LoggerHolder;

/**
 * The repeating request's captures: a failed one is logged.
 */
public final class CaptureCallback extends CameraCaptureSession.CaptureCallback {
    public final CameraController controller;

    public CaptureCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        // The shared logger keeps the last tag set, so it is set again before each message.
        LoggerHolder.logger.setTag("CameraController");
        LoggerHolder.logger.warn("Capture failed, reason " + failure.getReason());
    }
}
