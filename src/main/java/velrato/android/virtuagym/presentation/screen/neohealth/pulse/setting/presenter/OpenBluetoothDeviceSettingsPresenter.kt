/*
 * Holds the objects the device settings screen needs, with no logic of its own: one model for each
 * supported heart rate device, the bond interactor, the user's details, the attached view and the
 * chosen device. The activity reads and writes these fields directly. It must assign view and
 * connectedDevice before anything reads them.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import javax.inject.Inject

class OpenBluetoothDeviceSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var garminDevice: GarminDevice
    @Inject lateinit var myzoneDevice: MyzoneDevice
    @Inject lateinit var polarDevice: PolarDevice
    @Inject lateinit var otherOpenBluetoothDevice: OtherOpenBluetoothDevice
    @Inject lateinit var neoHealthPulse: NeoHealthPulse
    @Inject lateinit var neoHealthBeat: NeoHealthBeat
    @Inject lateinit var bluetoothDeviceBondInteractor: BluetoothDeviceBondInteractor
    /**
     * Assigned by the activity in onCreate. Reading it earlier throws, because it is lateinit.
     */
    lateinit var view: View
    @Inject lateinit var userDetails: UserDetails
    /**
     * Chosen by the activity from the injected device models, matched on the model sent in the
     * intent.
     */
    lateinit var connectedDevice: BluetoothDevice
}
