/*
 * Keeps the app's record of which Bluetooth device is paired for each supported model, and reports
 * pairing activity to analytics. bondDevice drops any existing system bond for the address and
 * stores the device's name and address under per-model preference keys in the shared
 * VelratoAppBase.prefs store. It then logs a connect event and merges the device's trackable body
 * metrics into the stored set. clearDeviceSettings removes the stored keys for the models it
 * lists, and trackDeviceSettings only logs a settings-screen view using the same shortened model
 * name that bondDevice sends.
 */
package velrato.android.features.devices.domain.model

import android.content.Context

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.devices.ExternalConnection
import velrato.android.features.devices.domain.model.accuniq.AccuniqController
import velrato.android.features.devices.domain.model.inbody.InbodyClassicController
import velrato.android.features.devices.domain.model.inbody.InbodyController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulseController
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor

import javax.inject.Inject

/**
 * The pairing records live in VelratoAppBase.prefs rather than in this object, so separate
 * instances read and write the same records.
 */
class BluetoothDeviceBondInteractor @Inject constructor() {

    /**
     * Fields are injected after construction, so touching any lateinit field before the injector
     * fills it throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var neoHealthOnyxController: NeoHealthOnyxController
    @Inject
    lateinit var neoHealthOnyxSeController: NeoHealthOnyxSeController
    @Inject
    lateinit var neoHealthGoController: NeoHealthGoController
    @Inject
    lateinit var neoHealthPulseController: NeoHealthPulseController
    @Inject
    lateinit var inbodyController: InbodyController
    @Inject
    lateinit var inbodyClassicController: InbodyClassicController
    @Inject
    lateinit var accuniqController: AccuniqController
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var context: Context

    /**
     * Lazy because property initializers run during construction, before context is injected; an
     * eager initializer would read the unset lateinit and throw.
     */
    val bluetoothDeviceInteractor by lazy { BluetoothDeviceInteractor(context) }

    /**
     * Forgets the stored device for one model; its keys must match the ones bondDevice writes.
     * INBODY_570, INBODY_570_CLASSIC and ACCUNIQ_BC380 have no branch here, reach the empty else
     * and keep their keys.
     */
    fun clearDeviceSettings(device: BluetoothDevice) {
        when (device.getModel()) {
            // The Onyx branches write null through putString while the later branches call remove;
            // what a null value does is up to the prefs implementation.
            BluetoothDevice.Model.ONYX -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx.name", null)
                VelratoAppBase.prefs.putString("device.neo_health_onyx.mac_address", null)
            }
            BluetoothDevice.Model.ONYX_SE -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.name", null)
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.mac_address", null)
            }
            BluetoothDevice.Model.GO -> {
                // Hand the controller's intent to its service before clearing the stored device
                val intent = neoHealthGoController.createServiceIntent()
                neoHealthGoController.context.startService(intent)
                // GO also drops its version and last_sync keys, which bondDevice itself does not
                // write.
                VelratoAppBase.prefs.remove("device.neo_health_go.name")
                VelratoAppBase.prefs.remove("device.neo_health_go.version")
                VelratoAppBase.prefs.remove("device.neo_health_go.mac_address")
                VelratoAppBase.prefs.remove("device.neo_health_go.last_sync")
            }
            BluetoothDevice.Model.PULSE -> {
                VelratoAppBase.prefs.remove("device.neo_health_pulse.mac_address")
                VelratoAppBase.prefs.remove("device.neo_health_pulse.name")
            }
            BluetoothDevice.Model.BEAT -> {
                VelratoAppBase.prefs.remove("device.neo_health_beat.mac_address")
                VelratoAppBase.prefs.remove("device.neo_health_beat.name")
            }
            BluetoothDevice.Model.POLAR_DEVICES -> {
                VelratoAppBase.prefs.remove("device.polar_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.remove("device.polar_heartrate_trackers.name")
            }
            BluetoothDevice.Model.MYZONE_DEVICES -> {
                VelratoAppBase.prefs.remove("device.myzone_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.remove("device.myzone_heartrate_trackers.name")
            }
            BluetoothDevice.Model.GARMIN_DEVICES -> {
                VelratoAppBase.prefs.remove("device.garmin_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.remove("device.garmin_heartrate_trackers.name")
            }
            BluetoothDevice.Model.OTHER_DEVICES -> {
                VelratoAppBase.prefs.remove("device.other_heartrate_trackers.mac_address")
                VelratoAppBase.prefs.remove("device.other_heartrate_trackers.name")
            }
            else -> {
            }
        }
    }

    /**
     * Tags the screen view with the technical name minus its neo_health_ part; for example
     * neo_health_onyx_se is sent as onyx_se, and a name without the prefix is sent unchanged.
     */
    fun trackDeviceSettings(deviceTechnicalName: String) {
        val deviceTechnicalNameWithoutNeoHealth = if (deviceTechnicalName.startsWith("neo_health_")) {
            // replace strips every occurrence of the substring, not only the leading one;
            // startsWith only decides whether it is called.
            deviceTechnicalName.replace("neo_health_", "")
        } else {
            deviceTechnicalName
        }

        // Carries just the content-type parameter; bondDevice repeats this naming step so both
        // events report the same value for a model.
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, deviceTechnicalNameWithoutNeoHealth)
        analyticsInteractor.trackScreen(AnalyticsScreen.DEVICE_SETTINGS, builder)
    }

