/*
 * Tests ChallengeDetailActivity in three ways. Two tests open it through
 * Navigator.openChallengeDetail with a Challenge built in memory. One of them waits for the name
 * and description and expects no dialog. The other runs the presenter's challenge-update sync
 * against a SyncRun that serves the same id under a new name, and waits for the activity's
 * challenge to take that name. The third starts a MockWebServer and opens the screen from a
 * challenge link through DeeplinkHandler. It clicks join and checks the PUT, the joined flag and a
 * leaderboard row. Its dispatcher and the test thread share a request log, a joined flag and a
 * latch.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.view

import android.app.Activity
import android.net.Uri
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.screenTextsAfterFrames
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.testdata.startOn
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A challenge, from the navigator or its link: its header shows; from the link it comes from the server, and joining it is sent and then shown, with the leaderboard tab. */
@RunWith(RobolectricTestRunner::class)
class ChallengeDetailActivityTest {

    /**
     * Only the link test starts this server, but tearDown shuts it down after every test either
     * way.
     */
    private val server = MockWebServer()

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    private fun openedFromTheNavigator(): ChallengeDetailActivity {
        // Ten days ahead in epoch seconds: now plus 10 × 86,400 = 864,000 s.
        val end = System.currentTimeMillis() / 1000 + 10 * 86_400
        // Arguments are passed positionally. The first three are the id 6, name and description
        // that the assertions look for. The pair end - 86_400, end places two times one day apart,
        // both still in the future.
        val challenge = Challenge(6, "10k steps", "Walk 10k steps a day", "", "steps", "steps", "", 1.0, "", 0.0, 0, "progress",
            end - 86_400, end, 0, 0, false, false, false, false, false, true, false, true, false, null, null, emptyList())
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = caller }.openChallengeDetail(challenge, false)
        return Robolectric.buildActivity(ChallengeDetailActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }

    @Test
    fun aChallengeOpenedFromTheNavigatorShowsItsNameAndDescription() {
        val detail = openedFromTheNavigator()
        // The wait and the assertion test the same two strings, so a timeout fails with the
        // collected texts in its message.
        val texts = screenTextsUntil(detail) { it.containsAll(listOf("10k steps", "Walk 10k steps a day")) }
        assertTrue(texts.toString(), texts.containsAll(listOf("10k steps", "Walk 10k steps a day")))
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun aSyncThatSucceedsReloadsTheChallengeAndShowsNoError() {
        val end = System.currentTimeMillis() / 1000 + 10 * 86_400
        val sync = SyncRun(mapOf("/api/v1/challenge/6" to """{"result":{"id":6,"name":"10k steps synced","type":"steps","end":$end,"joined":true}}"""))
        // The try/finally stops the sync's server even when an assertion fails.
        try {
            val detail = openedFromTheNavigator()
            detail.presenter.syncData(FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type)
            // Waits on the activity's challenge field rather than on screen text, since the synced
            // name is checked on that field.
            screenTextsAfterFrames(detail) { detail.challenge?.name == "10k steps synced" }
            assertEquals("10k steps synced", detail.challenge?.name)
            assertNull(ShadowDialog.getLatestDialog())
        } finally {
            sync.shutdown()
        }
    }

    @Test
    fun challengeLinkLoadsTheChallengeAndJoinSendsTheJoin() {
        val end = System.currentTimeMillis() / 1000 + 10 * 86_400
        // The dispatcher runs on the server's threads while the test thread reads this log, hence
        // the synchronized list.
        val requests = Collections.synchronizedList(ArrayList<String>())
        // Set by the first PUT. From then on, challenge bodies report joined true and leaderboard
        // paths get a row.
        var joined = false
        val framesRan = CountDownLatch(1)
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                requests.add("${request.method} ${request.path}")
                if (request.method == "PUT") joined = true
                // The joined challenge's leaderboard answers once frames have run on the reloaded challenge.
                if (joined && "/leaderboard" in request.path!!) framesRan.await(20, TimeUnit.SECONDS)
                // Accepts the challenge path with or without a slash before its query string. Any
                // other path without a match gets an empty result list.
                return if (request.path!!.startsWith("/api/v1/challenge/6?") || request.path!!.startsWith("/api/v1/challenge/6/?"))
                    MockResponse().setBody("""{"result":{"id":6,"name":"10k steps","type":"steps","end":$end,"joined":$joined}}""")
                else if (joined && "/leaderboard" in request.path!!)
                    MockResponse().setBody("""{"result":[{"user_id":9,"firstname":"Anna","rank":"1","score":12000.0,"unit":"steps"}]}""")
                else MockResponse().setBody("""{"result":[]}""")
            }
        }
        server.startOn(80)
        // User 7 and primary club 12 are stored before the link is handled, so UserDetails sees
        // them.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)

        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler().apply {
            navigator = Navigator().apply { activity = caller }
            userDetails = UserDetails()
            context = RuntimeEnvironment.getApplication()
        }.handleDeepLink(Uri.parse("virtuagym://app/fitness/challenge/6"), null)
        val next = shadowOf(caller).nextStartedActivity
        val detail = Robolectric.buildActivity(ChallengeDetailActivity::class.java, next).setup().get()
        // No PUT has arrived yet, so this first load reports joined false, as checked two lines
        // down.
        screenTextsUntil(detail) { detail.challenge != null }
        assertEquals("10k steps", detail.challenge?.name)
        assertEquals("10k steps", detail.binding.challengeTitleTextView.text.toString())
        assertEquals(false, detail.challenge?.isJoined)

        detail.binding.joinChallengeButton.performClick()
        screenTextsUntil(detail) { detail.challenge?.isJoined == true }
        // The log holds method and path, so the join must be exactly a PUT to
        // /api/v1/challenge/6/join.
        assertTrue(requests.toString(), "PUT /api/v1/challenge/6/join" in requests)
        assertEquals(true, detail.challenge?.isJoined)
        // Frames run while the leaderboard is asked for, then its tab shows the rows.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        // Releases the dispatcher, which may be holding the leaderboard answer for up to 20
        // seconds in its await.
        framesRan.countDown()
        // Anna appears only in the leaderboard response, so her name on screen shows the tab
        // rendered it.
        val texts = screenTextsAfterFrames(detail) { "Anna" in it }
        assertTrue(texts.toString(), "Anna" in texts)
    }
}
