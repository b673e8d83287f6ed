package app.camera;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

/**
 * Opens the camera once the preview surface is there, and keeps the preview's transform in step
 * with the view's size.
 */
public final class SurfaceListener implements TextureView.SurfaceTextureListener {
    public final CameraController controller;

    public SurfaceListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        controller.openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (controller.previewSize != null) {
            controller.configureTransform(controller.previewSize, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
