/*
 * Robolectric tests that open the connections overview the way the app does. Navigator starts it
 * from a bare host activity, and the intent that host records is used to build a real
 * ConnectionOverviewActivity. The tests then inspect the adapter's items and the rows the
 * RecyclerView draws. The shared setup logs a user in and stores a paired band's MAC address in
 * the app preferences, and the screen lists that address as a paired device. The Polar test swaps
 * that key for a Polar one before launching. The main looper is idled after setup and before any
 * item is read.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.app.Activity
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import android.content.pm.PackageManager
import org.junit.Test
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.virtuagym.client.android.R
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view.NeoHealthGoSettingsActivity

/** The connections overview lists the paired heart-rate devices; a device's settings open its screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewActivityTest {

    @Before
    fun setUp() {
        // Stores user id 7 under UserDetails.KEY_USER_ID, so the screen runs for a logged-in
        // member.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // A paired Go band on a phone with Bluetooth LE.
        VelratoAppBase.prefs.setString("device.neo_health_go.mac_address", "AA:BB:CC:DD:EE:02")
        // The shadow package manager is told to report Bluetooth LE as a system feature.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
    }

    @Test
    fun theOverviewListsThePairedBandAndOpensItsSettings() {
        // The plain Activity only gives Navigator a context to start from. Its shadow records the
        // started intent instead of launching it.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openConnectionOverview()
        // Building the screen from the recorded intent gives it the extras Navigator set, so the
        // test enters the screen the same way the app does.
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        // The devices show at once; the partner accounts are asked from the server meanwhile.
        shadowOf(Looper.getMainLooper()).idle()

        // Only Bluetooth device items are kept; items of any other type in the adapter are
        // filtered out.
        val devices = overview.adapter.items.filterIsInstance<BluetoothDeviceConnectionListItem>()
        // Comparing a list of classes checks that exactly one device is listed and that it is the
        // Go band stored in setUp.
        assertEquals(listOf(NeoHealthGo::class.java), devices.map { it.device.javaClass })
        // Calls the adapter's listener directly instead of clicking a view. single() fails if
        // there is not exactly one device.
        overview.adapter.deviceItemListener.onSettingsClick(devices.single())

        // The overview's shadow holds the settings intent it started, without launching it.
        val next = shadowOf(overview).nextStartedActivity
        assertEquals(NeoHealthGoSettingsActivity::class.java.name, next.component?.className)
    }

    @Test
    fun aPairedPolarStrapIsListedWithItsIcon() {
        // setUp stored the Go band. Removing that key leaves the Polar key as the only paired
        // device.
        VelratoAppBase.prefs.remove("device.neo_health_go.mac_address")
        VelratoAppBase.prefs.setString("device.polar_heartrate_trackers.mac_address", "AA:BB:CC:DD:EE:09")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openConnectionOverview()
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(PolarDevice::class.java),
            overview.adapter.items.filterIsInstance<BluetoothDeviceConnectionListItem>().map { it.device.javaClass })
        val list = overview.requireViewById<RecyclerView>(R.id.connections_recycler_view)
        // An explicit measure and layout make the RecyclerView create its child rows, which are
        // read next. The 3000 px height leaves room for the rows.
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .single { it.findViewById<TextView>(R.id.connections_item_title)?.text == "Polar" }
        val icon = row.requireViewById<ImageView>(R.id.connections_item_icon).drawable
        // The drawable's shadow remembers the resource it was created from, so the icon is
        // compared with the Polar drawable of the devices module.
        assertEquals(velrato.android.features.devices.R.drawable.ic_polar_icon, shadowOf(icon).createdFromResId)
    }
}
