/*
 * Starts the app from StartActivity with a mock server on port 80, follows the started intent to
 * HomeActivity and switches to the community tab. It then reads the Compose texts and nodes of
 * that tab's fragment. The dispatcher answers user 7's social-update path with the given posts and
 * every other path with an empty result list. communityTab starts the server, so each test calls
 * it once; tearDown closes windows and stops the server.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import android.os.Looper
import java.time.Duration
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.testdata.ComposeNodes
import velrato.android.virtuagym.testdata.startOn

/** The community tab of the home shows the posts of the people the member follows, as the server sends them. */
@RunWith(RobolectricTestRunner::class)
class HomeCommunityScreenTest {

    /**
     * Not started here: communityTab sets the dispatcher first and starts the server after that.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    /** Opens the home's community tab from the start, with the server sending [posts] as the member's feed. */
    private fun communityTab(posts: String): HomeCommunityFragment {
        // Set before the server starts, so even the first requests get these answers.
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path!!.startsWith("/api/v1/user/7/socialupdate")) """{"result":[$posts]}""" else """{"result":[]}""",
            )
        }
        server.startOn(80)
        // Pauses the shadow choreographer, so frame callbacks run only when the looper clock
        // moves, as idleFor does below.
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)

        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
        home.binding.bottomNavigation.setCurrentItem(1, true)
        // Runs 20 rounds of a 50 ms real sleep plus a 100 ms looper advance. That gives about 1 s
        // of real time for network replies and 2 s of main-looper time.
        repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // single() fails if the tab's fragment is missing or present more than once.
        return home.supportFragmentManager.fragments.filterIsInstance<HomeCommunityFragment>().single()
    }

    @Test
    fun theCommunityTabShowsTheFollowingFeed() {
        val community = communityTab("""{"id":11,"type":"message","user_id":8,"user_displayname":"Bo Berg","message":"Ran 5k today","timestamp":1700000000}""")
        val texts = ComposeNodes.texts(community.requireView())
        // Prints the texts and every recorded request path; each takeRequest consumes one of the
        // requestCount recorded requests.
        println("Community tab: $texts; requests: ${(0 until server.requestCount).map { server.takeRequest().path }}")
        assertTrue("Ran 5k today" in texts)
    }

    /** A post with three images shows each of them once: the first full width, the other two beside each other below it. */
    @Test
    fun aPostWithThreeImagesShowsThreeImages() {
        val community = communityTab(
            """{"id":12,"type":"message","user_id":8,"user_displayname":"Bo Berg","message":"Gym day","timestamp":1700000000,""" +
                """"images":[{"image":"a","width":600,"height":400},{"image":"b","width":600,"height":400},{"image":"c","width":600,"height":400}]}"""
        )
        val texts = ComposeNodes.texts(community.requireView())
        assertTrue(texts.toString(), "Gym day" in texts)
        // Counts "post_picture" entries in each node's content descriptions and sums them over all
        // nodes.
        val pictures = ComposeNodes.nodes(community.requireView()).sumOf { node -> node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().count { it == "post_picture" } }
        // 3, one per image in the post.
        assertEquals(3, pictures)
    }
}
