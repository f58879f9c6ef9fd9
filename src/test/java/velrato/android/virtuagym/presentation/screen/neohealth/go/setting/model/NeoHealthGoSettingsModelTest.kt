/*
 * Builds the settings model by hand, so that the model, its interactor and the controller all hold
 * the same NeoHealthGo and the factory gets the application context. Each test calls
 * retrieveDeviceState with the shadow adapter on or off. It then checks two outputs: the service
 * started on the application's shadow, and what the bus's not-found observable sent to a
 * subscriber attached in setUp. The paired address comes from preferences that are cleared and
 * filled before each test.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model

import android.bluetooth.BluetoothManager
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.observers.TestSubscriber
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.devices.domain.model.DevicesTestApp
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoCommandFactory
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus

/** Syncing the Go band starts its sync service; a band that can't be reached is reported as not found. */
@RunWith(RobolectricTestRunner::class)
@Config(application = DevicesTestApp::class)
class NeoHealthGoSettingsModelTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The !! fails at once if no BluetoothManager exists, instead of later inside the model.
     */
    private val adapter = context.getSystemService(BluetoothManager::class.java)!!.adapter
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh subscriber and the
     * counts from other tests don't add up.
     */
    private val notFound = TestSubscriber<Void>()

    /**
     * The model is built anew for each call, with every part pointing at one band object, so
     * settings the model reads and settings the controller uses can't disagree.
     */
    private fun model(): NeoHealthGoSettingsModel {
        val go = NeoHealthGo().also { it.userDetails = UserDetails() }
        val controller = NeoHealthGoController().also {
            // The command factory needs the context, and the started service is recorded on it.
            it.neoHealthGoCommandFactory = NeoHealthGoCommandFactory().also { f -> f.context = context }
            it.neoHealthGo = go
        }
        return NeoHealthGoSettingsModel().also {
            it.neoHealthGo = go
            it.neoHealthGoInteractor = NeoHealthGoInteractor().also { i ->
                i.neoHealthGo = go
                i.neoHealthGoController = controller
            }
            it.bluetoothAdapter = adapter
            it.context = context
        }
    }

    /**
     * Runs before each test, so the cleared preferences, the address and the subscription are in
     * place before the model reads them.
     */
    @Before
    fun setUp() {
        // Cleared first so that preferences left by earlier tests don't change what the model
        // reads.
        VelratoAppBase.prefs.reset()
        VelratoAppBase.prefs.putString("device.neo_health_go.mac_address", "AA:BB:CC:DD:EE:FF")
        // Subscribed before retrieveDeviceState runs, so an emission during the call is caught.
        NeoHealthGoServiceBus.sNeoHealthGoDeviceNotFoundObservable.subscribe(notFound)
    }

    @Test
    fun syncStartsTheBandServiceForThePairedBandInSyncMode() {
        shadowOf(adapter).setEnabled(true)
        // runBlocking waits for the suspend call, so all its effects are in place before the
        // checks.
        runBlocking { model().retrieveDeviceState() }

        // nextStartedService removes the intent it returns; the cast holds because the context is
        // the Robolectric application.
        val intent = shadowOf(context as android.app.Application).nextStartedService
        assertEquals(NeoHealthGoController.SERVICE_CLASS_NAME, intent.component!!.className)
        assertEquals("AA:BB:CC:DD:EE:FF", intent.getStringExtra(NeoHealthGoController.EXTRA_MAC_ADDRESS))
        // The default is false, so a missing extra fails the check and doesn't pass quietly.
        assertTrue(intent.getBooleanExtra(NeoHealthGoController.EXTRA_SYNC_DATA, false))
        // The default is true, the opposite of the expected value, so this extra must be present
        // and set to false.
        assertFalse(intent.getBooleanExtra(NeoHealthGoController.EXTRA_FIRMWARE_UPDATE, true))
        // With the adapter on, the band must not also be reported as not found.
        notFound.assertNoValues()
    }

    @Test
    fun withBluetoothOffNothingStartsAndTheBandIsReportedNotFound() {
        shadowOf(adapter).setEnabled(false)
        runBlocking { model().retrieveDeviceState() }

        // Null means no service was started at all.
        assertNull(shadowOf(context as android.app.Application).nextStartedService)
        // Exactly one not-found event is expected, neither none nor a repeat.
        notFound.assertValueCount(1)
    }
}
