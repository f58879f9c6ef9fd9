/*
 * Robolectric test of the client address editor. It stores one client with a city and marks it
 * selected, then opens the editor and waits for the form to show that city. It changes the city,
 * saves through the menu and waits for the activity to finish. Finally it reads the selected
 * client back from the store through a new repository, so the check covers what was persisted, not
 * what the activity holds.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.edit.view

import android.content.Intent
import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class EditClientAddressActivityTest {

    @Test
    fun anEditedAddressIsStoredOnTheSelectedClient() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        val client = CoachClient(remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee", city = "Utrecht")
        // The mapper is assigned by hand before `replace`; the repository read at the end is given
        // a `CoachClientMapper` the same way.
        val dataMapper = CoachClientDataMapper().apply { mapper = CoachClientMapper() }
        runBlocking { dataMapper.replace(listOf(client)) }
        dataMapper.saveSelectedCoachClient(client)

        // As the client's account tab opens it.
        val activity = Robolectric.buildActivity(EditClientAddressActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), EditClientAddressActivity::class.java)).setup().get()
        val form = activity.getAddressForm()
        // The form is filled after `setup()` returns, so the stored city "Utrecht" is polled for
        // before it is asserted.
        awaitUntil { form.getCity() == "Utrecht" }
        assertEquals("Utrecht", form.getCity())

        form.setCity("Leiden")
        // `clickMenuItem` dispatches the save item to the activity as a tap on it would.
        shadowOf(activity).clickMenuItem(R.id.menu_save)
        awaitUntil { activity.isFinishing }
        assertTrue(activity.isFinishing)
        // A new repository instance reads the selected client from the store, independent of the
        // activity's state.
        val stored = runBlocking { CoachClientRepository().apply { mapper = CoachClientMapper() }.findSelectedAsync() }
        assertEquals("Leiden", stored.city)
    }

    /**
     * Up to 5 s of 20 ms sleeps, each followed by draining the main looper. It returns silently on
     * timeout.
     */
    private fun awaitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
