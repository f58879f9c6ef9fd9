/*
 * Follows the explore tab's AiCoachPromotionCard into AiWorkoutChatActivity for a logged-in pro
 * member while online. The card's button must start the chat with screen_source "home_explore",
 * and the chat is then built from that intent. The main looper is advanced while the texts of the
 * chat's Compose semantics tree are gathered. The test checks the title and prompt texts, and that
 * some data source reached the media player.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.widget.card.explore.aicoach.AiCoachPromotionCard
import velrato.virtuagym.client.android.R
import java.util.concurrent.TimeUnit
import velrato.android.virtuagym.presentation.screen.closeWindows

/** The AI coach chat as the explore tab's promotion card opens it for a pro member: the coach greets the member with a sound. */
@RunWith(RobolectricTestRunner::class)
class AiWorkoutChatActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theExploreCardOpensTheChatWhichPlaysTheSoundOfTheCoachsGreeting() {
        // The device plays what the app hands its media player; the data sources that reach it are kept.
        val played = mutableListOf<DataSource>()
        // Called for each data source the shadow player is given. It records the source and
        // answers MediaInfo(100, 0), a 100 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(100, 0) }
        // Online, the coach greets the member.
        SyncRun.online()
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        // A logged-in pro member with user id 7.
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_PRO, true)
        val host = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        val card = AiCoachPromotionCard(host, Robolectric.buildAttributeSet().build())
        host.setContentView(card)
        card.findViewById<View>(R.id.button)!!.performClick()
        val next = shadowOf(host).nextStartedActivity
        assertEquals(AiWorkoutChatActivity::class.java.name, next.component?.className)
        assertEquals("home_explore", next.getStringExtra("screen_source"))

        // The chat is built from the very intent the card started, so the extras checked above
        // reach it.
        val chat = Robolectric.buildActivity(AiWorkoutChatActivity::class.java, next).setup().get()
        var texts = emptyList<String>()
        // Thirty 200 ms steps of main-looper time, about 6 s in all, re-reading the texts each
        // round; only the list from the last round is asserted.
        repeat(30) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
            texts = composeTexts(chat.window.decorView)
        }
        assertTrue(texts.toString(), texts.containsAll(listOf("AI coach", "Describe the workout you want")))
        assertTrue("the greeting plays the received sound", played.isNotEmpty())
    }

    /**
     * Walks the view tree. A Compose root yields the texts of its unmerged semantics tree, a
     * ViewGroup joins its children's results in child order, and any other view gives none.
     */
    private fun composeTexts(view: View): List<String> = when (view) {
        is ViewRootForTest -> mutableListOf<String>().also { collect(view.semanticsOwner.unmergedRootSemanticsNode, it) }
        is ViewGroup -> (0 until view.childCount).flatMap { composeTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun collect(node: SemanticsNode, into: MutableList<String>) {
        // Depth first: a node's own Text entries come before those of its children.
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { into.add(it.text) }
        node.children.forEach { collect(it, into) }
    }
}