    /**
     * Bonds the given device
     */
    fun bondDevice(device: BluetoothDevice, deviceName: String, deviceAddress: String) {
        // Remove any existing bond for this address
        bluetoothDeviceInteractor.removeBond(deviceAddress)

        // Save the devices name and address
        when (device.getModel()) {
            // A model with no branch stores nothing, yet it still goes on to be logged and to have
            // its metrics merged below.
            BluetoothDevice.Model.ONYX -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_onyx.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.ONYX_SE -> {
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_onyx_se.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.GO -> {
                VelratoAppBase.prefs.putString("device.neo_health_go.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_go.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.PULSE -> {
                VelratoAppBase.prefs.putString("device.neo_health_pulse.name", deviceName)
                VelratoAppBase.prefs.putString("device.neo_health_pulse.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.INBODY_570 -> {
                VelratoAppBase.prefs.putString("device.inbody_570.name", deviceName)
                VelratoAppBase.prefs.putString("device.inbody_570.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.INBODY_570_CLASSIC -> {
                VelratoAppBase.prefs.putString("device.inbody_570_classic.name", deviceName)
                VelratoAppBase.prefs.putString("device.inbody_570_classic.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.ACCUNIQ_BC380 -> {
                VelratoAppBase.prefs.putString("device.accuniq_bc380.name", deviceName)
                VelratoAppBase.prefs.putString("device.accuniq_bc380.mac_address", deviceAddress)
            }
            BluetoothDevice.Model.BEAT -> {
                VelratoAppBase.prefs.putString("device.neo_health_beat.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.neo_health_beat.name", deviceName)
            }
            BluetoothDevice.Model.POLAR_DEVICES -> {
                VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.polar_heartrate_trackers.name", deviceName)
            }
            BluetoothDevice.Model.MYZONE_DEVICES -> {
                VelratoAppBase.prefs.putString("device.myzone_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.myzone_heartrate_trackers.name", deviceName)
            }
            BluetoothDevice.Model.GARMIN_DEVICES -> {
                VelratoAppBase.prefs.putString("device.garmin_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.garmin_heartrate_trackers.name", deviceName)
            }
            BluetoothDevice.Model.OTHER_DEVICES -> {
                VelratoAppBase.prefs.putString("device.other_heartrate_trackers.mac_address", deviceAddress)
                VelratoAppBase.prefs.putString("device.other_heartrate_trackers.name", deviceName)
            }
            else -> {
            }
        }

        // The model is asserted non-null only after removeBond and the preference writes. A null
        // model has already passed through the empty else, so it throws NullPointerException with
        // the old bond removed and nothing logged.
        val deviceTechnicalName = device.getModel()!!.externalOrigin.technicalName
        val deviceTechnicalNameWithoutNeoHealth = if (deviceTechnicalName.startsWith("neo_health_")) {
            deviceTechnicalName.replace("neo_health_", "")
        } else {
            deviceTechnicalName
        }

        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, deviceTechnicalNameWithoutNeoHealth)
        // Unlike the screen-view event, the connect event also carries the caller-supplied device
        // name.
        builder.add(AnalyticsParameterEvent.CONTENT_NAME, deviceName)
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_CONNECT_DEVICE, builder)

        // Store the body metrics this device can track
        val supportedDevices: MutableSet<String> = VelratoAppBase.prefs.getTrackedBodyMetrics()
        // A device that does not implement BodyMetricsTrackable makes the cast throw
        // ClassCastException, which becomes an empty list. That device adds no metrics, but the
        // existing set is still written back.
        val externalDevices = try {
            (device as ExternalConnection.BodyMetricsTrackable).getTrackableBodyMetrics().toList()
        } catch (e: ClassCastException) {
            emptyList<String>()
        }
        // Metrics are merged into the stored set, never replaced, so bonding a second device keeps
        // the first device's metrics and duplicate entries collapse. clearDeviceSettings does not
        // remove them.
        supportedDevices.addAll(externalDevices)
        VelratoAppBase.prefs.setTrackedBodyMetrics(supportedDevices)
    }
}
