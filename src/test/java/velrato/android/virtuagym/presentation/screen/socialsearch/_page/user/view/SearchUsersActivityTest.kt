/*
 * Runs SearchUsersActivity against a mock server on port 80 that answers user searches by matching
 * substrings of the request path. Each test first opens the search the way the navigator does,
 * from a FitnessBaseActivity. It then types a query into the Compose node that accepts SetText and
 * polls the screen's texts until the expected one appears. User 7 is logged in before each test;
 * afterwards windows are closed and the server is shut down.
 */
package velrato.android.virtuagym.presentation.screen.socialsearch._page.user.view

import androidx.compose.ui.semantics.SemanticsActions
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.type
import velrato.android.virtuagym.presentation.screen.closeWindows

/** Finding members: a search by name opens the found member's profile. */
@RunWith(RobolectricTestRunner::class)
class SearchUsersActivityTest {

    /**
     * A search whose path contains "q=ann" returns Anna with id 8; any other search returns an
     * empty result, and every other path gets "{}".
     */
    private val server = serverOn(80) { request ->
        val path = request.path!!
        MockResponse().setBody(when {
            "user/search" in path && "q=ann" in path -> """{"result":[{"id":8,"displayname":"Anna"}]}"""
            "user/search" in path -> """{"result":[]}"""
            else -> "{}"
        })
    }

    @Before
    fun logIn() = VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun aFoundMemberOpensTheirProfile() {
        val search = searchFor("ann")
        // Waits for "Anna" to appear, then taps the first clickable node that shows that name.
        screenTextsUntil(search) { "Anna" in it }
        composeNodes(search).first { it.clickable() && it.shows("Anna") }.click()

        // The profile is started from the search activity; its intent must name
        // UserProfileActivity and carry id 8 from the server's answer.
        val profile = shadowOf(search).nextStartedActivity
        assertEquals(UserProfileActivity::class.java.name, profile.component?.className)
        assertEquals(8, profile.getIntExtra("extra_user_id", 0))
    }

    @Test
    fun aSearchThatFindsNobodyShowsTheEmptyState() {
        // The state's reason names the empty state's art, which Compose paints.
        val search = searchFor("zed")
        // The message is read from the activity's resources, and the assertion passes only if the
        // poll saw it among the screen's texts.
        val none = search.getString(velrato.android.virtuagym.R.string.no_results_message)
        assertTrue(none in screenTextsUntil(search) { none in it })
    }

    /** The member search as the navigator opens it, with [text] typed into its field. */
    private fun searchFor(text: String): SearchUsersActivity {
        // The home activity is built and injected so its navigator exists; openSearchUsers starts
        // the activity whose intent is taken from home's shadow.
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        Injector.activityComponent(home).inject(home)
        home.navigator.openSearchUsers(false)
        val search = Robolectric.buildActivity(SearchUsersActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Waits until the text field node exists before typing into the first node that accepts
        // SetText.
        screenTextsUntil(search) { composeNodes(search).any { n -> n.config.contains(SemanticsActions.SetText) } }
        composeNodes(search).first { it.config.contains(SemanticsActions.SetText) }.type(text)
        return search
    }
}
