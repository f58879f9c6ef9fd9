/*
 * Runs a mock server on port 80 that answers each request with profileOf8 of its path. The test
 * walks from a base activity to member 8's profile and from there to that member's followers list.
 * The h1500dp qualifier makes the screen 1500dp tall. tearDown closes any open windows and stops
 * the server after each test.
 */
package velrato.android.virtuagym.presentation.screen.followers.view

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.profileOf8
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.closeWindows

/** The followers count in a profile's header opens the list of that member's followers. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class UserFollowersActivityTest {

    /**
     * Created with the test instance, so the server is already answering before the test body
     * runs.
     */
    private val server = serverOn(80) { profileOf8(it.path!!) }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theFollowersCountOpensTheFollowersList() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injection comes first because the navigator used on the next line is read from the
        // injected activity.
        Injector.activityComponent(home).inject(home)
        home.navigator.openUserProfile(8)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val label = profile.getString(R.string.user_profile_header_followers)
        // Waits until the profile text holds "Anna" before searching for the followers node.
        screenTextsUntil(profile) { "Anna" in it }
        // The node must be clickable and must show both the followers label and the count 3. That
        // combination singles out the followers count in the header.
        composeNodes(profile).first { it.clickable() && it.shows(label) && it.shows("3") }.click()
        var next: android.content.Intent? = null
        // Polls up to 100 times, idling the main looper and then sleeping 20 ms each round, about
        // 2 s at most. It stops checking once a started intent appears.
        repeat(100) { if (next == null) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); next = shadowOf(profile).nextStartedActivity; Thread.sleep(20) } }
        assertEquals(UserFollowersActivity::class.java.name, next?.component?.className)

        val list = Robolectric.buildActivity(UserFollowersActivity::class.java, next).setup().get()
        // The list screen fetches its own data, so the test waits for the follower's name before
        // asserting.
        val texts = screenTextsUntil(list) { "Follower Fay" in it }
        assertTrue(texts.toString(), "Follower Fay" in texts)
    }
}
