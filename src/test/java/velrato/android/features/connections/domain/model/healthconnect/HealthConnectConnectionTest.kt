/*
 * Walks HealthConnect's switch through the prefs. Enabling turns the link on and resets
 * permission_denied_amount to 0. A manual disable turns it off, empties both change tokens and
 * sets is_disabled_manually. Enabling again clears that flag.
 */
package velrato.android.features.connections.domain.model.healthconnect

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.model.DevicesTestApp

/** Turning the Health Connect link off forgets where the sync stood; turning it on starts afresh. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DevicesTestApp::class)
class HealthConnectConnectionTest {

    @Test
    fun disablingForgetsTheChangeTokensAndEnablingClearsTheManualFlag() {
        val prefs = VelratoAppBase.prefs
        val healthConnect = HealthConnect()
        prefs.putString("health_connect.exercise_changes_token", "exercise-token")
        prefs.putString("health_connect.steps_changes_token", "steps-token")
        // The value comes first, then the key: three earlier denials that enabling must reset.
        prefs.putInt(3, "health_connect.permission_denied_amount")
        healthConnect.enableConnection()
        assertTrue(healthConnect.isConnectionEnabled())
        // The -1 default tells a stored 0 apart from a missing key.
        assertEquals(0, prefs.getInt("health_connect.permission_denied_amount", -1))

        // Called on the class, not the instance; the instance still sees the change.
        HealthConnect.disableConnection(isDisabledManually = true)
        assertFalse(healthConnect.isConnectionEnabled())
        assertEquals("", prefs.getString("health_connect.exercise_changes_token", "?"))
        assertEquals("", prefs.getString("health_connect.steps_changes_token", "?"))
        assertTrue(prefs.getBoolean("health_connect.is_disabled_manually", false))

        healthConnect.enableConnection()
        // The default is true, so only a stored false passes.
        assertFalse(prefs.getBoolean("health_connect.is_disabled_manually", true))
    }
}
