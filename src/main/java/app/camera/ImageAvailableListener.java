/*
 * Takes the newest frame from the image reader. It hands the frame to the controller's image
 * processor by launching an ImageReleaseCoroutine in the processor's scope. It then tells the
 * reporter that a frame came. If there is no processor, the frame is closed and nothing is
 * reported.
 */
package app.camera;

import android.media.Image;
import android.media.ImageReader;

import imaging.ImageProcessor;
import imaging.ImageReleaseCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Hands each new frame of the image reader to the processor, which keeps only the newest, and
 * tells the reporter of it.
 */
public final class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
    public final CameraController controller;

    public ImageAvailableListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onImageAvailable(ImageReader reader) {
        // acquireLatestImage skips older queued frames; null means none was waiting.
        Image image = reader.acquireLatestImage();
        if (image == null)
            return;
        ImageProcessor processor = controller.imageProcessor;
        if (processor == null) {
            // Closed here so the reader gets its buffer back for later frames.
            image.close();
            return;
        }
        BuildersKt.launch(processor.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new ImageReleaseCoroutine(processor, image, null));
        // Runs right after the launch, without waiting for processing to finish.
        if (controller.reporter != null)
            controller.reporter.onFrame();
    }
}
