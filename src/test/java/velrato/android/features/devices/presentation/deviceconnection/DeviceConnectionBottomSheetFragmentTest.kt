/*
 * Walks through the app the way a user would to connect a heart-rate monitor from a training's
 * details. It fakes Bluetooth LE support, an enabled adapter and the scan permissions, then stores
 * a logged-in user with one activity today. It opens the diary and the training details by handing
 * each started intent to Robolectric. The sheet's scan is fed a single fake result through the
 * shadow scanner's registered callback, and the outcome is read back from the presenter's device
 * list.
 */
package velrato.android.features.devices.presentation.deviceconnection

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.pm.PackageManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.devices.R
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.diary.detail.view.TrainingDetailsActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.DiaryActivity
import velrato.android.virtuagym.presentation.screen.diary.overview.view.list.DiaryDayActivitiesDelegateAdapter
import velrato.android.virtuagym.testdata.TrainingData

/**
 * On today's training details, the heart-rate box with no monitor paired opens the device connection sheet;
 * its scan lists the heart-rate monitor found, and picking it pairs it and closes the sheet.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceConnectionBottomSheetFragmentTest {

    @Test
    fun theHeartRateBoxOpensTheSheetWhoseScanPairsThePickedMonitor() {
        val app = RuntimeEnvironment.getApplication()
        // These are set before any screen is built, so the sheet's scan can later register its
        // callback on the shadow scanner.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        shadowOf(adapter).setEnabled(true)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_ADVERTISE)
        TrainingData.logIn()
        TrainingSettingsDisplayDensityInteractor().saveDisplayDensity(DisplayDensity.DEFAULT)
        TrainingData.storeDefinition(5L, "Bench press")
        // Noon today keeps the activity on the same day the diary is opened for.
        val noon = Timestamp.now().withTime(12, 0, 0)
        TrainingData.storeActivity(TrainingData.activity(5L, noon))

        // The diary's activities row of today opens the training details.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // On the shadow host the start is only recorded, and the diary is built from that recorded
        // intent, so it gets the extras the navigator put in.
        Navigator().apply { activity = host }.openDiary(noon)
        val diary = Robolectric.buildActivity(DiaryActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        TrainingData.settle()
        // single() fails the test unless exactly one activities row is on screen; clicking it
        // starts the training details.
        val days = diary.binding.diaryRecyclerView
        (0 until days.childCount).map { days.getChildViewHolder(days.getChildAt(it)) }
            .filterIsInstance<DiaryDayActivitiesDelegateAdapter.ViewHolder>().single().binding.c.performClick()
        val details = Robolectric.buildActivity(TrainingDetailsActivity::class.java, shadowOf(diary).nextStartedActivity)
            .setup().get()
        TrainingData.settle()

        val box = details.binding.heartRateBox
        // With no monitor paired, clicking the heart-rate card opens the connection sheet.
        box.requireViewById<View>(velrato.android.features.heartrate.R.id.card_content).performClick()
        TrainingData.settle()

        val sheet = details.supportFragmentManager.fragments.filterIsInstance<DeviceConnectionBottomSheetFragment>().single()
        val dialog = sheet.dialog!!
        assertTrue(dialog.isShowing)

        // Scanning finds a Polar heart-rate monitor that advertises the heart rate service; picking it pairs it.
        dialog.requireViewById<View>(R.id.connection_secondary_button).performClick()
        TrainingData.settle()
        val monitor = adapter.getRemoteDevice("AA:BB:CC:DD:EE:09")
        shadowOf(monitor).setName("Polar H10")
        // ScanRecord.parseFromBytes is hidden from the public SDK, so it is reached by reflection;
        // the bytes are the advertisement this record carries.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java)
            .invoke(null, byteArrayOf(3, 0x03, 0x0D, 0x18)) as ScanRecord
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.single().onScanResult(1, ScanResult(monitor, record, -60, 0L))
        TrainingData.settle()
        val list = dialog.requireViewById<RecyclerView>(R.id.connection_scanning_list)
        // The dialog's RecyclerView creates no children until it is measured and laid out, so
        // without this childCount would be 0.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals(1, list.childCount)
        list.getChildAt(0).performClick()
        TrainingData.settle()
        // Pairing is checked through the interactor: exactly one PolarDevice must exist, and it
        // must hold the scanned address.
        val polar = details.presenter.bluetoothDeviceHeartRateInteractor.getDevices().filterIsInstance<PolarDevice>().single()
        assertEquals("AA:BB:CC:DD:EE:09", polar.getMacAddress())
        assertFalse(dialog.isShowing)
    }
}
