/*
 * Robolectric test of the client picker. It stores two clients of club 42: one with an account
 * (user id 70) and one pending with no user id. It opens the picker through a `StartActivity`'s
 * navigator and builds it from the intent that navigator started. It then polls until items appear
 * and checks that only the client with an account is listed.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.select.view

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.model.client.CoachClientMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity

@RunWith(RobolectricTestRunner::class)
class SelectCoachClientActivityTest {

    @Test
    fun onlyClientsWithAnAccountCanBePickedToActFor() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        // Both clients share the primary club 42, so the pending one can only be left out for
        // having no account, not for belonging to another club.
        VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
        runBlocking {
            CoachClientDataMapper().apply { mapper = CoachClientMapper() }.replace(listOf(
                CoachClient(remoteId = 11, clubId = 42, userId = 70, firstName = "Ann", lastName = "Lee"),
                CoachClient(remoteId = 12, clubId = 42, userId = null, firstName = "Bob", lastName = "Invited", isPending = true)))
        }

        // As the activity browser's "assign to client" opens it.
        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        caller.navigator.openSelectCoachClient()
        // Built from the recorded intent, so the picker gets the extras that real navigation
        // passes.
        val select = Robolectric.buildActivity(SelectCoachClientActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val deadline = System.currentTimeMillis() + 5000
        // Items load after `setup()` returns. The loop polls for up to 5 s, sleeping 20 ms and
        // draining the main looper each round.
        while (select.getClientItems().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // The display name is expected to join first and last name as "Ann Lee".
        assertEquals(listOf("Ann Lee"), select.getClientItems().map { it.coachClient.displayName })
    }
}
