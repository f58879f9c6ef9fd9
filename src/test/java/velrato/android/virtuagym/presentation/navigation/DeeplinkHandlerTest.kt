package velrato.android.virtuagym.presentation.navigation

import android.content.Context
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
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
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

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
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
    }

    /** Every screen the home started while it opened with the link. */
    private fun homeOpens(link: String): List<Intent> {
        val intent = HomeActivity.createIntent(context, true).setAction(Intent.ACTION_VIEW).setData(Uri.parse(link))
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        return generateSequence { shadowOf(home).nextStartedActivity }.toList()
    }

    @Test
    fun aChallengeLinkOpensThatChallengeAndAnUnknownIdTheOverview() {
        val detail = homeOpens("virtuagym://app/fitness/challenge/12").single { it.component?.className == ChallengeDetailActivity::class.java.name }
        assertEquals(12L, detail.getLongExtra("extra_challenge_id", 0))

        homeOpens("virtuagym://app/fitness/challenge/latest").single { it.component?.className == ChallengeOverviewActivity::class.java.name }
    }

    @Test
    fun aWebLinkOpensInTheAppUnlessItAsksForOutside() {
        val page = homeOpens("https://www.example.org/offer").single { it.component?.className == WebPageActivity::class.java.name }
        assertEquals("https://www.example.org/offer", page.getStringExtra(WebPageActivity.EXTRA_URL))

        val outside = homeOpens("https://www.example.org/offer?open_outside_app=1")
        assertEquals(0, outside.count { it.component?.className == WebPageActivity::class.java.name })
    }
}
