package velrato.android.virtuagym.presentation.screen.composepost.view

import android.os.SystemClock
import android.view.MotionEvent
import okhttp3.mockwebserver.MockResponse
import androidx.compose.ui.semantics.SemanticsActions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.sendAgainSaysTheMailFailed
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.screenTextsAfterFrames
import velrato.android.virtuagym.presentation.screen.type
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.closeWindows
import java.util.Collections
import java.util.concurrent.TimeUnit

/** Writing a post on the own timeline: the text goes to the server and the screen closes with result 9. */
@RunWith(RobolectricTestRunner::class)
class ComposePostActivityTest {

    private val requests = Collections.synchronizedList(ArrayList<String>())
    /** Whether the server refuses what is sent as from a user whose email is not verified. */
    private var unverified = false
    /** How long the server takes to answer, in ms. */
    private var answerDelay = 0L
    private val server = serverOn(80) {
        requests.add("${it.method} ${it.path} ${it.body.readUtf8()}")
        if (unverified && it.method != "GET") MockResponse().setStatus("HTTP/1.1 430 anna@example.org")
        else MockResponse().setBody("{}").setHeadersDelay(answerDelay, TimeUnit.MILLISECONDS)
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    /** The compose screen as the navigator opens it, with [text] typed and sent. */
    private fun sendPost(text: String): ComposePostActivity {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openComposePost()
        val compose = Robolectric.buildActivity(ComposePostActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()

        screenTextsUntil(compose) { "Post something" in it }
        composeNodes(compose).first { it.config.contains(SemanticsActions.SetText) }.type(text)
        screenTextsUntil(compose) { text in it }
        sendIcon(compose).click()
        return compose
    }

    /** The send icon at the top bar's end. */
    private fun sendIcon(compose: ComposePostActivity) =
        composeNodes(compose).filter { it.clickable() }.minWith(compareBy({ it.boundsInRoot.top }, { -it.boundsInRoot.right }))

    @Test
    fun aTypedPostIsSentToTheOwnTimelineAndTheScreenCloses() {
        val compose = sendPost("Ran my first 10k")
        repeat(100) { if (!compose.isFinishing) { Thread.sleep(50); org.robolectric.shadows.ShadowLooper.idleMainLooper() } }

        assertTrue(requests.toString(), requests.any { it.startsWith("PUT /api/v1/user/7/message") && "Ran my first 10k" in it })
        assertTrue(compose.isFinishing)
        assertEquals(9, shadowOf(compose).resultCode)
    }

    /** A post refused for an unverified email offers to send the verification mail again; a send that fails says so. */
    @Test
    fun aVerificationMailThatCouldNotBeSentSaysSo() {
        unverified = true
        val compose = sendPost("Ran my first 10k")
        assertTrue(requests.toString(), sendAgainSaysTheMailFailed(compose))
    }

    /** A second tap on send while the post is still on its way publishes nothing more. */
    @Test
    fun aSecondTapWhileThePostIsSendingPublishesItOnce() {
        answerDelay = 5000
        val compose = sendPost("Ran my first 10k")
        fun puts() = requests.count { it.startsWith("PUT /api/v1/user/7/message") }
        // The sending dialog turns endlessly: its frames are stepped by hand.
        ShadowChoreographer.setPaused(true)
        screenTextsAfterFrames(compose) { puts() > 0 }

        // A frame later the second tap comes, as a finger's, through the window.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val at = sendIcon(compose).boundsInWindow.center
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            compose.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, it, at.x, at.y, 0))
        }
        repeat(200) { if (!compose.isFinishing) { Thread.sleep(50); ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) } }

        assertTrue(compose.isFinishing)
        assertEquals(requests.toString(), 1, puts())
    }
}
