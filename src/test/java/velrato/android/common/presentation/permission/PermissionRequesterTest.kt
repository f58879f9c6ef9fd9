/*
 * Checks both branches of PermissionRequester. A permission already granted answers the callback
 * at once, with no request to the activity. A missing permission is requested with code 900, and
 * its answer arrives later from PermissionBus.permissionResults.
 */
package velrato.android.common.presentation.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {

    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val requester = PermissionRequester().also { it.activity = activity }

    @Test
    fun grantedPermissionsAnswerAtOnceWithoutADialog() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val results = mutableListOf<PermissionResult>()

        requester.requestPermission(Manifest.permission.CAMERA) { results.add(it) }

        assertEquals(1, results.size)
        assertTrue(results[0].isGranted())
        // A null lastRequestedPermission shows the activity never asked the system.
        assertEquals(null, shadowOf(activity).lastRequestedPermission)
    }

    @Test
    fun missingPermissionIsRequestedAndTheResultComesFromTheBus() {
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        val results = mutableListOf<PermissionResult>()

        requester.requestPermission(Manifest.permission.CAMERA) { results.add(it) }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(900, request.requestCode)
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Nothing is delivered until the bus emits, so the callback must not have run yet.
        assertTrue(results.isEmpty())
        // The bus is subscribed to on the main thread, so the subscription is live once it idles.
        shadowOf(Looper.getMainLooper()).idle()

        PermissionBus.permissionResults.onNext(
            PermissionResult(intArrayOf(PackageManager.PERMISSION_DENIED), arrayOf(Manifest.permission.CAMERA))
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, results.size)
        assertFalse(results[0].isGranted())
        // Clearing the subscriptions stops this requester from reacting to bus events sent by
        // later tests.
        requester.subscriptions.clear()
    }
}
