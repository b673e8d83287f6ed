package imaging;

import android.media.Image;

import coroutines.SuspendBlock;

import functions.TwoArgFunction;

import concurrent.TaskScope;

import channels.ChannelResult;

import channels.FailedResult;

import continuations.Resumable;

import units.UnitValue;

import helpers.ResultHelpers;

/**
 * Keeps only the newest frame queued. An older image still waiting is closed before the new one is
 * offered.
 */
public final class ImageReleaseCoroutine extends SuspendBlock implements TwoArgFunction {
    public final ImageProcessor processor;
    public final Image image;

    public ImageReleaseCoroutine(ImageProcessor imageProcessor, Image image, Resumable continuation) {
        // 2 matches invoke's two arguments, the scope and the continuation.
        super(2, continuation);
        this.processor = imageProcessor;
        this.image = image;
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        return new ImageReleaseCoroutine(this.processor, this.image, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageReleaseCoroutine coroutine = (ImageReleaseCoroutine) this.create((Resumable) obj2, (TaskScope) obj);
        UnitValue unit = UnitValue.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultHelpers.throwOnFailure(obj);
        // drop the image still waiting in the channel before queueing the new one
        Object received = this.processor.channel.tryReceive();
        // A FailedResult means nothing was taken from the channel, so it counts as no image.
        Image image = (Image) (received instanceof FailedResult ? null : received);
        if (image != null) {
            image.close();
        }
        Image processedImage = this.image;
        // A failed send is reported through the returned ChannelResult rather than thrown.
        Object sendResult = this.processor.channel.trySend(processedImage);
        return new ChannelResult(sendResult);
    }
}
