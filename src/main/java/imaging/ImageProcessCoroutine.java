package imaging;

import base.SharedBase;

import android.media.Image;

import coroutines.SuspendBlock;

import functions.TwoArgFunction;

import concurrent.TaskScope;

import channels.FailedResult;

import continuations.Resumable;

import units.UnitValue;

import helpers.ResultHelpers;

/**
 * Takes one pending image, writes it through processImage, and returns it already closed. Returns
 * null when nothing was queued.
 */
public final class ImageProcessCoroutine extends SuspendBlock implements TwoArgFunction {
    public final ImageProcessor processor;
    public final boolean flag;

    public ImageProcessCoroutine(ImageProcessor imageProcessor, boolean flag, Resumable continuation) {
        super(2, continuation);
        this.processor = imageProcessor;
        this.flag = flag;
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        return new ImageProcessCoroutine(this.processor, this.flag, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ImageProcessCoroutine coroutine = (ImageProcessCoroutine) this.create((Resumable) obj2, (TaskScope) obj);
        UnitValue unit = UnitValue.INSTANCE;
        return coroutine.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultHelpers.throwOnFailure(obj);
        ImageProcessor processor = this.processor;
        Object received = processor.channel.tryReceive();
        boolean failed = received instanceof FailedResult;
        Image result = null;
        Image processedImage = (Image) (failed ? null : received);
        if (processedImage != null) {
            // Passed to the writer as sendIfNotReceive.
            boolean flag = this.flag;
            // the image is closed once processing ends, also when it fails
            try {
                ImageProcessor.processImage(processor, processedImage, flag);
            } catch (Throwable error) {
                try {
                    // The original error is rethrown unchanged once the image has been closed.
                    throw error;
                } finally {
                    SharedBase.closeFinally(processedImage, error);
                }
            }
            SharedBase.closeFinally(processedImage, null);
            // The caller receives a closed Image. Its planes must not be read any more.
            result = processedImage;
        }
        return result;
    }
}
