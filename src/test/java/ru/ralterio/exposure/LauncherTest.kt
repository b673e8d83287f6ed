/*
 * Tests start LauncherActivity through the manifest's launch intent under Robolectric and check
 * how it handles the camera permission. When the permission is already held, it logs an event,
 * starts ExposureMeterActivity and finishes without ever setting its binding. When the permission
 * is missing, it shows Allow and Deny buttons and requests CAMERA. Permissions granted through the
 * application's shadow persist for the rest of a test, so when grant() is called before or after
 * launch() decides which branch each launcher takes.
 */
package ru.ralterio.exposure

import android.Manifest
import android.content.ComponentName
import android.content.pm.PackageManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.ralterio.exposure.ui.ExposureMeterActivity
import ru.ralterio.exposure.ui.LauncherActivity

/** The launcher as the manifest starts it: the camera permission flow. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the analytics instance again. The asserts use contains, so an
     * event logged by an earlier launcher in the same test still counts; they prove an event was
     * logged, not its order.
     */
    private val events get() = FirebaseAnalytics.getInstance(app).events

    private fun launch(): LauncherActivity {
        // The launch intent is the one the manifest declares, and the non-null assertion fails the
        // test if there is none. setup() runs create, start and resume, so the launcher's
        // permission check has already run when it returns.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
    }

    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.CAMERA)

    /**
     * nextStartedActivity takes the next started intent off the shadow's list, so a second call
     * sees the intent after it. A launcher that started nothing yields null, which never equals
     * the meter's component.
     */
    private fun opensMeter(launcher: LauncherActivity) =
        shadowOf(launcher).nextStartedActivity?.component == ComponentName(app, ExposureMeterActivity::class.java)

    @Test
    fun permissionHeldOpensMeter() {
        grant()
        val launcher = launch()
        assertTrue(events.contains("AppStart_Permission_GrantedOnStart"))
        assertTrue(opensMeter(launcher))
        assertTrue(launcher.isFinishing)
        // On the granted path the launcher leaves its binding unset and finishes before showing
        // any buttons.
        assertNull(launcher.binding)
    }

    @Test
    fun permissionMissingShowsButtonsAndAsks() {
        val launcher = launch()
        assertEquals("Allow camera", (launcher.binding.secondary as android.widget.Button).text)
        assertEquals("Deny", (launcher.binding.primary as android.widget.Button).text)
        // single() also fails if the launcher asked for more than one permission.
        assertEquals(Manifest.permission.CAMERA, shadowOf(launcher).lastRequestedPermission.requestedPermissions.single())
        assertFalse(launcher.isFinishing)
    }

    @Test
    fun requestAnswerOpensMeterOnlyWhenGranted() {
        val launcher = launch()
        val request = shadowOf(launcher).lastRequestedPermission
        // The answer reuses the request's own code and permission array so the activity matches it
        // to its request. A denial logs an event but keeps the launcher open.
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(events.contains("AppStart_Permission_Denied"))
        assertFalse(launcher.isFinishing)

        val again = launch()
        val second = shadowOf(again).lastRequestedPermission
        // The grant comes before the answer, so a fresh permission check agrees with the granted
        // result.
        grant()
        again.onRequestPermissionsResult(second.requestCode, second.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(events.contains("AppStart_Permission_Granted"))
        assertTrue(opensMeter(again))
        assertTrue(again.isFinishing)
    }

    @Test
    fun allowButtonOpensMeterAsksOrSendsToSettings() {
        val launcher = launch()
        val allow = launcher.binding.secondary as android.view.View
        // With the rationale flag false, the Allow button does not ask again but opens this
        // package's app details settings.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        allow.performClick()
        val settings = shadowOf(launcher).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:ru.ralterio.exposure", settings.dataString)

        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val asked = shadowOf(launcher).lastRequestedPermission
        allow.performClick()
        // With the rationale flag true, a click makes a new request, so the last request is a
        // different object from the one taken before the click.
        assertNotSame(asked, shadowOf(launcher).lastRequestedPermission)
        assertTrue(events.contains("AppStart_Permission_AllowByRequest"))

        grant()
        allow.performClick()
        assertTrue(events.contains("AppStart_Permission_AllowedAlready"))
        assertTrue(opensMeter(launcher))
    }

    @Test
    fun denyButtonFinishesOrOpensMeterWhenGranted() {
        val launcher = launch()
        (launcher.binding.primary as android.view.View).performClick()
        assertTrue(events.contains("AppStart_Permission_Deny"))
        assertTrue(launcher.isFinishing)

        val other = launch()
        // The grant comes after launch, so the buttons are already showing; Deny then opens the
        // meter instead of finishing.
        grant()
        (other.binding.primary as android.view.View).performClick()
        assertTrue(events.contains("AppStart_Permission_DenyButAllowed"))
        assertTrue(opensMeter(other))
    }
}
