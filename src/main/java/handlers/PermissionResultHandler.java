package handlers;

import androidx.activity.result.ActivityResultCallback;

import com.google.firebase.analytics.FirebaseAnalytics;

import ru.ralterio.exposure.ui.LauncherActivity;

/**
 * The answer to the launcher's camera permission request: granted opens the meter, refused leaves
 * the launcher with its buttons.
 */
public final class PermissionResultHandler implements ActivityResultCallback<Boolean> {
    public final FirebaseAnalytics analytics;
    public final int kind;
    public final LauncherActivity launcher;

    public PermissionResultHandler(FirebaseAnalytics analytics, int kind, LauncherActivity launcher) {
        this.analytics = analytics;
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        if (Boolean.TRUE.equals(granted)) {
            analytics.a("AppStart_Permission_Granted");
            launcher.openMainScreen();
        } else {
            analytics.a("AppStart_Permission_Denied");
        }
    }
}
