/*
 * Reacts to a tap that asks for camera access, taking one of three branches and logging a distinct
 * analytics event before each. If the permission is already granted, it opens the main screen. If
 * the activity reports that no rationale should be shown, it opens this app's page in the system
 * settings. Otherwise it starts the runtime permission request through the supplied launcher. The
 * activity, analytics client and launcher are fixed at construction and read again on every click.
 */
package app.exposure.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.ralterio.exposure.ui.LauncherActivity;

import androidx.activity.result.ActivityResultLauncher;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

/**
 * The three fields are read on each click, so one listener instance can serve repeated taps while
 * the activity lives.
 */
public final class CameraPermissionClickListener implements View.OnClickListener {
    public final LauncherActivity launcher;
    public final FirebaseAnalytics analytics;
    public final ActivityResultLauncher<String> cameraPermissionLauncher;

    public CameraPermissionClickListener(LauncherActivity launcher, FirebaseAnalytics analytics, ActivityResultLauncher<String> cameraPermissionLauncher) {
        this.launcher = launcher;
        this.analytics = analytics;
        this.cameraPermissionLauncher = cameraPermissionLauncher;
    }

    @Override
    public final void onClick(View view) {
        LauncherActivity launcher = this.launcher;
        // Each checkNotNullParameter throws at once when its captured value is null, before any
        // permission check or event is logged.
        Intrinsics.checkNotNullParameter(launcher, "this$0");
        FirebaseAnalytics analytics = this.analytics;
        Intrinsics.checkNotNullParameter(analytics, "$analytics");
        ActivityResultLauncher<String> cameraPermissionLauncher = this.cameraPermissionLauncher;
        Intrinsics.checkNotNullParameter(cameraPermissionLauncher, "$cameraPermissionLauncher");
        // A user who already allowed the camera goes straight on, without being asked again.
        if (ContextCompat.checkSelfPermission(launcher, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            analytics.a("AppStart_Permission_AllowedAlready");
            launcher.openMainScreen();
        } else if (!launcher.shouldShowRequestPermissionRationale("android.permission.CAMERA")) {
            // the system no longer shows the dialog, so send the user to the app settings
            analytics.a("AppStart_Permission_AllowBySettings");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package" scheme with the app's own package name makes the details screen open
            // on this app rather than a generic list.
            intent.setData(Uri.fromParts("package", launcher.getPackageName(), null));
            launcher.startActivity(intent);
        } else {
            analytics.a("AppStart_Permission_AllowByRequest");
            // The grant or refusal is not seen here; it is delivered to whatever callback was
            // registered when the launcher was created.
            cameraPermissionLauncher.launch("android.permission.CAMERA");
        }
    }
}
