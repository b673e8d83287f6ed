/*
 * Runs the app's start flow under Robolectric and prints the visible view tree of the screen it
 * ends on. The launcher is started from the manifest's launch intent. If it does not start the
 * meter, the launcher itself is printed. Otherwise the meter is built from that intent, given a
 * preview surface, and waits for its capture session; it then receives one frame with the exposure
 * from the property and is printed once its info panel is visible.
 */
package ru.ralterio.exposure;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.ralterio.exposure.ui.ExposureMeterActivity;
import ru.ralterio.exposure.ui.LauncherActivity;
import ru.ralterio.exposure.widget.AutoFitTextureView;
import ru.ralterio.exposure.widget.ExposureTimeScaleView;
import standin.CameraStandIn;

/**
 * Starts the app in its host, Robolectric, as a phone's launcher does, and prints what the screen
 * shows. Not a test: it asserts nothing. Properties: permission=granted|denied (granted) and
 * exposure=f-number,seconds,ISO of the camera's frames (2.0,0.02,100).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Any value other than exactly "denied" grants the permission.
        if (!"denied".equals(System.getProperty("permission", "granted")))
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraStandIn.install(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // There is no next intent when the launcher kept itself open to ask for the permission.
        if (next == null || !new ComponentName(app, ExposureMeterActivity.class).equals(next.getComponent())) {
            print(launcher);
            return;
        }
        ExposureMeterActivity meter = Robolectric.buildActivity(ExposureMeterActivity.class, next).setup().get();
        CameraStandIn.showPreview(meter.binding.frame);
        // A frame can only reach the image reader once the session is configured, so the frame
        // waits for captureSession.
        CameraStandIn.await(() -> meter.cameraController.captureSession != null);
        String[] exposure = System.getProperty("exposure", "2.0,0.02,100").split(",");
        CameraStandIn.deliverFrame(meter.cameraController.imageReader, Double.parseDouble(exposure[0]),
                Double.parseDouble(exposure[1]), Integer.parseInt(exposure[2].trim()));
        CameraStandIn.await(() -> meter.binding.infoPanel.getVisibility() == View.VISIBLE);
        print(meter);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        // Printing starts at the activity's content root, so window decor is left out.
        print(activity.findViewById(android.R.id.content), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE)
            return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids above 0x7f000000 belong to the app's own resource package and have entry names;
        // framework ids and NO_ID (-1) are not looked up.
        if (view.getId() > 0x7f000000)
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        if (view instanceof TextView)
            line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line.append(" shows ").append(id > 0 ? view.getResources().getResourceEntryName(id) : "an image");
        }
        if (view instanceof ExposureTimeScaleView)
            line.append(" marks ").append(((ExposureTimeScaleView) view).getLabel());
        if (view instanceof AutoFitTextureView)
            line.append(" preview ").append(((AutoFitTextureView) view).ratioWidth).append(':').append(((AutoFitTextureView) view).ratioHeight);
        // A RecyclerView prints only its adapter's item count and is not descended into, so rows
        // that are not laid out are still counted.
        if (view instanceof RecyclerView)
            line.append(" ").append(((RecyclerView) view).getAdapter().getItemCount()).append(" rows");
        if (!view.isEnabled())
            line.append(" (disabled)");
        System.out.println(line);
        if (view instanceof ViewGroup && !(view instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
