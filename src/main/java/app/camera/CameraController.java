/*
 * Runs one Camera2 device behind a preview on an AutoFitTextureView. It picks a camera, reports
 * that camera's characteristics, sizes the preview and view, and opens the device. JPEG frames
 * from an ImageReader go to a listener, and an ImageProcessor is built on the FrameWriter.
 * Lifecycle events drive the flow: onResume starts a background HandlerThread and calls
 * initCamera, which opens the camera once the texture is available, and onPause closes everything
 * and stops that thread. If permission is missing, openCamera launches the permission request, and
 * a grant calls initCamera again. The one-permit cameraLock orders opening against closing, and
 * failures are logged and passed to errorListener as short codes.
 */
package app.camera;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;

import common.Support;

import errors.ErrorListener;

import imaging.ImageProcessor;
import imaging.ProcessingTask;

import logging.LoggerHolder;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import meter.ExposureMeter;

import performance.PerfTracker;

import reporting.Reporter;

import sizes.SizeComparator;

import writer.FrameWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import ru.ralterio.exposure.widget.AutoFitTextureView;

/**
 * As a DefaultLifecycleObserver, only onResume and onPause change state. onStart, onStop and
 * onDestroy just log. The callback objects built in the constructor each receive this controller
 * and share its public fields.
 */
public final class CameraController implements DefaultLifecycleObserver {
    public final boolean useCompatSettings;
    public final FirebaseAnalytics analytics;
    public final AppCompatActivity activity;
    public final FrameWriter frameWriter;
    public final CameraManager cameraManager;
    public final AutoFitTextureView textureView;
    public boolean isFrontCamera;
    public boolean isLegacyHardware;
    public boolean isExternalCamera;
    /**
     * Created in onResume and cleared in onPause. openCamera hands backgroundHandler to the camera
     * device and the image reader, and resumePreview hands it to the repeating request, so their
     * callbacks run on this thread.
     */
    public HandlerThread backgroundThread;
    public Handler backgroundHandler;
    /**
     * Holds a single permit. openCamera takes it with a 2500 ms timeout and keeps it after a
     * successful openCamera call. closeCamera blocks on it and releases it when done.
     */
    public final Semaphore cameraLock;
    /**
     * cameraDevice, captureSession and captureRequestBuilder are only read, closed and nulled in
     * this class. resumePreview needs all three to be non-null to start the preview.
     */
    public CameraDevice cameraDevice;
    public CameraCaptureSession captureSession;
    public ImageReader imageReader;
    public Size previewSize;
    public CaptureRequest.Builder captureRequestBuilder;
    public final DeviceCallback deviceCallback;
    public final ImageAvailableListener imageAvailableListener;
    public final SessionStateCallback sessionStateCallback;
    public final CaptureCallback captureCallback;
    public final SurfaceListener surfaceListener;
    public ExposureMeter exposureMeter;
    public ErrorListener errorListener;
    public Reporter reporter;
    /**
     * Null until openCamera reads SENSOR_ORIENTATION from the chosen camera. configureTransform
     * treats null the same as 90 or 270 and swaps the buffer sides.
     */
    public Integer sensorOrientation;
    /**
     * Chosen by openCamera and reset to null by closeCamera, so every open after a pause selects
     * the camera again from the current id list.
     */
    public String cameraId;
    /**
     * Started on every initCamera and stopped in resumePreview once the repeating request is set.
     * It therefore spans from init to the first preview request.
     */
    public final Trace startupTrace;
    public final ActivityResultLauncher<String> permissionRequest;
    public boolean previewPaused;
    public ImageProcessor imageProcessor;

