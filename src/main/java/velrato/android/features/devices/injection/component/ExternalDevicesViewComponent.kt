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
    fun injectViewHolder(viewHolder: DeviceConnectionListAdapter.ViewHolder)
    fun injectBleScannerDialog(dialog: BLEDeviceScannerDialog)
    fun injectOnyxSeScannerDialog(dialog: OnyxSeDeviceScannerDialog)
    fun injectFitzoneSelectionSheet(fitzoneSelectionSheet: FitzoneSelectionBottomSheetContent)
    fun injectConnectionSheet(connectionSheet: DeviceConnectionBottomSheetContent)
}
