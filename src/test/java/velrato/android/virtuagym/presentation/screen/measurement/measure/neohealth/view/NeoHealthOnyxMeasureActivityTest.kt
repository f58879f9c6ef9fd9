/*
 * Drives the whole weighing flow through real activities for each scale model, passing each
 * started intent on by hand: a plain host activity, then the settings screen, then the measure
 * screen, then the result screen. Before any screen opens, it logs in, stores the paired address
 * under that model's key, seeds a "weight" metric definition, grants the Bluetooth permissions and
 * turns the shadow adapter on. The scale itself is played by hand on the one GATT the measure
 * screen opened: the test adds the service, fires the connection, checks the bytes written back,
 * and then pushes a notification through the GATT callback. The check ends at the repository, so
 * it covers the path from the packet to the stored metric.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxController
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.db.bodymetricdefinition.BodyMetricDefinitionDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricMapper
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view.BodyScanMeasurementActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view.NeoHealthOnyxSettingsActivity
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.testdata.TrainingData
import velrato.virtuagym.client.android.R

/**
 * "measure now" in a paired Onyx or Onyx SE scale's settings weighs on the scale (Robolectric's
 * Bluetooth shadow): it is sent the user's profile, its notified measurement shows on the result, and Save stores it.
 */
@RunWith(RobolectricTestRunner::class)
class NeoHealthOnyxMeasureActivityTest {

    /**
     * The Robolectric application, whose Bluetooth service and permission shadow every step of a
     * test uses.
     */
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun close() = closeWindows()

    /**
     * The Onyx and the SE run the same flow and differ only in the device object and the
     * preference key that holds its address.
     */
    @Test
    fun theOnyxWeighsAndSaveStoresTheWeight() = weighOn(NeoHealthOnyx(), "device.neo_health_onyx.mac_address")

    @Test
    fun theOnyxSeWeighsAndSaveStoresTheWeight() = weighOn(NeoHealthOnyxSe(), "device.neo_health_onyx_se.mac_address")

    /**
     * The scale decides which settings screen the Navigator starts, and addressKey is where that
     * model's address is read from, so both must belong to the same model or no GATT is opened for
     * the address.
     */
    private fun weighOn(scale: BluetoothDevice, addressKey: String) {
        // The saved weight is looked up below for TrainingData.USER, so a user is logged in before
        // anything runs.
        TrainingData.logIn()
        // This exact address string is used again to find the remote device and to fire the
        // connection, so all three uses must match.
        VelratoAppBase.prefs.setString(addressKey, "AA:BB:CC:DD:EE:05")
        // Seeds the "weight" definition in kg, under the same key that the final repository query
        // asks for.
        runBlocking { BodyMetricDefinitionDataMapper().insertDefinitions(listOf(BodyMetricDefinition("weight", "Weight", BodyMetricDefinition.Unit("kg")))) }
        // The connect and scan permissions are granted through the shadow before any screen
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // The adapter is on before the measure screen is built, so that screen meets Bluetooth
        // already enabled.
        shadowOf(adapter).setEnabled(true)

        // The scale's settings, as the Navigator opens them, and "measure now".
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The Navigator starts the settings through the host, and the next line takes that intent
        // from the host's shadow, so the settings open with the extras the app itself would pass.
        Navigator().apply { activity = host }.openBluetoothDeviceSettings(scale)
        // nextStartedActivity removes the intent it returns, so each hop reads its intent only
        // once.
        val settings = Robolectric.buildActivity(NeoHealthOnyxSettingsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // "Measure now" starts the measure screen through the settings activity, whose shadow
        // hands over that intent on the next line.
        settings.requireViewById<View>(R.id.device_measure_now).performClick()
        val measure = Robolectric.buildActivity(NeoHealthOnyxMeasureActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        // Called after the measure screen is set up, so the work it started has run before its
        // GATT is looked up.
        TrainingData.settle()

        // The scale connects, offers its service and is sent the profile.
        val gatt = shadowOf(adapter.getRemoteDevice("AA:BB:CC:DD:EE:05")).bluetoothGatts.single()
        // The characteristic uses the service UUID as its own UUID and can both notify and be
        // written, because the flow writes the profile to it and receives the measurement through
        // it.
        val characteristic = BluetoothGattCharacteristic(NeoHealthOnyxController.SERVICE_UUID,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE, 0)
        // addDiscoverableService only registers the service, which the screen then finds when it
        // runs service discovery after connecting.
        shadowOf(gatt).addDiscoverableService(BluetoothGattService(NeoHealthOnyxController.SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(characteristic) })
        // Firing the connection makes the screen discover the service and write the profile; only
        // after that does the shadow hold written bytes to check.
        shadowOf(gatt).notifyConnection("AA:BB:CC:DD:EE:05")
        // Only the first byte of the latest write is checked, not the rest of the profile.
        assertEquals(0x10.toByte(), shadowOf(gatt).latestWrittenBytes[0])

        // Once the user stepped off, it notifies 70.40 kg, 22.5 % fat, 4.0 % bone, 41.0 % muscle, visceral 7.0, 55.0 % water, 2100 kcal.
        val packet = byteArrayOf(0x20, 0x1B, 0x80.toByte(), 0x00, 0xE1.toByte(), 0x00, 0x28, 0x01, 0x9A.toByte(), 0x00, 0x46, 0x02, 0x26, 0x08, 0x34)
        // The deprecated setter also stores the packet on the characteristic, so code that reads
        // the value from the characteristic sees the same bytes as the callback argument.
        @Suppress("DEPRECATION")
        characteristic.value = packet
        // The three-argument callback is called directly and passes the value itself.
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, packet)
        TrainingData.settle()

        // The measure screen finishes once it has started the result.
        assertTrue(measure.isFinishing)
        // The result is built from the intent the measure screen started, so the measurement
        // reaches it only through that intent's extras.
        val result = Robolectric.buildActivity(BodyScanMeasurementActivity::class.java, shadowOf(measure).nextStartedActivity).setup().get()
        // screenTextsUntil is given a predicate that waits for the text, and the outer assertion
        // then checks that it showed up; the weight is shown with one decimal, as "70.4 kg".
        assertTrue(screenTextsUntil(result) { "70.4 kg" in it }.contains("70.4 kg"))
        result.requireViewById<View>(R.id.body_scan_save_button).performClick()
        // The repository is wired by hand, with its mapper set directly.
        val repository = BodyMetricRepository().apply { bodyMetricMapper = BodyMetricMapper() }
        // Finishing the result screen is taken as the sign that the save is done, so the query
        // below runs only after it.
        screenTextsUntil(result) { result.isFinishing }
        // Since 0L takes in every stored weight, the list must hold exactly one value: a second
        // save or none fails.
        assertEquals(listOf(70.4f), runBlocking { repository.findBodyMetricsSince(TrainingData.USER, 0L, "weight") }.map { it.value })
    }
}
