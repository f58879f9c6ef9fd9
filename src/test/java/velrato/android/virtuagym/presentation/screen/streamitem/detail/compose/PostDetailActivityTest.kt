package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose

import android.app.Activity
import android.net.Uri
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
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
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.sendAgainSaysTheMailFailed
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.type
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import java.util.Collections

/** A post's detail, from a link or from the feed: the post, its comments and likers show, and a comment is sent. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class PostDetailActivityTest {

    private val requests = Collections.synchronizedList(ArrayList<String>())
    private val server = serverOn(80) { request ->
        val path = request.path!!
        requests.add("${request.method} $path ${request.body.readUtf8()}")
        // Post 46 takes no comment from a user whose email is not verified, and the verification mail can't be sent.
        if (request.method == "PUT" && "socialupdate/46" in path || "verification_email" in path) return@serverOn MockResponse().setStatus("HTTP/1.1 430 anna@example.org")
        // Once a comment was sent, the post's comments hold it; post 45 holds the user's own comment until it is deleted.
        val comments = listOfNotNull(
            """{"id":3,"user_id":9,"user_displayname":"Bea","message":"Well done!","timestamp":1700000100}""".takeIf { "message/55" in path },
            """{"id":5,"user_id":7,"user_displayname":"Me","message":"Typo, ignore","timestamp":1700000300}"""
                .takeIf { "socialupdate/45" in path && requests.none { it.startsWith("DELETE") } },
            """{"id":4,"user_id":10,"user_displayname":"Carl","message":"Great job","timestamp":1700000200}""".takeIf { requests.any { it.startsWith("PUT") } })
        MockResponse().setBody(when {
            request.method == "PUT" || request.method == "DELETE" -> "{}"
            "/comment" in path -> """{"result":[${comments.joinToString(",")}]}"""
            "message/55/likers" in path -> """{"result":[{"id":9,"displayname":"Bea"}]}"""
            "message/55" in path -> """{"result":[{"id":55,"user_id":8,"user_displayname":"Anna","message":"Ran my first 10k","timestamp":1700000000,"nr_comments":1,"nr_likes":1}]}"""
            else -> "{}"
        })
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun aMessageLinkShowsThePostWithItsCommentsAndTakesAComment() {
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

        sendComment(detail, "Great job")
        assertTrue(requests.toString(), requests.any { it.startsWith("PUT /api/v1/message/55/comment") && "Great job" in it })
    }

    /** Anna's feed post [id], opened for member 7 as the feed opens it. */
    private fun openFeedPost(id: Int): PostDetailActivity {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        val post = SocialUpdate(0, id, SocialUpdate.StreamType.MAIN, false, "", 8, "Anna", 0, 0, false, 1700000000,
            "Ran my first 10k", null, 0, true, isPostedByEmployee = false)
        Navigator().apply { activity = caller }.openPostDetail(StreamItem(post), false)
        return Robolectric.buildActivity(PostDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun aFeedPostTakesACommentAndShowsItOnceSent() {
        val detail = openFeedPost(44)
        screenTextsUntil(detail) { "Ran my first 10k" in it }

        sendComment(detail, "Great job")
        assertTrue(requests.toString(), requests.any { it.startsWith("PUT /api/v1/socialupdate/44/comment") && "Great job" in it })
    }

    @Test
    fun anOwnCommentSwipedAndDeletedLeavesThePost() {
        val detail = openFeedPost(45)
        screenTextsUntil(detail) { "Typo, ignore" in it }

        // Swiping the comment to the left reveals its delete icon, a node that was not tappable before.
        val tappable = composeNodes(detail).filter { it.clickable() }.map { it.id }
        swipeLeft(detail, composeNodes(detail).first { it.shows("Typo, ignore") })
        screenTextsUntil(detail) { composeNodes(detail).any { it.clickable() && it.id !in tappable } }
        composeNodes(detail).first { it.clickable() && it.id !in tappable }.click()

        // Deleting asks for no confirmation; the comments come back without it.
        val texts = screenTextsUntil(detail) { "Typo, ignore" !in it }
        assertTrue(requests.toString(), requests.any { it.startsWith("DELETE /api/v1/message/5 ") })
        assertTrue(texts.toString(), "Typo, ignore" !in texts && "Ran my first 10k" in texts)
    }

    /** A comment refused for an unverified email offers to send the verification mail again; a send that fails says so. */
    @Test
    fun aVerificationMailThatCouldNotBeSentSaysSo() {
        val detail = openFeedPost(46)
        screenTextsUntil(detail) { "Ran my first 10k" in it }
        typeAndSend(detail, "Great job")
        assertTrue(requests.toString(), sendAgainSaysTheMailFailed(detail))
    }

    /** A finger drawn leftwards across [node], in steps, through the window as a touch would come. */
    private fun swipeLeft(detail: Activity, node: SemanticsNode) {
        val bounds = node.boundsInWindow
        val y = bounds.center.y
        val start = android.os.SystemClock.uptimeMillis()
        (0..10).forEach { i ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 10 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val event = MotionEvent.obtain(start, start + i * 16L, action, bounds.right - 10f - i * 30f, y, 0)
            detail.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** Types [text] into the comment input and taps send; the screen then shows the comment from the server and an empty input. */
    private fun sendComment(detail: Activity, text: String) {
        typeAndSend(detail, text)
        val texts = screenTextsUntil(detail) { "Carl" in it && it.count { t -> t == text } == 1 }
        assertTrue(texts.toString(), "Carl" in texts && texts.count { it == text } == 1)
    }

    private fun typeAndSend(detail: Activity, text: String) {
        composeNodes(detail).first { it.config.contains(SemanticsActions.SetText) }.type(text)
        screenTextsUntil(detail) { text in it }
        // The send button, at the input's bottom right
        composeNodes(detail).filter { it.clickable() }.maxWith(compareBy({ it.boundsInRoot.bottom }, { it.boundsInRoot.right })).click()
    }
}
