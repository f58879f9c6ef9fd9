/*
 * Tests the challenges overview opened from a challenges link. A dispatcher answers every request:
 * paths containing /joined get one challenge and all other paths get two. After waiting for the
 * list to hold two rows, the test measures and lays out the RecyclerView by hand so its rows are
 * bound, then collects the visible texts. It taps the second row and checks that the started
 * intent targets ChallengeDetailActivity with that row's id.
 */
package velrato.android.virtuagym.presentation.screen.challenge.overview.view

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.virtuagym.client.android.R

/** The challenges link: the club's challenges from the server, and a tap opens the chosen one. */
@RunWith(RobolectricTestRunner::class)
class ChallengeOverviewActivityTest {

    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun challengesLinkListsTheClubsChallengesAndOpensTheTappedOne() {
        val end = System.currentTimeMillis() / 1000 + 10 * 86_400
        server.dispatcher = object : Dispatcher() {
            // Worked case: the full list is id 5 then id 6, so adapter position 1 should be 10k
            // steps with id 6, as asserted at the end.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if ("/joined" in request.path!!) """{"result":[{"id":5,"name":"Plank month","end":$end}]}"""
                else """{"result":[{"id":5,"name":"Plank month","end":$end},{"id":6,"name":"10k steps","end":$end}]}""",
            )
        }
        server.start(80)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/challenge"), null)
        val next = shadowOf(caller).nextStartedActivity
        val overview = Robolectric.buildActivity(ChallengeOverviewActivity::class.java, next).setup().get()
        val list = overview.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Polls up to 60 × 50 ms = 3 s, idling the main looper whenever the adapter has fewer than
        // two items. Once it has two, the remaining passes do nothing.
        repeat(60) { if (list.adapter!!.itemCount < 2) { Thread.sleep(50); ShadowLooper.idleMainLooper() } }
        // Exact 1080 × 1920 specs give the list a size, so it binds view holders. Without a
        // layout, findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val texts = mutableListOf<String>().also { collectTexts(list, it) }
        assertTrue(texts.toString(), texts.containsAll(listOf("Plank month", "10k steps")))
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = shadowOf(overview).nextStartedActivity
        assertEquals(ChallengeDetailActivity::class.java.name, detail.component?.className)
        // A missing extra reads as the default 0 and fails against 6.
        assertEquals(6L, detail.getLongExtra("extra_challenge_id", 0))
    }

    /**
     * Walks the tree depth first and skips a whole subtree once a view is not VISIBLE. It keeps
     * each non-blank TextView text, including buttons, since they extend TextView.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
