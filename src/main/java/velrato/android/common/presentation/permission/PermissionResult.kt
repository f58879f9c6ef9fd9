/*
 * Pairs permission names with their grant codes by index and decides whether the whole set was
 * granted.
 */
package velrato.android.common.presentation.permission

import android.content.pm.PackageManager

class PermissionResult(
    val grantResults: IntArray,
    val permissions: Array<out String>
) {

    fun isGranted(): Boolean {
        grantResults.forEach { item ->
            if (item == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }

        // Reached only when no entry is denied; an empty set still counts as not granted.
        return permissions.isNotEmpty()
    }
}
