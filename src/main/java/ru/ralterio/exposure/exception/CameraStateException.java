/*
 * Builds the message for a camera failure from the device's id and a numeric error code.
 * describeError maps codes 1 to 5 to readable names and anything else to an UNKNOWN label.
 */
package ru.ralterio.exposure.exception;

import android.hardware.camera2.CameraDevice;

import androidx.annotation.Keep;

@Keep
public final class CameraStateException extends Exception {
    public CameraStateException(CameraDevice camera, int errorCode) {
        super("Camera #" + camera.getId() + " experienced an error with code " + describeError(errorCode) + '!');
    }

    /**
     * Codes 1 to 5 match the CameraDevice.StateCallback error constants. Any other value is kept
     * in the text, so 9 gives "UNKNOWN (9)".
     */
    private static String describeError(int errorCode) {
        String errorDescription;
        switch (errorCode) {
            case 1:
                errorDescription = "CAMERA_IN_USE";
                break;
            case 2:
                errorDescription = "MAX_CAMERAS_IN_USE";
                break;
            case 3:
                errorDescription = "CAMERA_DISABLED";
                break;
            case 4:
                errorDescription = "CAMERA_DEVICE";
                break;
            case 5:
                errorDescription = "CAMERA_SERVICE";
                break;
            default:
                errorDescription = "UNKNOWN (" + errorCode + ')';
                break;
        }
        return errorDescription;
    }
}
