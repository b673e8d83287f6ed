package holders;

import android.content.Context;
import android.media.ExifInterface;
import android.media.Image;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import kotlin.jvm.functions.Function3;

import writer.FrameWriter;

/**
 * Holds two values. As the launcher's binding it holds the root and its two buttons. As the
 * meter's frame writer, primary is the reading callback: each JPEG frame's own exposure (f-number,
 * exposure time and ISO, from its EXIF) becomes an EV at ISO 100, handed on with the frame's ISO
 * and timestamp.
 */
public final class ValueHolder implements FrameWriter {
    public final Object owner;
    public final int kind;
    public Object primary;
    public Object secondary;

    public ValueHolder(Object root, Object primary, Object secondary, int kind) {
        this.owner = root;
        this.primary = primary;
        this.secondary = secondary;
        this.kind = kind;
    }

    public ValueHolder(Context context) {
        this(context, null, null, 0);
    }

    /** EV = log2(N² / t) at ISO 100: f/2.0 at 1/50 s and ISO 100 is log2(200), 7.6. */
    public static float exposureValue(double fNumber, double exposureTime, int iso) {
        return (float) ((Math.log(fNumber * fNumber / exposureTime) - Math.log(iso / 100.0)) / Math.log(2));
    }

    @Override
    public final void write(Image image, boolean sendIfNotReceive) {
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        byte[] jpeg = new byte[buffer.remaining()];
        buffer.get(jpeg);
        ExifInterface exif;
        try {
            exif = new ExifInterface(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            throw new IllegalStateException("Unreadable frame", e);
        }
        double fNumber = exif.getAttributeDouble(ExifInterface.TAG_F_NUMBER, 0);
        double exposureTime = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, 0);
        int iso = exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, 0);
        if (fNumber <= 0 || exposureTime <= 0 || iso <= 0) {
            throw new IllegalStateException("Frame without exposure: f/" + fNumber + ", " + exposureTime + " s, ISO " + iso);
        }
        ((Function3) primary).invoke(exposureValue(fNumber, exposureTime, iso), iso, image.getTimestamp());
    }
}
