/*
 * Serves group 41 and six named members from a mock server, then opens the group page. It taps the
 * node showing "+7" and expects the member list screen to start and to show every name. The
 * server's when checks its branches in order and falls back to an empty object for any other path.
 */
package velrato.android.virtuagym.presentation.screen.group.membersearch.view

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
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.closeWindows

/** A tap on the group page's row of members opens the list of all its members. */
@RunWith(RobolectricTestRunner::class)
class GroupMembersActivityTest {

    private val names = listOf("Anna", "Bea", "Cas", "Dirk", "Eva", "Fien")
    /**
     * Gives ids 20 to 25, one per name in order, joined with commas into the body of a JSON array.
     */
    private val members = names.mapIndexed { i, name -> """{"id":${20 + i},"displayname":"$name"}""" }.joinToString(",")
    private val server = serverOn(80) { request ->
        val path = request.path!!
        MockResponse().setBody(when {
            "group/41/member" in path -> """{"result":[$members]}"""
            "group/41?" in path -> """{"result":{"id":41,"club_id":3,"name":"Runners","nr_members":12,"is_member":1}}"""
            else -> "{}"
        })
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theMembersRowOfAGroupOpensItsMemberList() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openGroupDetail(41)
        val group = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Waits until a "+7" text appears before looking for the node to click.
        screenTextsUntil(group) { "+7" in it }
        composeNodes(group).first { it.clickable() && it.shows("+7") }.click()
        val next = shadowOf(group).nextStartedActivity
        // Read right after the click, with no looper idling in between.
        assertEquals(GroupMembersActivity::class.java.name, next.component?.className)

        val list = Robolectric.buildActivity(GroupMembersActivity::class.java, next).setup().get()
        // The member list fetches on its own, so the test waits until all six names appear.
        val texts = screenTextsUntil(list) { it.containsAll(names) }
        assertTrue(texts.toString(), texts.containsAll(names))
    }
}
