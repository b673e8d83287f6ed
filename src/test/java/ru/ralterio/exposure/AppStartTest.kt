/*
 * Robolectric tests of app startup and of AppMeasurementAdapter. The first resets the shadow
 * package manager's features, reruns the application's onCreate, and checks three things: what
 * startup reports through Support.reporter(), the Firebase Analytics user properties, and the
 * logger it plants for Timber. The second drives an adapter over a g0_2 instance. Setters go in
 * first, fields are then set directly on g0_2, and each getter must return the later values.
 */
package ru.ralterio.exposure

import android.content.pm.FeatureInfo
import android.os.Bundle
import com.google.android.gms.internal.measurement.g0_2
import com.google.firebase.analytics.FirebaseAnalytics
import common.Support
import logging.LoggerHolder
import measurement.AppMeasurementAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun startListsCameraFeaturesAndPlantsTheLogger() {
        val app = RuntimeEnvironment.getApplication()
        val features = shadowOf(app.packageManager)
        // Clearing first means only the five features below exist, so the expected list holds
        // nothing else.
        features.clearSystemAvailableFeatures()
        // Each name gets the android.hardware. prefix, and only camera.flash has a nonzero
        // version.
        for ((name, version) in listOf("camera" to 0, "camera.flash" to 3, "camera.level.full" to 0, "camera.capability.raw" to 0, "wifi" to 0))
            features.addSystemAvailableFeature(FeatureInfo().also { it.name = "android.hardware.$name"; it.version = version })
        // With every tree removed, a log that reaches ShadowLog below can only come from a tree
        // planted by this onCreate.
        Timber.uprootAll()
        // Robolectric has already created the application, so calling onCreate again makes startup
        // read the features set above.
        app.onCreate()
        // Only camera features are listed, in the order added and without the prefix; wifi is left
        // out, and the nonzero version shows as (3).
        assertEquals("camera, camera.flash (3), camera.level.full, camera.capability.raw", Support.reporter().getValue("deviceFeatures"))
        val properties = FirebaseAnalytics.getInstance(app).userProperties
        // Level-full and raw were added, while manual sensor and manual post were not, so two true
        // then two false.
        assertEquals(listOf("true", "true", "false", "false"),
            listOf("hasLevelFullFeature", "hasRawFeature", "hasManualSensorFeature", "hasManualPostFeature").map { properties[it] })

        LoggerHolder.logger.setTag("AppStartTest")
        LoggerHolder.logger.warn("reaches the planted tree")
        assertTrue(ShadowLog.getLogsForTag("AppStartTest").any { it.msg == "reaches the planted tree" })
    }

    @Test
    fun measurementAdapterQueuesSettersAndAnswersGetters() {
        val sdk = g0_2()
        val adapter = AppMeasurementAdapter(sdk)
        adapter.setDefaultEventParameters(Bundle().apply { putString("screen", "meter") })
        adapter.logEvent("app", "open", null)
        adapter.logEventWithTimestamp("app", "shot", Bundle())
        adapter.setUserId("user")
        adapter.setSessionTimeoutDuration("1800")
        sdk.appInstanceId = "instance"
        sdk.screenName = "Meter"
        sdk.screenClass = "ExposureMeterActivity"
        sdk.gmpAppId = "1:app"
        // each getter waits for the work queued before it
        assertEquals(listOf("instance", "Meter", "ExposureMeterActivity", "1:app"),
            listOf(adapter.appInstanceId, adapter.currentScreenName, adapter.currentScreenClass, adapter.gmpAppId))
        assertEquals(listOf("open", "shot"), sdk.events.map { it.getString("name") })
        // The default parameters set first are expected on the event logged after them.
        assertEquals("meter", sdk.events[0].getString("screen"))
        // Only the event logged through logEventWithTimestamp carries a timestamp key.
        assertTrue(sdk.events[1].containsKey("timestamp") && !sdk.events[0].containsKey("timestamp"))
        assertEquals("user" to "1800", sdk.userId to sdk.sessionTimeout)

        sdk.eventId = 42L
        assertEquals(42L, adapter.generateEventId())
        sdk.eventId = null
        adapter.generateEventId()
        assertEquals(1L, sdk.f)

        sdk.userProperties["lens"] = "back"
        sdk.userProperties["_internal"] = 1
        // With the third argument false the underscore-prefixed key is left out; with true both
        // keys come back.
        assertEquals(mapOf("lens" to "back"), adapter.getUserProperties(null, null, false))
        assertEquals(2, adapter.getUserProperties(null, null, true).size)
        sdk.conditionalUserProperties.add(Bundle().apply { putString("name", "levelFull") })
        assertEquals(1, adapter.getConditionalUserProperties(null, "level").size)
        assertEquals(25, adapter.getMaxUserProperties("app"))
    }
}
