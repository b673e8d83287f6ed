/*
 * Queues a new image into the processor's channel, first taking and closing any image already
 * waiting there. The channel is left with the newest frame, and the one it replaces is closed
 * rather than left open. The outcome of the send is returned wrapped in a ChannelResult. create
 * copies the processor and image into an instance bound to the new continuation.
 */
package imaging;

import android.media.Image;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import channels.ChannelResult;

import channels.FailedResult;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.ResultKt;

public final class ImageReleaseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageProcessor processor;
    public final Image image;

    public ImageReleaseCoroutine(ImageProcessor imageProcessor, Image image, Continuation continuation) {
        super(2, continuation);
        this.processor = imageProcessor;
        this.image = image;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageReleaseCoroutine(this.processor, this.image, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageReleaseCoroutine coroutine = (ImageReleaseCoroutine) this.create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // drop the image still waiting in the channel before queueing the new one
        Object received = this.processor.channel.tryReceive();
        // A FailedResult means nothing was waiting, so no image is closed.
        Image image = (Image) (received instanceof FailedResult ? null : received);
        if (image != null) {
            image.close();
        }
        Image processedImage = this.image;
        // trySend does not suspend; if the channel refuses the image, that shows only in the
        // returned result, and the image is not closed here.
        Object sendResult = this.processor.channel.trySend(processedImage);
        return new ChannelResult(sendResult);
    }
}
