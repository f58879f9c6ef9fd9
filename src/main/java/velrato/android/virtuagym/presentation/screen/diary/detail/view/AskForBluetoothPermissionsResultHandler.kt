/*
 * Handles the result of a Bluetooth permission request by ignoring it, so every possible result
 * leads to the same outcome of no effect.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import velrato.android.common.presentation.permission.PermissionResult

internal object AskForBluetoothPermissionsResultHandler : (PermissionResult) -> Unit {
    override fun invoke(permissionResult: PermissionResult) {
        // nothing to do
    }
}
