/*
 * Checks that a deep link to another member opens their profile screen with the data the server
 * sends. The top-level profileOf8 supplies the server's answers by request path. The test user is
 * 7, so the linked member 8 is someone else. The DeeplinkHandler starts an intent on a plain
 * caller activity, and that intent is used to build UserProfileActivity. The test then polls the
 * screen's texts until the name, the post and both counts appear.
 */
package velrato.android.virtuagym.presentation.screen.profile

import android.app.Activity
import android.net.Uri
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.closeWindows

/** The server's answers for member 8's profile: the profile and one post. */
fun profileOf8(path: String) = MockResponse().setBody(when {
    "user/8/profile" in path -> """{"result":[{"user_id":8,"user_displayname":"Anna","city":"Utrecht","nr_followers":3,"nr_following":2,"nr_likes":5}]}"""
    "user/8/message" in path -> """{"result":[{"id":55,"user_id":8,"user_displayname":"Anna","message":"Hello from Anna","timestamp":1700000000}]}"""
    "user/8/followers" in path -> """{"result":[{"id":30,"displayname":"Follower Fay"}]}"""
    "user/8/likers" in path -> """{"result":[{"id":31,"displayname":"Liker Lou"}]}"""
    else -> "{}"
})

/** A member's link: their profile and their posts come from the server and show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class UserProfileActivityTest {

    // Each test instance gets its own server, and the lambda turns every request's path into the
    // MockResponse sent back. Paths not matched in profileOf8 get "{}".
    private val server = serverOn(80) { profileOf8(it.path!!) }

    // Shuts the server down after every test, because the next instance starts another one from
    // serverOn(80).
    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun aMembersLinkShowsTheirProfileAndPosts() {
        // The viewer is user 7, so member 8's profile is someone else's.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The handler is wired by hand, and its navigator starts screens from the caller, so the
        // started intent lands on the caller's shadow.
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/user/8"), null)
        // Builds the profile from whatever intent the link started. The class of that intent is
        // not asserted here.
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        // "3" and "2" are nr_followers and nr_following from profileOf8's profile answer, and
        // "Hello from Anna" is the one post.
        val wanted = listOf("Anna", "Hello from Anna", "3", "2")
        val texts = screenTextsUntil(profile) { it.containsAll(wanted) }
        // The texts seen are passed as the failure message, so a failing run shows what the screen
        // did show.
        assertTrue(texts.toString(), texts.containsAll(wanted))
    }
}
