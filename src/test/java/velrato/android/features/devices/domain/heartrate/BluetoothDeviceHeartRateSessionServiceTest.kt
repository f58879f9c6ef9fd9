/*
 * Drives the heart-rate pairing flow under Robolectric. startSessionFromTheTracker turns Bluetooth
 * LE on, grants permissions, logs in, stores a run definition, opens GpsTrackerActivity and taps
 * its HeartRateBoxView. It then feeds one scan result to the connection sheet, picks it, builds
 * BluetoothDeviceHeartRateSessionService from the service intent that was started, and offers a
 * heart rate service on its GATT client. The tests fire the GATT shadow's connection and
 * characteristic callbacks and read the service's sessionState and heartRateSessionState through
 * the class, replaying the further service intents the tracker starts. closeTheTracker puts
 * GpsTrackingSessionService.sessionState back to the value captured when the test instance was
 * made.
 */
package velrato.android.features.devices.domain.heartrate

import android.Manifest
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.OpenBluetoothHeartRateController
import velrato.android.features.devices.presentation.deviceconnection.DeviceConnectionBottomSheetContent
import velrato.android.features.heartrate.domain.model.HeartRateSessionState.BluetoothSessionState
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.openWindows
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.views
import velrato.android.virtuagym.testdata.TrainingData

