/*
 * Gates the app on the camera permission. When the permission is already granted, the launcher
 * opens ExposureMeterActivity and finishes without showing anything. Otherwise it shows a
 * two-button layout, asks for the permission right away and wires the buttons to a retry listener
 * and a decline listener. A PermissionResultHandler registered in onCreate receives the permission
 * result.
 */
package ru.ralterio.exposure.ui;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;

import handlers.PermissionResultHandler;

import holders.ValueHolder;

import ru.ralterio.exposure.R;

import app.exposure.listeners.CameraPermissionClickListener;
import app.exposure.listeners.CameraPermissionDenyListener;

import views.ViewFinder;

public final class LauncherActivity extends AppCompatActivity {
    public ValueHolder binding;

    public final void openMainScreen() {
        // Window animations are set to 0 before finish so the switch to the meter screen has no
        // transition. Finishing also removes the launcher from the back stack, so Back does not
        // return to it.
        startActivity(new Intent(this, ExposureMeterActivity.class));
        getWindow().setWindowAnimations(0);
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        // registerForActivityResult has to run before the activity reaches STARTED. That is why it
        // runs in onCreate, even on the path where permission is already granted and the launcher
        // is never used.
        ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PermissionResultHandler(analytics, 7, this));
        boolean isPermissionGranted = ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        if (isPermissionGranted) {
            analytics.a("AppStart_Permission_GrantedOnStart");
            openMainScreen();
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.activity_launcher, null, false);
        // The id is recorded before each lookup so a missing view can be reported by name.
        int missingId = R.id.button_deny;
        MaterialButton firstButton = (MaterialButton) ViewFinder.findById(view, R.id.button_deny);
        if (firstButton != null) {
            missingId = R.id.button_allow;
            MaterialButton secondButton = (MaterialButton) ViewFinder.findById(view, R.id.button_allow);
            if (secondButton != null) {
                FrameLayout root = (FrameLayout) view;
                // The deny button goes in as the first view and the allow button as the second.
                // Below, secondary receives the grant listener and primary the deny listener.
                this.binding = new ValueHolder(root, firstButton, secondButton, 3);
                setContentView(root);
                // The request is launched as soon as the layout is shown; the grant listener gets
                // the same launcher so the allow button can ask again.
                permissionLauncher.launch("android.permission.CAMERA");
                ValueHolder launcherBinding = this.binding;
                CameraPermissionClickListener grantClickListener = new CameraPermissionClickListener(this, analytics, permissionLauncher);
                ((MaterialButton) launcherBinding.secondary).setOnClickListener(grantClickListener);
                ValueHolder launcherBinding2 = this.binding;
                CameraPermissionDenyListener denyClickListener = new CameraPermissionDenyListener(this, analytics);
                ((MaterialButton) launcherBinding2.primary).setOnClickListener(denyClickListener);
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
