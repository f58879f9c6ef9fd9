/*
 * Opens the coach detail screen as the coach finder does, through a StartActivity navigator call
 * with a coach profile, and checks its cards. One test waits for the coach's name and role to
 * appear. Another seeds the user as member 5 of club 3, taps connect, confirms and expects a PUT
 * to that member's coaches path. The third tells the screen of connected coaches while the profile
 * is still loading and checks the connect card's other-coach message. openCora builds the screen
 * and click taps by text.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import velrato.android.coaching.domain.model.coachprofile.CoachProfile
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.clubmember.ClubMemberDataMapper
import velrato.android.common.domain.model.club.member.ClubMember
import velrato.android.common.domain.model.gender.Gender
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.coachfinder.coachdetail.presenter.CoachDetailsBus
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.views
import velrato.virtuagym.client.android.R

@RunWith(RobolectricTestRunner::class)
class CoachDetailActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun aCoachOpenedFromTheFinderShowsTheirProfile() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // The coach's own member id, 5, is passed as connected.
        val detail = openCora(arrayListOf(5L))

        // The page publishes the profile to its cards after a short delay.
        val texts = screenTextsUntil(detail) { "Cora Stone" in it }
        assertTrue(texts.toString(), texts.contains("Cora Stone"))
        assertTrue(texts.toString(), texts.contains("Yoga teacher"))
    }

    @Test
    fun aMemberWithoutACoachConfirmsAndConnectsWithTheCoach() {
        val requests = java.util.Collections.synchronizedList(mutableListOf<String>())
        // Records method and path for every request and answers each with an empty object.
        val server = serverOn(80) { requests.add("${it.method} ${it.path}"); MockResponse().setBody("{}") }
        try {
            // A member (5) of club 3, as the user sync stores the club memberships.
            VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
            VelratoAppBase.prefs.setLong(3L, UserDetails.KEY_PRIMARY_CLUB)
            // toBlocking().value() waits for the insert, so the membership row exists before the
            // screen is built.
            ClubMemberDataMapper().insertClubMembers(listOf(ClubMember(userId = 7, clubId = 3, memberId = 5))).toBlocking().value()
            // No connected coaches, so the screen offers to connect.
            val detail = openCora(arrayListOf())
            val connect = detail.getString(R.string.coach_details_connect_with_coach)
            // Waits until the connect label is on screen before tapping it.
            screenTextsUntil(detail) { connect in it }
            click(detail.window.decorView, connect)

            // The prompt asks to connect: OK reads "Yes", Cancel keeps its own label.
            val dialog = ShadowDialog.getLatestDialog()
            val ok = dialog.findViewById<TextView>(R.id.ok)!!
            assertEquals(listOf(detail.getString(R.string.generic_yes), detail.getString(android.R.string.cancel)),
                listOf(ok, dialog.findViewById<TextView>(R.id.cancel)!!).map { it.text.toString() })
            // Confirming is what sends the request.
            ok.performClick()
            val until = System.currentTimeMillis() + 20_000
            // Up to 20 seconds, draining the main looper between sleeps until a PUT is recorded.
            while (requests.none { it.startsWith("PUT") } && System.currentTimeMillis() < until) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            // Club 3 and member 5 come from the seeded membership; the last segment is the coach's
            // member id, also 5.
            assertTrue(requests.toString(), requests.any { it.startsWith("PUT") && it.endsWith("club/3/member/5/coaches/5") })
        } finally {
            server.shutdown()
        }
    }

    /** The member's coaches, told before the coach's profile has come, leave the connect card in its other-coach state. */
    @Test
    fun connectedCoachesBeforeTheProfileLeaveTheCardWaiting() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // With the profile to be loaded again and no server here, no profile comes.
        val detail = openCora(arrayListOf(), reload = true)
        shadowOf(Looper.getMainLooper()).idle()
        // Sent after the screen has idled and before any profile can come, since no server answers
        // here.
        CoachDetailsBus().onConnectedCoachesLoaded(arrayListOf(9L))
        shadowOf(Looper.getMainLooper()).idle()
        // Reads only the texts inside the connect card.
        val texts = views(detail.findViewById(R.id.connect_disconnect_card)!!).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(texts.toString(), detail.getString(R.string.coach_details_recommendation_message) in texts)
    }

    /** Coach Cora Stone (member 5 of club 5), as the coach finder opens her; [connectedCoachIds] are the member's coaches. */
    private fun openCora(connectedCoachIds: ArrayList<Long>, reload: Boolean = false): CoachDetailActivity {
        val coach = CoachProfile(50, 5, "Cora", "Stone", "Yoga teacher", null, Gender.FEMALE, "Ten years of yoga", null, null,
            null, null, null, false, emptyList(), emptyList())
        val caller = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // The navigator records the start on the caller; the finder's other arguments are passed
        // through unchanged.
        caller.navigator.openCoachDetail(coach, reload, null, connectedCoachIds)
        return Robolectric.buildActivity(CoachDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    /** Clicks the innermost clickable view that holds [text]. */
    private fun click(root: View, text: String) =
        views(root).last { it.hasOnClickListeners() && views(it).any { v -> v is TextView && v.text.toString() == text } }.performClick()
}
