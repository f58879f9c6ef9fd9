/*
 * A permission-result callback that ignores the result it receives and does nothing.
 */
package velrato.android.virtuagym.presentation.screen.schedule.detail.view

import velrato.android.common.presentation.permission.PermissionResult

val BluetoothPermissionResultCallback =
    { _: PermissionResult ->
        Unit
    }
