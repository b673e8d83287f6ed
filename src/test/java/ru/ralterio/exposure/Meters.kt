package ru.ralterio.exposure

import android.Manifest
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import preferences.dataStore
import ru.ralterio.exposure.ui.ExposureMeterActivity
import standin.CameraStandIn

/** Starts the meter screen with the camera permission held, on the camera stand-in. */
object Meters {
    val app get() = RuntimeEnvironment.getApplication()

    /** A meter screen as on a first start, nothing stored; with [preview] its camera is opened. */
    fun start(preview: Boolean = false, clearStore: Boolean = true, cameras: Boolean = true, permission: Boolean = true): ActivityController<ExposureMeterActivity> {
        if (clearStore) runBlocking { app.dataStore.edit { it.clear() } }
        if (permission) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        if (cameras) CameraStandIn.install(app)
        val meter = Robolectric.buildActivity(ExposureMeterActivity::class.java).setup()
        if (preview) open(meter.get())
        return meter
    }

    /** What the store holds under [key], once the screen's pending writes are done. */
    fun <T> stored(key: Preferences.Key<T>, expected: T?): T? {
        CameraStandIn.await { runBlocking { app.dataStore.data.first()[key] } == expected }
        return runBlocking { app.dataStore.data.first()[key] }
    }

    fun rows(activity: ExposureMeterActivity) = activity.valuesAdapter.items.map { it.label }

    /** Taps the row as a user does: the adapter's own row view, bound to that item. */
    fun tap(activity: ExposureMeterActivity, label: String) {
        val adapter = activity.valuesAdapter
        val row = adapter.createViewHolder(activity.binding.values, 0)
        adapter.bindViewHolder(row, rows(activity).indexOf(label))
        row.itemView.performClick()
    }

    fun open(activity: ExposureMeterActivity) {
        CameraStandIn.showPreview(activity.binding.frame)
        check(CameraStandIn.await { activity.cameraController.captureSession != null })
        // onConfigured goes on to start the preview on the camera's thread: let it finish
        shadowOf(activity.cameraController.backgroundThread.looper).idle()
    }
}
