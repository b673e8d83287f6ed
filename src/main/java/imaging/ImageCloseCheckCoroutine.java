/*
 * Runs while an ImageProcessor closes. It takes at most one image waiting in the processor's
 * channel without suspending and closes it. It returns Unit when an image was closed and null when
 * nothing was taken. create copies the processor into a fresh instance bound to the new
 * continuation, and invoke starts that instance with Unit.
 */
package imaging;

import android.media.Image;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import channels.FailedResult;

import kotlin.coroutines.Continuation;

import kotlin.Unit;

import kotlin.ResultKt;

public final class ImageCloseCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImageProcessor processor;

    public ImageCloseCheckCoroutine(ImageProcessor imageProcessor, Continuation continuation) {
        super(2, continuation);
        this.processor = imageProcessor;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ImageCloseCheckCoroutine(this.processor, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageCloseCheckCoroutine coroutine = (ImageCloseCheckCoroutine) this.create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // If the resumed value carries a failure, it is rethrown before the channel is touched.
        ResultKt.throwOnFailure(obj);
        Object received = this.processor.channel.tryReceive();
        // A FailedResult from tryReceive is treated as no image, so nothing is closed and null is
        // returned.
        boolean failed = received instanceof FailedResult;
        Unit result = null;
        Image image = (Image) (failed ? null : received);
        if (image != null) {
            image.close();
            result = Unit.INSTANCE;
        }
        return result;
    }
}
