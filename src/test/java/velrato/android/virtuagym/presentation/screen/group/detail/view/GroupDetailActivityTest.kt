/*
 * Drives the page of group 41 against a mock server that answers with the first map entry whose
 * key occurs in the request path. Because the map is a linkedMapOf, keys are tried in insertion
 * order. "group/41/message" and "group/41/member" come before the plain "group/41", which both of
 * those paths also contain. Each test stores user 7, injects a base activity, opens the group
 * through its navigator and builds GroupDetailActivity from the recorded intent. The unverified
 * flag makes the server refuse every non-GET request, which the like test relies on.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.openWindows
import velrato.android.virtuagym.presentation.screen.sendAgainSaysTheMailFailed
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.ComposeNodes

/** A group's page as the navigator opens it: the group and its posts come from the server and show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class GroupDetailActivityTest {

    /**
     * Mutable, so a test can add paging keys before the screen starts asking.
     */
    private val answers = linkedMapOf(
        "group/41/message" to """{"result":[{"id":55,"user_id":8,"user_displayname":"Anna","group_id":41,"message":"Sunday run at 9","timestamp":1700000000}]}""",
        "group/41/member" to """{"result":[{"id":8,"displayname":"Anna"}]}""",
        "group/41" to """{"result":{"id":41,"club_id":3,"name":"Runners","description":"We run together","nr_members":12,"is_member":1}}""")
    /** Whether the server refuses what is sent as from a user whose email is not verified. */
    private var unverified = false
    /**
     * The lambda reads answers and unverified on each request, so changes made in a test body
     * before the screen loads take effect.
     */
    private val server = serverOn(80) { request ->
        if (unverified && request.method != "GET") return@serverOn MockResponse().setStatus("HTTP/1.1 430 anna@example.org")
        // The first entry whose key occurs in the path wins. With no match, the body is "{}".
        MockResponse().setBody(answers.entries.firstOrNull { request.path!!.contains(it.key) }?.value ?: "{}")
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theGroupPageShowsTheGroupAndItsPosts() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openGroupDetail(41)
        val group = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        val wanted = listOf("Runners", "We run together", "Anna", "Sunday run at 9")
        val texts = screenTextsUntil(group) { it.containsAll(wanted) }
        assertTrue(texts.toString(), texts.containsAll(wanted))
    }

    @Test
    fun theNextPageOfPostsIsPageTwo() {
        // Page 1 is the post above; page 2 holds another and page 3 none.
        val page1 = answers.toList()
        // Clearing and re-adding puts the two page keys ahead of the original entries. A page-2
        // path also contains "group/41/message" and would otherwise get page 1's answer.
        answers.clear()
        // Holds one older post, so the screen must show both posts once page 2 is loaded.
        answers["prm_max=10&prm_page=2"] = """{"result":[{"id":54,"user_id":8,"user_displayname":"Anna","group_id":41,"message":"Track day on Tuesday","timestamp":1699990000}]}"""
        answers["prm_max=10&prm_page=3"] = """{"result":[]}"""
        answers.putAll(page1)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openGroupDetail(41)
        val group = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        val texts = screenTextsUntil(group) { "Track day on Tuesday" in it && "Sunday run at 9" in it }
        // takeRequest with a zero timeout returns null once the recorded requests run out, which
        // ends the sequence. Only message requests are kept, each reduced to the text after
        // prm_page=.
        val pages = generateSequence { server.takeRequest(0, java.util.concurrent.TimeUnit.SECONDS) }
            .mapNotNull { it.path }.filter { "group/41/message" in it }.map { it.substringAfter("prm_page=") }.toList()
        assertTrue(texts.toString(), "Sunday run at 9" in texts && "Track day on Tuesday" in texts)
        // The first next page asks for page 2, not for page 1 again.
        assertEquals(pages.toString(), 1, pages.count { it == "1" })
    }

    /** A like refused for an unverified email offers to send the verification mail again; a send that fails says so. */
    @Test
    fun aVerificationMailThatCouldNotBeSentSaysSo() {
        // Set before the screen opens. GET requests still answer normally, so the post loads and
        // only the like is refused.
        unverified = true
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openGroupDetail(41)
        val group = Robolectric.buildActivity(GroupDetailActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        screenTextsUntil(group) { "Sunday run at 9" in it }
        // The post's like button, with its count, at the left of its footer
        composeNodes(group).filter { it.clickable() && it.shows("0") }.minBy { it.boundsInRoot.left }.click()
        // The texts of all open windows serve as the failure message, so a miss shows which dialog
        // was up.
        assertTrue(openWindows().flatMap { ComposeNodes.texts(it) }.toString(), sendAgainSaysTheMailFailed(group))
    }
}
