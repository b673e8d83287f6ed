/*
 * Plants a Timber logger when the application starts, then scans the system features for camera
 * entries. It records four capability flags as analytics user properties and sends a readable list
 * of the camera features to the support reporter. A Throwable from any step is swallowed, so
 * feature reporting can never stop the app from starting.
 */
package ru.ralterio.exposure

import android.app.Application
import android.content.pm.PackageManager
import com.google.firebase.analytics.FirebaseAnalytics
import common.Support
import logging.Logger
import timber.log.Timber

class App : Application() {
    override fun onCreate() {
        super.onCreate()

        Timber.plant(Logger(0))

        try {
            val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
            val systemAvailableFeatures = packageManager.systemAvailableFeatures
            var hasLevelFullFeature = false
            var hasManualSensorFeature = false
            var hasRawFeature = false
            var hasManualPostFeature = false
            var featureList = StringBuilder()
            systemAvailableFeatures.forEach {
                // Only features with a name that is not blank and starts with the camera prefix
                // are counted.
                if (!it.name.isNullOrBlank() && it.name.startsWith("android.hardware.camera")) {
                    if (featureList.isNotEmpty()) {
                        featureList.append(", ")
                    }
                    // For example, "android.hardware.camera.raw" at version 0 becomes
                    // "camera.raw", and at version 2 it becomes "camera.raw (2)"; entries are
                    // joined with ", ".
                    featureList.append(it.name.removePrefix("android.hardware."))
                    if (it.version > 0) {
                        featureList.append(" (")
                        featureList.append(it.version)
                        featureList.append(")")
                    }

                    // Only exact name matches set the four flags; all other camera features appear
                    // only in the list.
                    when (it.name) {
                        PackageManager.FEATURE_CAMERA_LEVEL_FULL -> hasLevelFullFeature = true
                        PackageManager.FEATURE_CAMERA_CAPABILITY_MANUAL_SENSOR -> hasManualSensorFeature = true
                        PackageManager.FEATURE_CAMERA_CAPABILITY_RAW -> hasRawFeature = true
                        PackageManager.FEATURE_CAMERA_CAPABILITY_MANUAL_POST_PROCESSING -> hasManualPostFeature = true
                    }
                }
            }
            // Each flag is sent as the string "true" or "false", and it stays "false" when the
            // feature is absent.
            firebaseAnalytics.setUserProperty("hasLevelFullFeature", hasLevelFullFeature.toString())
            firebaseAnalytics.setUserProperty("hasManualSensorFeature", hasManualSensorFeature.toString())
            firebaseAnalytics.setUserProperty("hasRawFeature", hasRawFeature.toString())
            firebaseAnalytics.setUserProperty("hasManualPostFeature", hasManualPostFeature.toString())
            // The list is an empty string when the device reports no camera features.
            Support.reporter().setValue("deviceFeatures", featureList.toString())
        } catch (ignored: Throwable) {
        }
    }
}
