/*
 * Stores the user id and the Onyx address, lets the Navigator start the settings from a plain host
 * activity, and builds the screen from that intent. It checks the shown name and description. It
 * then inspects the intent that "measure now" starts, without building the measure screen, so no
 * Bluetooth is involved.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.app.Activity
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
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view.NeoHealthOnyxMeasureActivity
import velrato.virtuagym.client.android.R

/** A paired Onyx scale's settings, opened as the Navigator picks them, show the scale; "measure now" opens the weighing. */
@RunWith(RobolectricTestRunner::class)
class NeoHealthOnyxSettingsActivityTest {

    @Test
    fun thePairedOnyxShowsItsSettingsAndStartsAMeasurement() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // The address sits under the Onyx key, which is the key the Navigator and the screen work
        // with for this model.
        VelratoAppBase.prefs.setString("device.neo_health_onyx.mac_address", "AA:BB:CC:DD:EE:05")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openBluetoothDeviceSettings(NeoHealthOnyx())
        val settings = Robolectric.buildActivity(NeoHealthOnyxSettingsActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().get()

        // The name is compared with the string resource, while the description is compared with
        // fixed English text, which follows the test's default locale.
        assertEquals(settings.getString(R.string.neo_health_onyx_name), settings.requireViewById<TextView>(R.id.device_name).text.toString())
        assertEquals("Weight tracker", settings.requireViewById<TextView>(R.id.device_description).text.toString())

        settings.requireViewById<android.view.View>(R.id.device_measure_now).performClick()
        val measure = shadowOf(settings).nextStartedActivity
        assertEquals(NeoHealthOnyxMeasureActivity::class.java.name, measure.component?.className)
        // The measure screen's intent must carry the user info under this key as a serializable
        // extra.
        assertNotNull(measure.getSerializableExtra("extra_measurement_user_info"))
    }
}
