/*
 * Takes the image waiting in the processor's channel, if any, and passes it with the flag to
 * ImageProcessor.processImage. The image is then closed through SharedBase.closeFinally. The
 * result is the image after closing, or null when the channel gave nothing. create copies both
 * fields into a new instance for the given continuation, and invoke starts it with Unit.
 */
package imaging;

import base.SharedBase;

import android.media.Image;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import channels.FailedResult;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.ResultKt;

public final class ImageProcessCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageProcessor processor;
    /**
     * Passed unchanged through processImage to the frame writer's write call.
     */
    public final boolean sendIfNotReceive;

    public ImageProcessCoroutine(ImageProcessor imageProcessor, boolean sendIfNotReceive, Continuation continuation) {
        super(2, continuation);
        this.processor = imageProcessor;
        this.sendIfNotReceive = sendIfNotReceive;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageProcessCoroutine(this.processor, this.sendIfNotReceive, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageProcessCoroutine coroutine = (ImageProcessCoroutine) this.create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        ImageProcessor processor = this.processor;
        Object received = processor.channel.tryReceive();
        boolean failed = received instanceof FailedResult;
        Image result = null;
        Image processedImage = (Image) (failed ? null : received);
        if (processedImage != null) {
            boolean sendIfNotReceive = this.sendIfNotReceive;
            // the image is closed once processing ends, also when it fails
            try {
                ImageProcessor.processImage(processor, processedImage, sendIfNotReceive);
            } catch (Throwable error) {
                try {
                    // The rethrow lets the failure leave the coroutine, while the finally block
                    // still hands the image and the error to closeFinally.
                    throw error;
                } finally {
                    SharedBase.closeFinally(processedImage, error);
                }
            }
            // On the normal path the image is closed with no cause.
            SharedBase.closeFinally(processedImage, null);
            // Callers receive an image that has already been closed, so it must not be read again.
            result = processedImage;
        }
        return result;
    }
}