/**
 * The GPS tracker's heart-rate box pairs a Polar monitor through the connection sheet and starts the
 * heart-rate session, which connects to it over GATT and hands its readings to the box; readings are recorded
 * once the workout runs, and leaving the tracker ends the session.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothDeviceHeartRateSessionServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The monitor that the scan reports and the session connects to; its GATT clients are read
     * once the session starts.
     */
    private val monitor = adapter.getRemoteDevice("AA:BB:CC:DD:EE:09")
    private lateinit var trackerController: ActivityController<GpsTrackerActivity>
    private val tracker get() = trackerController.get()
    private lateinit var session: ServiceController<BluetoothDeviceHeartRateSessionService>
    /**
     * The single GATT client that the session opened to the monitor.
     */
    private lateinit var gatt: BluetoothGatt
    /**
     * Read when JUnit builds the instance for each test, before the test changes the GPS state.
     */
    private val trackingBefore = GpsTrackingSessionService.sessionState.value
    /**
     * A notify-only heart rate measurement characteristic; the helper adds its configuration
     * descriptor, and notifyHeartRate sets its value.
     */
    private val measurement = BluetoothGattCharacteristic(OpenBluetoothHeartRateController.HEART_RATE_MEASUREMENT_UUID,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0)

    /** The tracker's screen goes, so that its heart-rate box follows no later test's session; the GPS state is put back. */
    @After
    fun closeTheTracker() {
        if (::trackerController.isInitialized) trackerController.pause().stop().destroy()
        closeWindows()
        GpsTrackingSessionService.sessionState.value = trackingBefore
    }

    @Test
    fun theTrackerStartsTheSessionThatConnectsThePairedMonitorAndShowsItsReadings() {
        startSessionFromTheTracker()
        // A foreground notification shows that the service went into the foreground.
        assertNotNull(shadowOf(session.get()).lastForegroundNotification)
        // Right after the start, before any connection, the state is CONNECTING.
        assertEquals(BluetoothSessionState.CONNECTING, BluetoothDeviceHeartRateSessionService.sessionState.value.bluetoothSessionState)

        // The monitor connects, offers the heart rate service and notifies a measurement of 72 bpm.
        shadowOf(gatt).notifyConnection(monitor.address)
        assertEquals(BluetoothSessionState.ACTIVATING, BluetoothDeviceHeartRateSessionService.sessionState.value.bluetoothSessionState)
        notifyHeartRate(72)
        assertEquals(72, BluetoothDeviceHeartRateSessionService.heartRateSessionState.value.heartRate)
        // The box is found among all views of the tracker's window; single() fails if there are
        // none or several.
        val box = views(tracker.window.decorView).filterIsInstance<HeartRateBoxView>().single()
        assertTrue(TrainingData.texts(box).contains("72"))

        // Leaving the tracker stops the session: the monitor is let go and the state starts over.
        tracker.stopServicesAndFinish()
        // Delivers the service intent that stopServicesAndFinish sent, as start id 2; the session
        // then stops itself.
        session.withIntent(nextSessionIntent()).startCommand(0, 2)
        assertTrue(shadowOf(session.get()).isStoppedBySelf)
        // destroy runs onDestroy, after which the GATT client is closed and the state is back to
        // INITIAL.
        session.destroy()
        assertTrue(shadowOf(gatt).isClosed)
        assertEquals(BluetoothSessionState.INITIAL, BluetoothDeviceHeartRateSessionService.sessionState.value.bluetoothSessionState)
    }

    @Test
    fun readingsAreRecordedOnlyOnceTheWorkoutRuns() {
        startSessionFromTheTracker()
        shadowOf(gatt).notifyConnection(monitor.address)
        notifyHeartRate(70)
        // Connected and reading 70, yet nothing is recorded before the workout starts.
        assertEquals(emptyList<Int>(), BluetoothDeviceHeartRateSessionService.sessionState.value.heartRates.map { it.bpm })

        // Start on the tracker begins the workout and asks the session to record from then on.
        composeNodes(tracker).single { it.shows("Start") }.click()
        TrainingData.settle()
        // Delivers the intent that the Start tap sent to the session, as start id 2.
        session.withIntent(nextSessionIntent()).startCommand(0, 2)
        notifyHeartRate(90)
        val state = BluetoothDeviceHeartRateSessionService.sessionState.value
        assertEquals(BluetoothSessionState.ACTIVE_RECORDING, state.bluetoothSessionState)
        // Only the reading taken after the start is kept; the earlier 70 is not.
        assertEquals(listOf(90), state.heartRates.map { it.bpm })
        session.destroy()
    }

    /** Opens the tracker, taps its heart-rate box, scans and picks the Polar monitor; runs the session it starts. */
    private fun startSessionFromTheTracker() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION)
        TrainingData.logIn()
        runBlocking {
            // A GPS-trackable outdoor run definition with distance, stored before the tracker
            // opens; runBlocking waits for the insert to end.
            ActivityDefinitionDataMapper().insertDefinitions(listOf(ActivityDefinitionMapper().fromJsonModel(ActivityDefinitionJsonModel(
                actdefid = 602, name = "Outdoor run", type = 0, content_type = 0, is_addable = 1, gps_trackable = 1, has_distance = 1))))
        }
        trackerController = Robolectric.buildActivity(GpsTrackerActivity::class.java, Intent(app, GpsTrackerActivity::class.java)).setup()
        TrainingData.settle()
        val box = views(tracker.window.decorView).filterIsInstance<HeartRateBoxView>().single()
        // Tapping the box's card content opens the device connection sheet, which is found next
        // among the open windows.
        box.requireViewById<View>(velrato.android.features.heartrate.R.id.card_content).performClick()
        TrainingData.settle()
        val sheet = openWindows().flatMap { views(it) }.filterIsInstance<DeviceConnectionBottomSheetContent>().single()
        sheet.requireViewById<View>(R.id.connection_secondary_button).performClick()
        TrainingData.settle()
        shadowOf(monitor).setName("Polar H10")
        // parseFromBytes is reached by reflection because the SDK does not expose it publicly; it
        // builds the advertisement record passed with the scan result.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, byteArrayOf(3, 0x03, 0x0D, 0x18)) as ScanRecord
        // One result for the named monitor at -60 dBm; single() fails unless exactly one scan
        // callback is registered.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(monitor, record, -60, 0L))
        TrainingData.settle()
        val list = sheet.requireViewById<RecyclerView>(R.id.connection_scanning_list)
        // The list is measured and laid out by hand so the RecyclerView creates its rows and
        // getChildAt(0) finds the monitor.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.getChildAt(0).performClick()
        TrainingData.settle()

        // Picking the monitor started the session service; its intent builds the service, which is
        // created and given start id 1.
        session = Robolectric.buildService(BluetoothDeviceHeartRateSessionService::class.java, nextSessionIntent()).create().startCommand(0, 1)
        gatt = shadowOf(monitor).bluetoothGatts.single()
        // The Client Characteristic Configuration descriptor is what a GATT client writes to turn
        // notifications on; it is added before the service is offered for discovery.
        measurement.addDescriptor(BluetoothGattDescriptor(OpenBluetoothHeartRateController.CLIENT_CHARACTERISTIC_CONFIG_UUID,
            BluetoothGattDescriptor.PERMISSION_WRITE))
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(OpenBluetoothHeartRateController.HEART_RATE_SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(measurement) })
    }

    /** A Heart Rate Measurement notification (8-bit value), as Android's GATT client hands it on. */
    private fun notifyHeartRate(bpm: Int) {
        // toByte keeps only the low 8 bits, so a value above 255 would not arrive as given; 70, 72
        // and 90 all fit.
        val value = byteArrayOf(0, bpm.toByte())
        // setValue is deprecated on newer API levels; it keeps the value on the characteristic for
        // code that reads it from there.
        @Suppress("DEPRECATION")
        measurement.value = value
        // Calls the registered callback's three-argument form directly, as the stack would on a
        // notification.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, measurement, value)
        TrainingData.settle()
    }

    /**
     * Drains started services until one targets the session service. generateSequence ends at the
     * first null, intents for other services read on the way are consumed, and first() throws if
     * none matches.
     */
    private fun nextSessionIntent(): Intent = generateSequence { shadowOf(app).nextStartedService }
        .first { it.component?.className == BluetoothDeviceHeartRateSessionService::class.java.name }
}
