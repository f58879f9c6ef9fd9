/*
 * Opens the connection overview filtered to scales and starts connecting the NeoHealthOnyx entry,
 * which shows a BLEDeviceScannerDialog. A fake scan result is pushed into the shadow scanner's
 * only callback, and the first list row is built and clicked. Pairing is then read from the same
 * device object that the overview's list item holds. A second test shows the location prompt on
 * its own and checks its text and button.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.widget.dialog.location.RequestLocationEnabledDialog
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem

/** Connecting a scale from the overview scans with the BLE scanner dialog; the picked device is paired. */
@RunWith(RobolectricTestRunner::class)
class BLEDeviceScannerDialogTest {

    @Test
    fun theScannerListsTheFoundScaleAndPairsTheOnePicked() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val app = RuntimeEnvironment.getApplication()
        // Bluetooth LE, an enabled adapter and the two scan permissions are faked before the
        // overview opens.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.startActivityWithTransition(
            ConnectionOverviewActivity.createIntent(host, ConnectionListFilterItem.ConnectionFilter.SCALES), null)
        // The overview is built from the intent the navigator started, so it carries the SCALES
        // filter.
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // Idling the main looper runs the posted work, so the list items exist before they are
        // searched and the dialog exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val onyx = overview.adapter.items.filterIsInstance<BluetoothDeviceConnectionListItem>().single { it.device is NeoHealthOnyx }
        overview.adapter.deviceItemListener.onConnectClick(onyx)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog() as BLEDeviceScannerDialog
        assertTrue(dialog.isShowing)
        // A scale nearby answers the scan.
        val scale = adapter.getRemoteDevice("AA:BB:CC:DD:EE:07")
        shadowOf(scale).setName("Onyx 2")
        // The scan record is null, so the name the row shows can only come from the name set on
        // the shadow device.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(scale, null, -60, 0L))
        shadowOf(Looper.getMainLooper()).idle()

        val list = dialog.binding.deviceList as ListView
        // getView builds the first row directly, so the ListView needs no layout pass.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Onyx 2", row.requireViewById<TextView>(velrato.android.features.devices.R.id.name).text.toString())
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The MAC lands on the device object held by the overview's list item, so the pick paired
        // that very device.
        assertEquals("AA:BB:CC:DD:EE:07", (onyx.device as NeoHealthOnyx).getMacAddress())
    }

    /** With location off (below Android 12) the scanner asks for it; this SDK never does, so the prompt is shown directly. */
    @Test
    fun theLocationPromptExplainsWhyAndOffersToTurnLocationOn() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The prompt is built on a plain activity and shown directly, with no scan involved.
        val prompt = RequestLocationEnabledDialog(host).apply { show() }

        assertEquals("Location must be on to find Bluetooth devices.",
            prompt.requireViewById<TextView>(velrato.android.features.common.R.id.text).text.toString())
        assertEquals("Turn on location", prompt.positiveButton.text.toString())
        // Dismissed so that no window stays open after the test.
        prompt.dismiss()
    }
}
