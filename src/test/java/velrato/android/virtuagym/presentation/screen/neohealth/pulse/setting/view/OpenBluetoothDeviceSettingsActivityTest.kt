/*
 * Lets the Navigator pick the settings screen for a Polar device, checks that the device model
 * extra on the intent is POLAR_DEVICES, and builds the open Bluetooth settings screen from that
 * intent. The texts on the screen are gathered with a recursive walk over the view tree. They must
 * include the fixed description and the maximum heart rate that the screen's own presenter holds.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.virtuagym.presentation.navigation.Navigator

/** A Polar strap's settings, opened as the Navigator picks them for the device, show the strap and the user's maximum heart rate. */
@RunWith(RobolectricTestRunner::class)
class OpenBluetoothDeviceSettingsActivityTest {

    @Test
    fun aPolarStrapOpensTheOpenBluetoothSettingsWithItsDetails() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openBluetoothDeviceSettings(PolarDevice())
        val intent = shadowOf(host).nextStartedActivity
        // A Polar device is routed with the POLAR_DEVICES model, which is what the settings screen
        // gets as its extra.
        assertEquals(BluetoothDevice.Model.POLAR_DEVICES, intent.getSerializableExtra("device_model"))

        val settings = Robolectric.buildActivity(OpenBluetoothDeviceSettingsActivity::class.java, intent).setup().get()
        // Collects the screen's text from the decor view down, in view order.
        val texts = texts(settings.window.decorView)
        println("Polar settings: $texts")
        // The fixed English description is matched against the whole text of a view, not part of
        // it.
        assertTrue(texts.contains("Any heart rate monitor with Bluetooth Smart"))
        // The expected value is read from the presenter's own user details, so the check holds
        // whatever heart rate they hold.
        assertTrue(texts.contains(settings.presenter.userDetails.maxHeartRate.toString()))
    }

    /**
     * Walks depth first in child order: each TextView (a Button or EditText counts too) gives its
     * text, each group gives its children's texts, and any other view gives nothing; an empty
     * layout gives an empty list.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
