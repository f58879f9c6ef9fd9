package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view.NeoHealthOnyxMeasureActivity
import velrato.virtuagym.client.android.R

/** Job 94: the Onyx scale's settings show the scale; with a paired scale, "Measure now" opens the weighing (job 95). */
@RunWith(RobolectricTestRunner::class)
class NeoHealthOnyxSettingsActivityTest {

    @Test
    fun aPairedOnyxShowsItsSettingsAndMeasureNowOpensTheWeighing() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setString("device.neo_health_onyx.mac_address", "AA:BB:CC:DD:EE:FF")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openOpenBluetoothDeviceSettingsOnyx()
        val settings = Robolectric.buildActivity(NeoHealthOnyxSettingsActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()
        assertEquals("Neo Health Onyx", settings.requireViewById<TextView>(R.id.device_name).text.toString())

        settings.requireViewById<View>(R.id.device_measure_now).performClick()
        val next = shadowOf(settings).nextStartedActivity
        assertEquals(NeoHealthOnyxMeasureActivity::class.java.name, next.component?.className)
        assertNotNull(next.extras!!.get("extra_measurement_user_info"))
    }
}
