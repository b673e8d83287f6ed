// Stand-in for the phone's camera (a device), on Robolectric's camera shadows. It registers a
// back and a front camera with characteristics and output sizes, gives the preview view a surface
// as the display would, and delivers JPEG frames whose EXIF carries the exposure (f-number,
// exposure time, ISO) that the start or a test sets. Robolectric opens the camera and configures
// the session; the frames are this file's job.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.ImageReader;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

public final class CameraStandIn {
    /** The JPEG that the next frame carries. */
    static volatile byte[] nextFrame;

    private CameraStandIn() {
    }

    /** The output sizes of both cameras, JPEG and preview alike. */
    public static final Size[] SIZES = {new Size(1920, 1080), new Size(1280, 720), new Size(640, 480), new Size(320, 240), new Size(176, 144)};

    /** Registers camera "0" facing front and "1" facing back, as a phone has them, once. */
    public static void install(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            if (manager.getCameraIdList().length > 0)
                return;
        } catch (android.hardware.camera2.CameraAccessException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_FRONT, 270));
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_BACK, 90));
    }

    public static CameraCharacteristics camera(int facing, int orientation) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES, new float[]{2.0f});
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (Size size : SIZES) {
            map.addOutputSize(size);
            map.addOutputSize(0x21, size); // BLOB, the HAL format of JPEG
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        return characteristics;
    }

    /** Gives the preview view its surface, as the display does once the view is laid out. */
    public static void showPreview(TextureView view) {
        SurfaceTexture texture = new SurfaceTexture(0);
        view.setSurfaceTexture(texture);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
    }

    /** Delivers one frame of this exposure to the reader, as the sensor does. */
    public static void deliverFrame(ImageReader reader, double fNumber, double exposureTime, int iso) {
        nextFrame = jpeg(fNumber, exposureTime, iso);
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
    }

    /** Runs the main looper's work until the condition holds, for up to five seconds. */
    public static boolean await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** A JPEG with no picture, whose EXIF holds the exposure. */
    public static byte[] jpeg(double fNumber, double exposureTime, int iso) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] tiff = new byte[84];
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(tiff);
        b.put((byte) 'M').put((byte) 'M').putShort((short) 42).putInt(8);
        // IFD0: only the pointer to the EXIF IFD at 26
        b.putShort((short) 1).putShort((short) 0x8769).putShort((short) 4).putInt(1).putInt(26).putInt(0);
        // EXIF IFD: exposure time and f-number as rationals at 68 and 76, ISO inline
        b.putShort((short) 3);
        b.putShort((short) 0x829A).putShort((short) 5).putInt(1).putInt(68);
        b.putShort((short) 0x829D).putShort((short) 5).putInt(1).putInt(76);
        b.putShort((short) 0x8827).putShort((short) 3).putInt(1).putShort((short) iso).putShort((short) 0);
        b.putInt(0);
        b.putInt((int) Math.round(exposureTime * 1_000_000)).putInt(1_000_000);
        b.putInt((int) Math.round(fNumber * 100)).putInt(100);
        int length = 2 + 6 + tiff.length;
        out.write(0xFF);
        out.write(0xD8);
        out.write(0xFF);
        out.write(0xE1);
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.writeBytes("Exif\0\0".getBytes());
        out.writeBytes(tiff);
        out.write(0xFF);
        out.write(0xD9);
        return out.toByteArray();
    }
}
