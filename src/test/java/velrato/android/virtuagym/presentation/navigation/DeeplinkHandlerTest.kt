/*
 * Opens HomeActivity under Robolectric with a VIEW intent carrying a deep link, then checks what
 * the handler did: which screens were started and with what extras, which Wi-Fi suggestion was
 * added, and what text the home shows. logIn pauses Choreographer frames and stores user 7 before
 * any launch. After each launch the frames are stepped five times by 100 ms. tearDown closes the
 * windows the tests opened.
 */
package velrato.android.virtuagym.presentation.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.time.Duration
import android.net.wifi.WifiManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.virtuagym.presentation.screen.challenge.detail.view.ChallengeDetailActivity
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.screenTextsAfterFrames

/**
 * Deep links as a push's tap delivers them: the home opens with the link and the handler routes it.
 */
@RunWith(RobolectricTestRunner::class)
class DeeplinkHandlerTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun logIn() {
        // The home draws endless animations: frames are stepped by hand, or idling never ends.
        org.robolectric.shadows.ShadowChoreographer.setPaused(true)
        // Stored before any home opens, so every launch runs as user 7.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
    }

    @After
    fun tearDown() = closeWindows()

    /** The home opened with the link, once it has handled it. */
    private fun homeWith(link: String): HomeActivity {
        // The link goes in as the intent's VIEW data.
        val intent = HomeActivity.createIntent(context, true).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        // setup() brings the home up to resumed, and the frame steps then let it handle the link.
        return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { frames() }
    }

    /** Lets the paused frames run, and what waits for them. */
    private fun frames() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /** Every screen the home started while it opened with the link. */
    private fun homeOpens(link: String): List<Intent> {
        val home = homeWith(link)
        // Drains the shadow's started-activity queue. nextStartedActivity returns null once it is
        // empty, which ends the sequence.
        return generateSequence { shadowOf(home).nextStartedActivity }.toList()
    }

    @Test
    fun aChallengeLinkOpensThatChallengeAndAnUnknownIdTheOverview() {
        // single fails if the detail screen was started zero times or more than once. The id 12
        // comes from the link's last path segment.
        val detail = homeOpens("virtuagym://app/fitness/challenge/12").single { it.component?.className == ChallengeDetailActivity::class.java.name }
        assertEquals(12L, detail.getLongExtra("extra_challenge_id", 0))

        // latest is not a number, so the overview opens instead of a detail.
        homeOpens("virtuagym://app/fitness/challenge/latest").single { it.component?.className == ChallengeOverviewActivity::class.java.name }
    }

    @Test
    fun aWebLinkOpensInTheAppUnlessItAsksForOutside() {
        val page = homeOpens("https://www.example.org/offer").single { it.component?.className == WebPageActivity::class.java.name }
        assertEquals("https://www.example.org/offer", page.getStringExtra(WebPageActivity.EXTRA_URL))

        // The open_outside_app=1 parameter keeps the page out of WebPageActivity.
        val outside = homeOpens("https://www.example.org/offer?open_outside_app=1")
        assertEquals(0, outside.count { it.component?.className == WebPageActivity::class.java.name })
    }

    @Test
    fun theClubWifiLinkSuggestsTheClubNetworkAndTellsWhenConnected() {
        val home = homeWith("virtuagym://app/fitness/meraki/wifi")

        // single() requires exactly one added suggestion, and its SSID must be Club Wi-Fi.
        val suggestion = context.getSystemService(WifiManager::class.java)!!.networkSuggestions.single()
        assertEquals("Club Wi-Fi", suggestion.ssid)
        val suggested = "Accept the club network suggestion to connect"
        assertTrue(suggested in screenTextsAfterFrames(home) { suggested in it })

        // The broadcast that follows a connection to a suggested network is sent by hand, and the
        // home then shows the connected text.
        context.sendBroadcast(Intent(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION))
        val connected = "Connected to the club Wi-Fi"
        assertTrue(connected in screenTextsAfterFrames(home) { connected in it })
    }

    @Test
    fun aLinkWithoutAPathIsNotAKnownPath() {
        // mailto has no path, so isKnownPath gives false.
        assertEquals(false, DeeplinkHandler.isKnownPath(Uri.parse("mailto:coach@example.com")))
    }
}
