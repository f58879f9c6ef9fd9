/*
 * Declares a view-scoped component whose methods fill @Inject fields of already-built UI objects:
 * the device list row holder, two scanner dialogs, the fitzone selection sheet content and the
 * connection sheet content.
 */
package velrato.android.features.devices.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ViewScope
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionListAdapter
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.fitzone.selection.view.FitzoneSelectionBottomSheetContent

@ViewScope
@Component
interface ExternalDevicesViewComponent {
    /**
     * This is called from the init block of DeviceConnectionListAdapter.ViewHolder, so each holder
     * has its PrimaryColor as soon as it is created, before any bind.
     */
    fun inject(viewHolder: DeviceConnectionListAdapter.ViewHolder)
    fun inject(dialog: BLEDeviceScannerDialog)
    fun inject(dialog: OnyxSeDeviceScannerDialog)
    fun inject(fitzoneSelectionSheet: FitzoneSelectionBottomSheetContent)
    fun inject(connectionSheet: DeviceConnectionBottomSheetContent)
}
