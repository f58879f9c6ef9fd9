package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view.OpenBluetoothDeviceSettingsActivity

/** Job 85 (and 98 from it): the connections overview lists the heart-rate devices; a device's settings open its screen. */
@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewActivityTest {

    @Before
    fun login() = VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)

    @Test
    fun theOverviewListsHeartRateDevicesAndOpensAPulseSettingsScreen() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openConnectionOverview()
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        waitFor { overview.requireViewById<View>(velrato.virtuagym.client.android.R.id.connections_progress_bar).visibility == View.GONE }

        val devices = overview.adapter.items.filterIsInstance<BluetoothDeviceConnectionListItem>()
        println("devices: " + devices.map { it.device.javaClass.simpleName })
        val pulse = devices.first { it.device is NeoHealthPulse }
        overview.adapter.deviceItemListener.onSettingsClick(pulse)

        val next = shadowOf(overview).nextStartedActivity
        assertEquals(OpenBluetoothDeviceSettingsActivity::class.java.name, next.component?.className)
        assertEquals(BluetoothDevice.Model.PULSE, next.getSerializableExtra("device_model"))
        val settings = Robolectric.buildActivity(OpenBluetoothDeviceSettingsActivity::class.java, next).setup().get()
        assertTrue(texts(settings.window.decorView).contains("Neo Health Pulse"))
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
