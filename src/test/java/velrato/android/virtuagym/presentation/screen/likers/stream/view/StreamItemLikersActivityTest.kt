/*
 * Deep-links to post 55 through a DeeplinkHandler wired by hand and builds the post detail from
 * the started intent. Once the post text shows, it calls the likers opener with the loaded post.
 * It then builds the likers screen from the intent that call started. The mock server on port 80
 * answers the likers path with two members, the post path with post 55, and anything else with an
 * empty object.
 */
package velrato.android.virtuagym.presentation.screen.likers.stream.view

import android.app.Activity
import android.net.Uri
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.PostDetailActivity
import velrato.android.virtuagym.presentation.screen.closeWindows

/** The likers of a post: the post's likes open the list of the members who liked it, as the server names them. */
@RunWith(RobolectricTestRunner::class)
class StreamItemLikersActivityTest {

    private val server = serverOn(80) { request ->
        val path = request.path!!
        // The post case matches only a path with a query after message/55 or ending in it, so the
        // likers path never falls into it.
        MockResponse().setBody(when {
            "message/55/likers" in path -> """{"result":[{"id":9,"displayname":"Bea"},{"id":10,"displayname":"Cas"}]}"""
            "message/55?" in path || path.endsWith("message/55") -> """{"result":[{"id":55,"user_id":8,"user_displayname":"Anna","message":"Ran my first 10k","timestamp":1700000000,"nr_likes":2}]}"""
            else -> "{}"
        })
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun aPostsLikesOpenTheListOfItsLikers() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // A plain Activity serves as the caller, so the deep link's started intent can be read
        // from it.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The navigator, user details and context are set by hand because nothing injects them
        // here.
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/message/55"), null)
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // Waiting for the post text means the view model's state already holds a Success result,
        // which the cast below relies on.
        screenTextsUntil(detail) { "Ran my first 10k" in it }
        // What the post's likes tap hands on (OpenStreamItemLikersCallback)
        detail.navigator.openStreamItemLikers((detail.viewModel.state.value.detailUpdateResult as ApiResult.Success<SocialUpdate>).data)
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(StreamItemLikersActivity::class.java.name, next.component?.className)

        val likers = Robolectric.buildActivity(StreamItemLikersActivity::class.java, next).setup().get()
        // The texts are read until both likers' names show, and the assertion message prints them
        // if either is missing.
        val texts = screenTextsUntil(likers) { it.containsAll(listOf("Bea", "Cas")) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Bea", "Cas")))
    }
}
