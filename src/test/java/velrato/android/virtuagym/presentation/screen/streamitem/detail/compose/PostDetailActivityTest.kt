package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose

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

/** A post's link: the post, its comments and its likers come from the server and show. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class PostDetailActivityTest {

    private val answers = linkedMapOf(
        "message/55/comment" to """{"result":[{"id":3,"user_id":9,"user_displayname":"Bea","message":"Well done!","timestamp":1700000100}]}""",
        "message/55/likers" to """{"result":[{"id":9,"displayname":"Bea"}]}""",
        "message/55" to """{"result":[{"id":55,"user_id":8,"user_displayname":"Anna","message":"Ran my first 10k","timestamp":1700000000,"nr_comments":1,"nr_likes":1}]}""")
    private val server = serverOn(80) { request ->
        MockResponse().setBody(answers.entries.firstOrNull { request.path!!.contains(it.key) }?.value ?: "{}")
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun aMessageLinkShowsThePostWithItsComments() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/message/55"), null)
        val detail = Robolectric.buildActivity(PostDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()

        val wanted = listOf("Anna", "Ran my first 10k", "Bea", "Well done!")
        val texts = screenTextsUntil(detail) { it.containsAll(wanted) }
        assertTrue(texts.toString(), texts.containsAll(wanted))
    }
}
