// Part of the camera stand-in: the image a frame arrives in carries the stand-in's JPEG bytes in
// its one plane, where Robolectric's image has none.
package standin;

import android.media.Image;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageReader;

@Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
public class ShadowFrameImage extends ShadowImageReader.ShadowSurfaceImage {
    private final byte[] jpeg = CameraStandIn.nextFrame;

    @Implementation
    protected Image.Plane[] getPlanes() {
        return new Image.Plane[]{new Image.Plane() {
            @Override
            public int getRowStride() {
                return 0;
            }

            @Override
            public int getPixelStride() {
                return 0;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(jpeg);
            }
        }};
    }
}
