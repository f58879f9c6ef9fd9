package velrato.android.virtuagym.presentation.screen.connectionoverview.device.presenter

import android.content.Context
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.devices.presentation.navigation.NavigatorExternalDevices
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerResultsAdapter
import velrato.android.features.devices.presentation.widget.bleScanner.DeviceItem
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.NeoHealthBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.ConnectionDeviceOverviewModel
import javax.inject.Inject

/**
 * Handles the device rows of the connection overview: connecting scans for the device and bonds
 * the one the user picks, settings open the device's settings screen, disconnecting clears its
 * stored bond. Every change is posted on the NeoHealthBus, so the overview refreshes its items.
 */
class NeoHealthConnectionOverviewPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var context: Context
    @Inject lateinit var model: ConnectionDeviceOverviewModel
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var navigatorExternalDevices: NavigatorExternalDevices
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var permissionRequester: PermissionRequester
    @Inject lateinit var neoHealthBus: NeoHealthBus
    @Inject lateinit var resourceRetriever: ResourceRetriever

    lateinit var view: ConnectionOverviewPresenter.View

    /** Scanning needs the device's Bluetooth permissions; without them nothing is shown. */
    fun onConnectClick(device: BluetoothDevice) {
        permissionRequester.requestPermissions({ result ->
            if (result.isGranted()) showScanner(device)
        }, *device.requiredPermissions)
    }

    private fun showScanner(device: BluetoothDevice) {
        val listener = object : BLEDeviceScannerResultsAdapter.Listener {
            override fun onDeviceClicked(item: DeviceItem) {
                model.bondDevice(device, item)
                NeoHealthBus.subject.onNext(null)
            }
        }
        // The Onyx SE is found by its advertised data, so it has a scanner of its own.
        if (device is NeoHealthOnyxSe) {
            view.showOnyxScannerDialog(OnyxSeDeviceScannerDialog(context, listener))
        } else {
            view.showBleScannerDialog(
                BLEDeviceScannerDialog(context, device.namePattern ?: "", null, device.serviceUuid, listener)
            )
        }
    }

    fun onSettingsClick(device: BluetoothDevice) {
        navigator.openBluetoothDeviceSettings(device)
    }

    fun onDisconnectClick(device: BluetoothDevice) {
        model.bluetoothDeviceBondInteractor.clearDeviceSettings(device)
        NeoHealthBus.subject.onNext(null)
    }
}
