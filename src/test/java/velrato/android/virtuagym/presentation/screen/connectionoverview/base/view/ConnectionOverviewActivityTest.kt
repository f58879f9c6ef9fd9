package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.app.Activity
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.RuntimeEnvironment
import android.content.pm.PackageManager
import org.junit.Test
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

/** Job 85: the connections overview lists the paired heart-rate devices; a device's settings open its screen (job 97). */
@RunWith(RobolectricTestRunner::class)
class ConnectionOverviewActivityTest {

    private val server = MockWebServer()

    @Before
    fun setUp() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // A paired Go band on a phone with Bluetooth LE.
        VelratoAppBase.prefs.setString("device.neo_health_go.mac_address", "AA:BB:CC:DD:EE:02")
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        server.enqueue(MockResponse().setBody("{\"result\": []}"))
        server.start(80)
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theOverviewListsThePairedBandAndOpensItsSettings() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openConnectionOverview()
        val overview = Robolectric.buildActivity(ConnectionOverviewActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        waitFor { overview.requireViewById<View>(velrato.virtuagym.client.android.R.id.connections_progress_bar).visibility == View.GONE }

        val devices = overview.adapter.items.filterIsInstance<BluetoothDeviceConnectionListItem>()
        assertEquals("/api/v1/user/current/connection", server.takeRequest().path)
        assertEquals(listOf(NeoHealthGo::class.java), devices.map { it.device.javaClass })
        overview.adapter.deviceItemListener.onSettingsClick(devices.single())

        val next = shadowOf(overview).nextStartedActivity
        assertEquals(NeoHealthGoSettingsActivity::class.java.name, next.component?.className)
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
