/*
 * Owns a buffered channel of images, a coroutine scope on the IO dispatcher and a performance
 * tracker. processImage times one write to the FrameWriter under an "imageProcess" trace and logs
 * any Exception instead of throwing it. The coroutines in this package share the channel:
 * ImageReleaseCoroutine swaps in a new image, ImageProcessCoroutine takes and processes it, and
 * ImageCloseCheckCoroutine drains it on close. close must run the steps in order: cancel the
 * scope, then block while a leftover image is closed, then close the channel.
 */
package imaging;

import android.media.Image;

import com.google.firebase.perf.metrics.Trace;

import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;

import concurrent.Scopes;

import writer.FrameWriter;

import performance.PerfTracker;

import channels.BufferChannel;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

import helpers.ChannelFactory;

import logging.Logger;

import logging.LoggerHolder;

public final class ImageProcessor implements Closeable {
    public final FrameWriter imageWriter;
    public final PerfTracker perfMonitor;
    public final BufferChannel channel;
    public final CoroutineScope scope;

    public ImageProcessor(FrameWriter imageWriter) {
        Intrinsics.checkNotNullParameter(imageWriter, "imageWriter");
        this.imageWriter = imageWriter;
        PerfTracker tracker = PerfTracker.getInstance();
        Intrinsics.checkNotNullExpressionValue(tracker, "getInstance(...)");
        this.perfMonitor = tracker;
        this.channel = ChannelFactory.create(1, 0, 6);
        this.scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO());
    }

    public static final void processImage(ImageProcessor imageProcessor, Image image, boolean sendIfNotReceive) {
        // getClass only forces a NullPointerException for a null processor before any trace
        // starts.
        imageProcessor.getClass();
        try {
            imageProcessor.perfMonitor.getClass();
            Trace trace = PerfTracker.newTrace("imageProcess");
            trace.start();
            imageProcessor.imageWriter.write(image, sendIfNotReceive);
            trace.stop();
        } catch (Exception e) {
            Logger logger = LoggerHolder.logger;
            logger.setTag("ImageProcessor");
            logger.error(e);
        }
    }

    @Override
    public final void close() {
        try {
            CoroutineScopeKt.cancel(this.scope, null);
        } catch (IllegalStateException ignored) {
        }
        // runBlocking waits until any image still queued is closed, so no image is left open when
        // the channel is closed next.
        Scopes.runBlocking(new ImageCloseCheckCoroutine(this, null));
        this.channel.close(null);
    }
}
