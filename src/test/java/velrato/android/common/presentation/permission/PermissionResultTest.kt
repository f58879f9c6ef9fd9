/*
 * Checks PermissionResult.isGranted over grant arrays: every entry granted gives true, one denied
 * entry gives false, and an empty result also gives false.
 */
package velrato.android.common.presentation.permission

import android.content.pm.PackageManager
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class PermissionResultTest {

    /**
     * There are two permissions, so each result carries one grant code per name, in the same
     * order.
     */
    private val camera = arrayOf("android.permission.CAMERA", "android.permission.RECORD_AUDIO")

    @Test
    fun grantedOnlyWhenNothingIsDeniedAndSomethingWasAsked() {
        assertTrue(PermissionResult(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED), camera).isGranted())
        assertFalse(PermissionResult(intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED), camera).isGranted())
        // A cancelled request comes back empty.
        assertFalse(PermissionResult(intArrayOf(), arrayOf()).isGranted())
    }
}
