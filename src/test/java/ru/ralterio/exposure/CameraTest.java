package ru.ralterio.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.ralterio.exposure.ui.ExposureMeterActivity;
import standin.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void framesShowTheReading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraStandIn.install(RuntimeEnvironment.getApplication());
        ActivityController<ExposureMeterActivity> controller = Robolectric.buildActivity(ExposureMeterActivity.class).setup();
        ExposureMeterActivity activity = controller.get();
        CameraStandIn.showPreview(activity.binding.frame);
        assertTrue(CameraStandIn.await(() -> activity.cameraController.captureSession != null));
        CameraStandIn.deliverFrame(activity.cameraController.imageReader, 2.0, 0.02, 100);
        assertTrue(CameraStandIn.await(() -> activity.binding.infoPanel.getVisibility() == View.VISIBLE));
        assertEquals("EV 7.6", activity.binding.evValue.getText().toString());
    }
}