    /**
     * Wires the texture listener, the permission launcher and the lifecycle observer.
     * registerForActivityResult is only allowed before the activity reaches STARTED, so this
     * controller has to be built early in the activity's creation.
     */
    public CameraController(
            AppCompatActivity activity,
            CameraManager cameraManager,
            AutoFitTextureView textureView,
            FirebaseAnalytics firebaseAnalytics,
            FrameWriter frameWriter,
            boolean useCompatSettings,
            Lifecycle lifecycle
    ) {
        this.activity = activity;
        this.cameraManager = cameraManager;
        this.textureView = textureView;
        analytics = firebaseAnalytics;
        this.frameWriter = frameWriter;
        this.useCompatSettings = useCompatSettings;
        PerfTracker.getInstance();
        startupTrace = PerfTracker.newTrace("cameraStartup");
        cameraLock = new Semaphore(1);
        surfaceListener = new SurfaceListener(this);
        // The logger is shared, so the tag is set again before each log call throughout this
        // class.
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("onCreate");
        // The surface listener is installed here, and initCamera installs it again whenever the
        // texture is not yet available.
        textureView.setSurfaceTextureListener(surfaceListener);
        textureView.setKeepScreenOn(true);
        // A denied permission is reported once as NCPR and nothing is retried. A granted one
        // restarts initialization through initCamera, unless onResume is still to come and opens
        // the camera itself.
        permissionRequest = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(), result -> {
            if (!Boolean.TRUE.equals(result)) {
                var logger_ = LoggerHolder.logger;
                logger_.setTag("CameraController");
                logger_.warn("No camera permission");
                if (errorListener != null)
                    errorListener.onError("NCPR");
                return;
            }
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED))
                initCamera();
        });
        lifecycle.addObserver(this);
        deviceCallback = new DeviceCallback(this);
        sessionStateCallback = new SessionStateCallback(this);
        captureCallback = new CaptureCallback(this);
        imageAvailableListener = new ImageAvailableListener(this);
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("onResume");
        logger.setTag("CameraController");
        logger.log("startBackgroundThread");
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        initCamera();
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("onStop");
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("onPause");
        closeCamera();
        logger.setTag("CameraController");
        logger.log("stopBackgroundThread");
        // A second pause, or a pause with no prior resume, finds the thread already null. In that
        // case only the handler is cleared.
        if (backgroundThread == null) {
            logger.setTag("CameraController");
            logger.warn("BackgroundThread is null already!");
            backgroundHandler = null;
            return;
        }
        backgroundThread.quitSafely();
        try {
            backgroundThread.join();
            backgroundThread = null;
            backgroundHandler = null;
        } catch (InterruptedException e) {
            logger.setTag("CameraController");
            logger.logError(e);
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("onStart");
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("onDestroy");
    }

    /**
     * Builds the matrix that maps the camera buffer onto the view for the current display
     * rotation, given as quarter turns 0 to 3. Rotations 1 and 3 need a center, scale and rotate
     * step, rotation 2 gets a flat 180 degree turn, and rotation 0 keeps the identity matrix.
     */
    public final void configureTransform(Size size, int width, int height) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("configureTransform for window " + width + "x" + height);
        int rotation = 0;
        var display = textureView.getDisplay();
        // With no display attached, rotation stays 0 and the view receives an identity transform.
        if (display != null)
            rotation = display.getRotation();

        var matrix = new Matrix();

        var viewRectF = new RectF(0, 0, width, height);
        RectF bufferRectF;
        // The buffer sides are swapped unless the sensor is mounted at 0 or 180 degrees. A
        // 1280x720 preview with orientation 90 (or null) gives a 720x1280 buffer rect, and the
        // same preview with orientation 0 keeps 1280x720.
        if (sensorOrientation != null &&
                (sensorOrientation == 0 || sensorOrientation == 180))
            bufferRectF = new RectF(0, 0, size.getWidth(), size.getHeight());
        else
            bufferRectF = new RectF(0, 0, size.getHeight(), size.getWidth());

        var centerX = viewRectF.centerX();
        var centerY = viewRectF.centerY();
        if (1 == rotation || 3 == rotation) {
            // Centering the buffer rect on the view lets setRectToRect map around the same center
            // point that postScale and postRotate use next.
            bufferRectF.offset(centerX - bufferRectF.centerX(),
                    centerY - bufferRectF.centerY());

            // Fills the view on the longer axis. For a 1920x1080 view and a 1280x720 preview,
            // scale = max(1080/720, 1920/1280) = max(1.5, 1.5) = 1.5.
            var scale = Math.max(
                    (float) height / size.getHeight(),
                    (float) width / size.getWidth());

            matrix.setRectToRect(viewRectF, bufferRectF, Matrix.ScaleToFit.FILL);
            matrix.postScale(scale, scale, centerX, centerY);
            // 90*(rotation-2) turns rotation 1 into -90 degrees and rotation 3 into +90 degrees,
            // undoing the display's quarter turn.
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (2 == rotation)
            matrix.postRotate(180, centerX, centerY);

        textureView.setTransform(matrix);
    }

    /**
     * Entry point from onResume and from the permission callback. If the texture is not yet
     * available, it only re-installs surfaceListener and does not open the camera now.
     * startupTrace is started in both cases.
     */
    public final void initCamera() {
        startupTrace.start();
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("init with " + textureView.isAvailable());
        if (textureView.isAvailable())
            openCamera(textureView.getWidth(), textureView.getHeight());
        else
            textureView.setSurfaceTextureListener(surfaceListener);
    }

    /**
     * Sets JPEG_ORIENTATION from the display rotation, the sensor orientation and the lens facing.
     * Display rotation 0 to 3 maps to 0, 90, 180 and 270 degrees, and with no display the rotation
     * counts as 0.
     */
    public final void applyCaptureSettings(CaptureRequest.Builder builder) {
        var display = textureView.getDisplay();
        Integer requestedRotation = null;
        if (display != null)
            requestedRotation = display.getRotation();
        int rotation = 0;
        if (requestedRotation != null) {
            if (requestedRotation == 0)
                rotation = 0;
            else if (requestedRotation == 1)
                rotation = 90;
            else if (requestedRotation == 2)
                rotation = 180;
            else if (requestedRotation == 3)
                rotation = 270;
        }
        // (rotation+45)/90*90 rounds to the nearest quarter turn. For a back camera with sensor 90
        // at display rotation 1: (90 - 90 + 360) % 360 = 0. A front camera with the same values
        // flips the sign: (90 + 90 + 360) % 360 = 180. External cameras always get 0.
        // sensorOrientation must already be set by openCamera.
        builder.set(CaptureRequest.JPEG_ORIENTATION,
                (isExternalCamera || rotation == -1) ? 0 :
                        (sensorOrientation - (isFrontCamera ? -1 : 1) * ((rotation + 45) / 90 * 90) + 360) % 360);
        // CONTROL_MODE_AUTO is requested only when an exposure meter is attached. Otherwise the
        // builder's control mode is left untouched.
        if (exposureMeter != null) {
            builder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @SuppressLint("MissingPermission")
    public final void openCamera(int width, int height) {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("openCamera for " + width + "x" + height);

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {
            // Returning without opening is expected here: the permission result callback calls
            // initCamera again once access is granted.
            permissionRequest.launch(Manifest.permission.CAMERA);
            logger.setTag("CameraController");
            logger.log("permissionRequest.request()");
            return;
        }

        // characteristics and map hold whatever camera was examined last. They belong to cameraId
        // only when a loop breaks on that camera.
        CameraCharacteristics characteristics = null;
        StreamConfigurationMap map = null;
        try {
            var cameraIdList = cameraManager.getCameraIdList();
            Support.reporter().setValue("camerasList", Arrays.toString(cameraIdList));
            boolean deviceHasOtherCameras = false;
            // First pass takes the first camera that faces back, or has unknown facing, and has a
            // stream configuration map. Any other facing only records that alternatives exist. For
            // ids 0 (front) and 1 (back), cameraId becomes 1.
            for (var someCameraId : cameraManager.getCameraIdList()) {
                characteristics = cameraManager.getCameraCharacteristics(someCameraId);

                var facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing != CameraCharacteristics.LENS_FACING_BACK) {
                    deviceHasOtherCameras = true;
                    continue;
                }

                map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null) {
                    logger.setTag("CameraController");
                    logger.warn("No config map for camera with id " + someCameraId + "!");
                    continue;
                }

                cameraId = someCameraId;
                break;
            }
            // case: device has NO back camera, but has camera
            if (cameraId == null && deviceHasOtherCameras) {
                logger.setTag("CameraController");
                logger.log("Device has no back camera, but has others...");
                // Takes the first camera of any facing that has a map. Cameras skipped in the
                // first pass for their facing are reconsidered here.
                for (var someCameraId : cameraManager.getCameraIdList()) {
                    characteristics = cameraManager.getCameraCharacteristics(someCameraId);
                    map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                    if (map == null) {
                        logger.setTag("CameraController");
                        logger.warn("No config map for camera with id " + someCameraId + "!");
                        continue;
                    }
                    cameraId = someCameraId;
                    break;
                }
            }
        } catch (Exception e) {
            logger.setTag("CameraController");
            logger.logError(e);
        }
        if (cameraId == null ||
                characteristics == null ||
                map == null) {
            logger.setTag("CameraController");
            String cameraIds;
            try {
                cameraIds = Arrays.toString(cameraManager.getCameraIdList());
            } catch (CameraAccessException e) {
                // If the id list cannot be read even here, the CameraAccessException leaves
                // openCamera unchecked instead of being reported as OC1.
                throw sneakyThrow(e);
            }
            logger.logError(
                    new IllegalStateException(
                            "No suitable camera among this - " + cameraIds));
            if (errorListener != null)
                errorListener.onError("OC1");
            return;
        }

        // external cameras get JPEG orientation 0 in applyCaptureSettings, and isFrontCamera flips
        // the rotation sign used there.
        var lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
        isExternalCamera = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_EXTERNAL;
        isFrontCamera = lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT;
        var keyInfoSupportedHardwareLevel = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL;
        var supportedHardwareLevelCode = characteristics.get(keyInfoSupportedHardwareLevel);
        isLegacyHardware = supportedHardwareLevelCode != null
                && supportedHardwareLevelCode == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
        sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
        var analytics = this.analytics;
        {
            var firebaseAnalytics = analytics;
            // Reported as cameraLevel.
            var hardwareLevel = characteristics.get(keyInfoSupportedHardwareLevel);
            var iso = characteristics.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
            var exposure = characteristics.get(CameraCharacteristics.SENSOR_INFO_EXPOSURE_TIME_RANGE);

            var capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
            String capabilitiesStr = null;
            if (capabilities != null) {
                var capSb = new StringBuilder();
                var hasReadSensorCapability = false;
                // Capability names are joined with ", " in array order, and a code with no case is
                // written as its number. hasReadSensorCapability becomes a user property only when
                // the capability array exists.
                for (int cap : capabilities) {
                    if (capSb.length() > 0)
                        capSb.append(", ");

                    String capName;
                    switch (cap) {
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE:
                            capName = "BACKWARD_COMPATIBLE";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_SENSOR:
                            capName = "MANUAL_SENSOR";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MANUAL_POST_PROCESSING:
                            capName = "MANUAL_POST_PROCESSING";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_RAW:
                            capName = "RAW";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_READ_SENSOR_SETTINGS:
                            capName = "READ_SENSOR_SETTINGS";
                            hasReadSensorCapability = true;
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BURST_CAPTURE:
                            capName = "BURST_CAPTURE";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING:
                            capName = "YUV_REPROCESSING";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING:
                            capName = "PRIVATE_REPROCESSING";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_CONSTRAINED_HIGH_SPEED_VIDEO:
                            capName = "CONSTRAINED_HIGH_SPEED_VIDEO";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MOTION_TRACKING:
                            capName = "MOTION_TRACKING";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA:
                            capName = "LOGICAL_MULTI_CAMERA";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_MONOCHROME:
                            capName = "MONOCHROME";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_SECURE_IMAGE_DATA:
                            capName = "SECURE_IMAGE_DATA";
                            break;
                        case CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_DEPTH_OUTPUT:
                            capName = "DEPTH_OUTPUT";
                            break;
                        default:
                            capName = String.valueOf(cap);
                    }

                    capSb.append(capName);
                }
                firebaseAnalytics.setUserProperty("hasReadSensorCapability", String.valueOf(hasReadSensorCapability));
                capabilitiesStr = capSb.toString();
            }

            var apertures = Arrays.toString(characteristics
                    .get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES));
            var cameraOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            var cameraFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            String outputFormatsStr = null;
            if (map == null)
                outputFormatsStr = "NULL";
            else {
                var formatsSb = new StringBuilder();
                // Output formats are named the same way, and a code without a case appears as
                // "UNKNOWN (code)".
                for (int format : map.getOutputFormats()) {
                    if (formatsSb.length() > 0)
                        formatsSb.append(", ");

                    String formatName;
                    switch (format) {
                        case ImageFormat.UNKNOWN:
                            formatName = "UNKNOWN";
                            break;
                        case ImageFormat.JPEG:
                            formatName = "JPEG";
                            break;
                        case ImageFormat.YUV_420_888:
                            formatName = "YUV_420_888";
                            break;
                        case ImageFormat.YUV_422_888:
                            formatName = "YUV_422_888";
                            break;
                        case ImageFormat.YUV_444_888:
                            formatName = "YUV_444_888";
                            break;
                        case ImageFormat.FLEX_RGB_888:
                            formatName = "FLEX_RGB_888";
                            break;
                        case ImageFormat.FLEX_RGBA_8888:
                            formatName = "FLEX_RGBA_8888";
                            break;
                        case ImageFormat.RAW_SENSOR:
                            formatName = "RAW_SENSOR";
                            break;
                        case ImageFormat.RAW_PRIVATE:
                            formatName = "RAW_PRIVATE";
                            break;
                        case ImageFormat.RAW10:
                            formatName = "RAW10";
                            break;
                        case ImageFormat.RAW12:
                            formatName = "RAW12";
                            break;
                        case ImageFormat.DEPTH16:
                            formatName = "DEPTH16";
                            break;
                        case ImageFormat.DEPTH_POINT_CLOUD:
                            formatName = "DEPTH_POINT_CLOUD";
                            break;
                        case 4098:
                            formatName = "RAW_DEPTH";
                            break;
                        case ImageFormat.YV12:
                            formatName = "YV12";
                            break;
                        case ImageFormat.Y8:
                            formatName = "Y8";
                            break;
                        case 540422489:
                            formatName = "Y16";
                            break;
                        case ImageFormat.PRIVATE:
                            formatName = "PRIVATE";
                            break;
                        case ImageFormat.HEIC:
                            formatName = "HEIC";
                            break;
                        case ImageFormat.DEPTH_JPEG:
                            formatName = "DEPTH_JPEG";
                            break;
                        case ImageFormat.NV16:
                            formatName = "NV16";
                            break;
                        case ImageFormat.NV21:
                            formatName = "NV21";
                            break;
                        case ImageFormat.YUY2:
                            formatName = "YUY2";
                            break;
                        case PixelFormat.A_8:
                            formatName = "A_8";
                            break;
                        case PixelFormat.L_8:
                            formatName = "L_8";
                            break;
                        case PixelFormat.LA_88:
                            formatName = "LA_88";
                            break;
                        case PixelFormat.TRANSLUCENT:
                            formatName = "TRANSLUCENT";
                            break;
                        case PixelFormat.TRANSPARENT:
                            formatName = "TRANSPARENT";
                            break;
                        case PixelFormat.RGB_332:
                            formatName = "RGB_332";
                            break;
                        case PixelFormat.RGBA_8888:
                            formatName = "RGBA_8888";
                            break;
                        case PixelFormat.RGBX_8888:
                            formatName = "RGBX_8888";
                            break;
                        case PixelFormat.RGB_888:
                            formatName = "RGB_888";
                            break;
                        case PixelFormat.RGB_565:
                            formatName = "RGB_565";
                            break;
                        case PixelFormat.RGBA_F16:
                            formatName = "RGBA_F16";
                            break;
                        case PixelFormat.RGBA_1010102:
                            formatName = "RGBA_1010102";
                            break;
                        case PixelFormat.RGBA_5551:
                            formatName = "RGBA_5551";
                            break;
                        case PixelFormat.RGBA_4444:
                            formatName = "RGBA_4444";
                            break;
                        case 55:
                            formatName = "HSV_888";
                            break;
                        default:
                            formatName = "UNKNOWN (" + format + ")";
                    }
                    formatsSb.append(formatName);
                }
                outputFormatsStr = formatsSb.toString();
            }

            // These two static checks ask whether the class can serve as a camera output at all,
            // independent of this camera. The JPEG flag and the three size lists come from this
            // camera's map and stay false or null when the map is missing.
            var isSurfaceSupported = StreamConfigurationMap.isOutputSupportedFor(SurfaceTexture.class);
            var isImageReaderSupported = StreamConfigurationMap.isOutputSupportedFor(ImageReader.class);
            boolean isJpegSupported = false;
            String surfaceOutputSizesStr = null;
            String imageReaderOutputSizesStr = null;
            String jpegOutputSizesStr = null;
            if (map != null) {
                isJpegSupported = map.isOutputSupportedFor(ImageFormat.JPEG);
                var surfaceOutputSizes = map.getOutputSizes(SurfaceTexture.class);
                if (surfaceOutputSizes != null)
                    surfaceOutputSizesStr = Arrays.toString(surfaceOutputSizes);
                var imageReaderOutputSizes = map.getOutputSizes(ImageReader.class);
                if (imageReaderOutputSizes != null)
                    imageReaderOutputSizesStr = Arrays.toString(imageReaderOutputSizes);
                var jpegOutputSizes = map.getOutputSizes(ImageFormat.JPEG);
                if (jpegOutputSizes != null)
                    jpegOutputSizesStr = Arrays.toString(jpegOutputSizes);
            }

            // Nullable values pass through String.valueOf, so an absent value is reported as the
            // text "null".
            var report = Support.reporter();
            report.setValue("cameraLevel", String.valueOf(hardwareLevel));
            report.setValue("cameraIsoRange", String.valueOf(iso));
            report.setValue("cameraExposureRange", String.valueOf(exposure));
            report.setValue("cameraApertureList", apertures);
            report.setValue("cameraCapabilitiesList", String.valueOf(capabilitiesStr));
            report.setValue("cameraOrientation", String.valueOf(cameraOrientation));
            report.setValue("cameraFacing", String.valueOf(cameraFacing));
            report.setValue("cameraOutputFormats", outputFormatsStr);
            report.setValue("cameraIsSurfaceSupported", String.valueOf(isSurfaceSupported));
            report.setValue("cameraIsImageReaderSupported", String.valueOf(isImageReaderSupported));
            report.setValue("cameraIsJpegSupported", String.valueOf(isJpegSupported));
            report.setValue("cameraSurfaceOutputSizes", String.valueOf(surfaceOutputSizesStr));
            report.setValue("cameraImageReaderSizes", String.valueOf(imageReaderOutputSizesStr));
            report.setValue("cameraJpegSizes", String.valueOf(jpegOutputSizesStr));
            firebaseAnalytics.setUserProperty("cameraLevel", String.valueOf(hardwareLevel));
        }

        // A display is needed below for the real screen size, and by configureTransform and
        // applyCaptureSettings for rotation. Without one, the open stops with OC3.
        if (textureView.getDisplay() == null) {
            var logger_ = LoggerHolder.logger;
            logger_.setTag("CameraController");
            logger_.logError(new IllegalStateException("Display is null!"));

            if (errorListener != null)
                errorListener.onError("OC3");
            return;
        }

        var sizeLimit = PreviewLimits.limit;
        var screenSize = new Point();
        textureView.getDisplay().getRealSize(screenSize);
        // If the screen reaches the limit on either axis, both dimensions are replaced by the
        // limit, including the axis that was smaller.
        var windowSize = new SizeInfo(screenSize.x, screenSize.y);
        if (windowSize.width >= sizeLimit.width ||
                windowSize.height >= sizeLimit.height)
            windowSize = sizeLimit;
        var sizeComparator = new SizeComparator(1);
        // requireNonNull throws NullPointerException if the map or its SurfaceTexture size list is
        // missing, and that exception is not turned into an error code.
        var map_ = Objects.requireNonNull(characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP));
        StreamConfigurationMap.isOutputSupportedFor(SurfaceTexture.class);
        var allSizes = Objects.requireNonNull(map_.getOutputSizes(SurfaceTexture.class));

        // the largest output size that still fits into the window size
        var sortedSizes = Arrays.copyOf(allSizes, allSizes.length);
        // Whatever order SizeComparator gives, the list is reversed and the first size that fits
        // inside windowSize on both axes wins. Widths are compared to the screen width and heights
        // to the screen height as getRealSize reports them in the current rotation.
        if (sortedSizes.length > 1)
            Arrays.sort(sortedSizes, sizeComparator);
        var suitableSizes = new ArrayList<SizeInfo>(sortedSizes.length);
        for (var size : sortedSizes)
            suitableSizes.add(new SizeInfo(size.getWidth(), size.getHeight()));
        Collections.reverse(suitableSizes);
        SizeInfo previewSizeInfo = null;
        for (var candidate : suitableSizes) {
            if (candidate.width <= windowSize.width && candidate.height <= windowSize.height) {
                previewSizeInfo = candidate;
                break;
            }
        }
        // When no size fits, this unchecked exception leaves openCamera before any reader,
        // processor or device is set up, and errorListener is not called.
        if (previewSizeInfo == null)
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        var previewSize_ = previewSizeInfo.size;

        var displaySize = new Point();
        textureView.getDisplay().getRealSize(displaySize);
        var displaySizeStr = displaySize.x + "x" + displaySize.y;
        var surfaceViewSizeStr = textureView.getWidth() + "x" + textureView.getHeight();
        var previewSizeStr = previewSize_.toString();
        var sizeReport = Support.reporter();
        sizeReport.setValue("displaySize", displaySizeStr);
        sizeReport.setValue("surfaceViewSize", surfaceViewSizeStr);
        sizeReport.setValue("previewSize", previewSizeStr);
        // set the aspect ratio of the texture view
        if (textureView.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            int ratioWidth = previewSize_.getWidth();
            int ratioHeight = previewSize_.getHeight();
            if (ratioWidth < 0 || ratioHeight < 0)
                throw new IllegalArgumentException("Size cannot be negative.");
            textureView.ratioWidth = ratioWidth;
            textureView.ratioHeight = ratioHeight;
            textureView.requestLayout();
        } else {
            int ratioWidth = previewSize_.getHeight();
            int ratioHeight = previewSize_.getWidth();
            if (ratioWidth < 0 || ratioHeight < 0)
                throw new IllegalArgumentException("Size cannot be negative.");
            textureView.ratioWidth = ratioWidth;
            textureView.ratioHeight = ratioHeight;
            textureView.requestLayout();
        }
        // The transform uses the width and height passed into openCamera, not the screen size used
        // for choosing the preview.
        configureTransform(previewSize_, width, height);
        previewSize = previewSize_;

        // The reader delivers JPEG images at the preview size and holds at most two images at
        // once. Its listener runs on the background thread.
        imageReader =
                ImageReader.newInstance(
                        previewSize_.getWidth(),
                        previewSize_.getHeight(),
                        ImageFormat.JPEG,
                        2);
        imageReader.setOnImageAvailableListener(imageAvailableListener, backgroundHandler);

        // A new ImageProcessor is created on every open, and its ProcessingTask is launched in the
        // processor's own coroutine scope. closeCamera closes it and drops the reference.
        var imageProcessor = new ImageProcessor(frameWriter);
        var task = new ProcessingTask(imageProcessor, null);
        BuildersKt.launch(imageProcessor.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, task);
        this.imageProcessor = imageProcessor;

        boolean locked = false;
        try {
            // A timeout throws into the catch below and ends as OC2. On success the permit stays
            // taken, and closeCamera's acquire waits until it is free again.
            if (!cameraLock.tryAcquire(2500, TimeUnit.MILLISECONDS))
                throw new RuntimeException("Time out waiting to lock camera opening.");
            locked = true;

            if (cameraId != null)
                cameraManager.openCamera(cameraId, deviceCallback, backgroundHandler);
        } catch (Exception e) {
            // No device callback follows a failed open, so the permit is given back here.
            if (locked)
                cameraLock.release();
            LoggerHolder.logger.setTag("CameraController");
            LoggerHolder.logger.logError(e);
            if (errorListener != null)
                errorListener.onError("OC2");
        }
    }

    /**
     * Waits on cameraLock so closing does not interleave with an open that still holds the permit.
     * It then clears cameraId and closes the processor, session, device and reader in that order.
     * Each field is nulled, so a repeated call only takes and returns the lock.
     */
    private void closeCamera() {
        var logger = LoggerHolder.logger;
        logger.setTag("CameraController");
        logger.log("closeCamera");
        try {
            cameraLock.acquire();
            cameraId = null;

            if (imageProcessor != null)
                imageProcessor.close();
            imageProcessor = null;

            if (captureSession != null)
                captureSession.close();
            captureSession = null;

            if (cameraDevice != null)
                cameraDevice.close();
            cameraDevice = null;

            if (imageReader != null)
                imageReader.close();
            imageReader = null;
        } catch (InterruptedException e) {
            // An interrupt while waiting for the lock becomes an unchecked exception thrown out of
            // onPause.
            throw new RuntimeException("Interrupted while trying to lock camera closing.", e);
        } finally {
            cameraLock.release();
        }
    }

    /**
     * Starts or restarts the repeating preview request from captureRequestBuilder. It returns
     * false only when there is no capture session. With a session it returns true and clears
     * previewPaused, even when the request fails (SCP2) or the device or builder is missing
     * (SCP1).
     */
    public final boolean resumePreview() {
        var logger = LoggerHolder.logger;
        if (captureSession == null) {
            logger.setTag("CameraController");
            logger.warn("resumePreview (cameraCaptureSessions == null)");
            return false;
        }

        logger.setTag("CameraController");
        logger.log("resumePreview");
        var captureSession = this.captureSession;
        if (captureSession == null)
            return false;

        logger.setTag("CameraController");
        logger.log("startCameraPreview");
        if (cameraDevice != null && captureRequestBuilder != null) {
            try {
                // Settings are reapplied on every call, so JPEG_ORIENTATION follows the display
                // rotation at the moment the preview resumes.
                applyCaptureSettings(captureRequestBuilder);
                var builtRequest = captureRequestBuilder.build();
                var listener = captureCallback;
                var handler = backgroundHandler;
                captureSession.setRepeatingRequest(builtRequest, listener, handler);
                // Stopping the trace here ends the startup measurement begun in initCamera.
                startupTrace.stop();
            } catch (Exception e) {
                LoggerHolder.logger.setTag("CameraController");
                LoggerHolder.logger.logError(e);
                if (errorListener != null)
                    errorListener.onError("SCP2");
            }
        } else {
            LoggerHolder.logger.setTag("CameraController");
            LoggerHolder.logger.logError(
                    new IllegalStateException("cameraDevice = " + cameraDevice
                            + ", captureRequestBuilder = " + captureRequestBuilder));
            if (errorListener != null)
                errorListener.onError("SCP1");
        }
        previewPaused = false;
        return true;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
