/*
 * Collects the injected Bluetooth device instances, turns the connectable ones into list rows, and
 * bonds a scanned device both on the platform device and through the bond interactor. The lateinit
 * fields are filled by field injection after construction, so the device lists and bondDevice
 * throw if used before injection finishes. Each list is rebuilt on every read.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.device.model

import android.annotation.SuppressLint
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.features.devices.presentation.widget.bleScanner.DeviceItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import javax.inject.Inject

class ConnectionDeviceOverviewModel @Inject constructor() {

    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject lateinit var neoHealthOnyxSe: NeoHealthOnyxSe
    @Inject lateinit var neoHealthGo: NeoHealthGo
    @Inject lateinit var neoHealthBeat: NeoHealthBeat
    @Inject lateinit var neoHealthPulse: NeoHealthPulse
    @Inject lateinit var polarDevice: PolarDevice
    @Inject lateinit var garminDevice: GarminDevice
    @Inject lateinit var myzoneDevice: MyzoneDevice
    @Inject lateinit var otherOpenBluetoothDevice: OtherOpenBluetoothDevice
    @Inject lateinit var bluetoothDeviceBondInteractor: BluetoothDeviceBondInteractor

    companion object {
        fun toListItems(devices: ArrayList<BluetoothDevice>): ArrayList<ConnectionListItem> {
            return devices
                .mapTo(ArrayList<ConnectionListItem>()) { BluetoothDeviceConnectionListItem(it) }
        }
    }

    /**
     * Leaves out the two Onyx models, which onyxDevices exposes separately; this order is kept in
     * connectableItems.
     */
    val allDevices: List<BluetoothDevice> get() = listOf(neoHealthGo, neoHealthBeat, neoHealthPulse, polarDevice, garminDevice, myzoneDevice, otherOpenBluetoothDevice)

    val onyxDevices: List<BluetoothDevice> get() = listOf(neoHealthOnyxSe, neoHealthOnyx)

    /**
     * Keeps only the devices whose isConnectable is true and wraps each in a
     * BluetoothDeviceConnectionListItem, so Onyx devices never appear here and the result is empty
     * when none qualify.
     */
    val connectableItems: ArrayList<ConnectionListItem>
        get() = toListItems(
            allDevices.filterTo(arrayListOf()) { it.isConnectable() }
        )

    @SuppressLint("MissingPermission")
    fun bondDevice(device: BluetoothDevice, item: DeviceItem) {
        // Platform bonding is requested only when the scanned item carries a platform device, but
        // the interactor call below always runs with the item's name and address.
        item.device?.createBond()
        bluetoothDeviceBondInteractor.bondDevice(device, item.name, item.address)
    }
}
