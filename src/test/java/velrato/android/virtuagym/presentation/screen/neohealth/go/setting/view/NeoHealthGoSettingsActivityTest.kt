/*
 * Both tests store the user id and the paired address in preferences, let the Navigator start the
 * settings from a plain host activity, and build the screen from that intent. The first test
 * builds the screen twice from the same intent, before and after a weight is stored, so each build
 * sees the profile as it is at that moment. The second test destroys the screen before a
 * queue-empty event is posted on the service bus. It then drains the main looper and expects that
 * no activity was started.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R

/** The paired Go band's settings show its daily target; syncing waits for target, height and weight. */
@RunWith(RobolectricTestRunner::class)
class NeoHealthGoSettingsActivityTest {

    @Test
    fun aPairedBandCanSyncOnlyOnceTheProfileHasHeightAndWeight() {
        // The value comes first and the key second in setInt.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setString("device.neo_health_go.mac_address", "AA:BB:CC:DD:EE:01")
        // The target is stored as a plain int and shown unformatted, as "8000".
        VelratoAppBase.prefs.saveInt(8000, "device.neo_health_go.daily_target")
        // Height is set but weight is not, so the first screen sees a profile without weight.
        UserDetails.setHeight(180f)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openBluetoothDeviceSettings(NeoHealthGo())
        val intent = shadowOf(host).nextStartedActivity
        val withoutWeight = Robolectric.buildActivity(NeoHealthGoSettingsActivity::class.java, intent).setup().get()
        // The settings are shown even while syncing is not possible yet.
        assertEquals(View.VISIBLE, withoutWeight.requireViewById<View>(R.id.settings_container).visibility)
        assertEquals("8000", withoutWeight.requireViewById<TextView>(R.id.daily_target_value_view).text.toString())
        // The sync button is off because the weight is missing.
        assertFalse(withoutWeight.requireViewById<View>(R.id.sync_button).isEnabled)

        UserDetails.setWeight(Weight(80f, WeightUnit.KG))
        // The same intent is reused; only the stored weight differs from the first build.
        val ready = Robolectric.buildActivity(NeoHealthGoSettingsActivity::class.java, intent).setup().get()
        assertTrue(ready.requireViewById<View>(R.id.sync_button).isEnabled)
    }

    @Test
    fun aClosedSettingsScreenNoLongerOpensTheStepsTrackerWhenASyncEnds() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setString("device.neo_health_go.mac_address", "AA:BB:CC:DD:EE:01")

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = host }.openBluetoothDeviceSettings(NeoHealthGo())
        // The screen goes through its full teardown before the event is posted.
        val closed = Robolectric.buildActivity(NeoHealthGoSettingsActivity::class.java, shadowOf(host).nextStartedActivity)
            .setup().pause().stop().destroy().get()

        NeoHealthGoServiceBus().postPacketQueueEmpty()
        // Draining the main looper runs any posted reaction, so an activity it would start is
        // recorded before the check.
        shadowOf(closed.mainLooper).idle()
        // Null means the destroyed screen started nothing after the event.
        assertNull(shadowOf(closed).nextStartedActivity)
    }
}
