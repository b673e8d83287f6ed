package imaging;

import android.media.Image;

import coroutines.SuspendBlock;

import functions.TwoArgFunction;

import concurrent.TaskScope;

import channels.FailedResult;

import continuations.Resumable;

import units.UnitValue;

import helpers.ResultHelpers;

/**
 * Takes at most one pending image and closes it, so a frame still queued at shutdown is released.
 */
public final class ImageCloseCheckCoroutine extends SuspendBlock implements TwoArgFunction {
    public final ImageProcessor processor;

    public ImageCloseCheckCoroutine(ImageProcessor imageProcessor, Resumable continuation) {
        super(2, continuation);
        this.processor = imageProcessor;
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        return new ImageCloseCheckCoroutine(this.processor, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageCloseCheckCoroutine coroutine = (ImageCloseCheckCoroutine) this.create((Resumable) obj2, (TaskScope) obj);
        UnitValue unit = UnitValue.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultHelpers.throwOnFailure(obj);
        Object received = this.processor.channel.tryReceive();
        boolean failed = received instanceof FailedResult;
        UnitValue result = null;
        // A FailedResult from tryReceive means nothing was taken.
        Image image = (Image) (failed ? null : received);
        if (image != null) {
            image.close();
            result = UnitValue.INSTANCE;
        }
        // Unit when an image was closed, null when the channel held none.
        return result;
    }
}
