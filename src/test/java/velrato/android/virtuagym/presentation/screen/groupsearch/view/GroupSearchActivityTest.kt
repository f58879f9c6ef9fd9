/*
 * Stores a coach of club 3, opens the group search from the compose-post screen's navigator as a
 * request for a result, and builds the search from that request's intent. For any group search
 * path, the mock server returns two groups of club 3. Both groups can post, but only the one with
 * is_member set is expected in the list. A tap on the first row must finish the search, and its
 * result, handed back to the compose screen, must set the post's recipient.
 */
package velrato.android.virtuagym.presentation.screen.groupsearch.view

import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.closeWindows

/** Picking the group to post in: the search lists the groups one may post in, and the tapped one becomes the post's group. */
@RunWith(RobolectricTestRunner::class)
class GroupSearchActivityTest {

    /**
     * Every other path gets "{}".
     */
    private val server = serverOn(80) { request ->
        MockResponse().setBody(if ("group/search" in request.path!!) """{"result":[
            {"id":52,"club_id":3,"name":"Yoga Friends","nr_members":5,"is_member":1,"can_post":1},
            {"id":53,"club_id":3,"name":"Closed Group","nr_members":5,"is_member":0,"can_post":1}]}""" else "{}")
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theTappedGroupBecomesTheGroupOfThePost() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        // Club 3 is stored as a string in a set, matching the groups' club_id.
        VelratoAppBase.prefs.setStringSet(UserDetails.KEY_CLUB_IDS, setOf("3"))
        val compose = Robolectric.buildActivity(ComposePostActivity::class.java).setup().get()
        // Started for a result, so the intent is read with nextStartedActivityForResult and reused
        // when handing the result back.
        compose.postNavigator.openGroupSearch(true, true)
        val request = shadowOf(compose).nextStartedActivityForResult
        val search = Robolectric.buildActivity(GroupSearchActivity::class.java, request.intent).setup().get()
        val texts = screenTextsUntil(search) { "Yoga Friends" in it }
        assertTrue(texts.toString(), "Yoga Friends" in texts && "Closed Group" !in texts)

        val list = search.findViewById<RecyclerView>(R.id.list)!!
        // Position 0 holds Yoga Friends, the only group listed.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Idling the main looper lets the work posted by the click run before isFinishing is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(search.isFinishing)
        // receiveResult hands the search's result code and intent to the compose screen against
        // the original request intent.
        shadowOf(compose).receiveResult(request.intent, shadowOf(search).resultCode, shadowOf(search).resultIntent)
        assertEquals(52, compose.viewModel.state.value.postRecipientId)
        assertEquals("Yoga Friends", compose.viewModel.state.value.postRecipientName)
        // Staff of the group's club 3, not of a club numbered like its 5 members
        assertTrue(compose.viewModel.state.value.isStaffMemberOfSelectedGroup)
    }
}
