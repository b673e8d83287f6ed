/*
 * Static wrappers over SdkExtensions and ActivityManager. They read the extension version for API
 * level R and for ad services, and fetch the app's process exit history.
 */
package compat;

import android.app.ActivityManager;
import android.os.Build;
import android.os.ext.SdkExtensions;

import java.util.List;

public abstract class SdkExtensionHelper {
    public static int getSdkExtensionVersion30() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R);
    }

    public static List getProcessExitHistory(ActivityManager activityManager) {
        // A null package means the caller's own package, pid 0 means any process and a maximum of
        // 0 returns all recorded entries.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static int getAdServicesExtensionVersion() {
        return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
    }
}
