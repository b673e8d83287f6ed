/*
 * Handles the deny tap by checking the camera permission again. A user who has in fact granted it
 * is still sent to the main screen. Any other user gets a deny event logged and the launcher
 * activity finished, so that user does not go on to the main screen from this path.
 */
package app.exposure.listeners;

import android.content.pm.PackageManager;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.ralterio.exposure.ui.LauncherActivity;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

public final class CameraPermissionDenyListener implements View.OnClickListener {
    public final LauncherActivity launcher;
    public final FirebaseAnalytics analytics;

    public CameraPermissionDenyListener(LauncherActivity launcher, FirebaseAnalytics analytics) {
        this.launcher = launcher;
        this.analytics = analytics;
    }

    @Override
    public final void onClick(View view) {
        LauncherActivity launcher = this.launcher;
        Intrinsics.checkNotNullParameter(launcher, "this$0");
        FirebaseAnalytics analytics = this.analytics;
        Intrinsics.checkNotNullParameter(analytics, "$analytics");
        // Re-checking here covers a grant that happened after the screen was shown, such as one
        // made in settings.
        if (ContextCompat.checkSelfPermission(launcher, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            analytics.a("AppStart_Permission_DenyButAllowed");
            launcher.openMainScreen();
        } else {
            analytics.a("AppStart_Permission_Deny");
            launcher.finish();
        }
    }
}
