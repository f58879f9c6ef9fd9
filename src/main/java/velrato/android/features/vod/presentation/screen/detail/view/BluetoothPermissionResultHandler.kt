/*
 * Supplies a permission-result callback that ignores the PermissionResult it receives and returns
 * Unit.
 */
package velrato.android.features.vod.presentation.screen.detail.view

import velrato.android.common.presentation.permission.PermissionResult

object BluetoothPermissionResultHandler : (PermissionResult) -> Unit {
    override fun invoke(permissionResult: PermissionResult) = Unit
}
