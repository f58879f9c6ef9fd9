/*
 * Wires HealthConnectActivityInteractor by hand around one VgHealthConnectClient on the
 * Robolectric application and one HealthConnect, both shared with its permission interactor. It
 * then checks updateActivities in two cases. With the link off, it returns false and the link
 * stays off. With the link on but Health Connect unavailable, it returns false, turns the link
 * off, empties the stored exercise token and asks for no extra data types.
 */
package velrato.android.features.connections.domain.model.healthconnect

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.features.devices.domain.model.DevicesTestApp

/**
 * The Health Connect import only runs while the link is on and some permission is granted; on a
 * device without Health Connect the link is switched off again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = DevicesTestApp::class)
class HealthConnectActivityInteractorTest {

    private val healthConnect = HealthConnect()

    /**
     * The same client and HealthConnect go into both interactors, so the import and the permission
     * check see one link state.
     */
    private val interactor = HealthConnectActivityInteractor().also { interactor ->
        val client = VgHealthConnectClient().apply { applicationContext = RuntimeEnvironment.getApplication() }
        interactor.vgHealthConnectClient = client
        interactor.healthConnect = healthConnect
        interactor.healthConnectPermissionInteractor = HealthConnectPermissionInteractor().apply {
            vgHealthConnectClient = client
            healthConnect = this@HealthConnectActivityInteractorTest.healthConnect
        }
    }

    @Test
    fun aLinkThatIsOffImportsNothingAndStaysOff() = runBlocking {
        // Called on the class, not the instance, as an automatic rather than manual switch-off.
        HealthConnect.disableConnection(isDisabledManually = false)

        assertFalse(interactor.updateActivities(0L))
        assertFalse(healthConnect.isConnectionEnabled())
    }

    @Test
    fun withoutHealthConnectTheLinkIsSwitchedOffAndItsChangeTokensForgotten() = runBlocking {
        healthConnect.enableConnection()
        // A stored token that switching the link off must empty.
        VelratoAppBase.prefs.putString("health_connect.exercise_changes_token", "exercise-token")

        assertFalse(interactor.updateActivities(0L))
        assertFalse(healthConnect.isConnectionEnabled())
        // The "?" default tells an emptied token apart from a removed key.
        assertEquals("", VelratoAppBase.prefs.getString("health_connect.exercise_changes_token", "?"))
        // Without the exercise permission no totals are asked for.
        assertTrue(interactor.getExtraDataTypesToAggregate().isEmpty())
    }
}
