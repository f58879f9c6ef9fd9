/*
 * Drives the path from one's own profile header to the profile editor and back to the server. The
 * test seeds the prefs with user 7's names and opens that user's profile through an injected
 * FitnessBaseActivity's navigator. It taps the clickable node showing the full name and polls
 * until the editor's intent appears. Then it checks that the editor shows the three names, saves,
 * and waits for the editor to finish. The server lambda records every PUT to user/current in puts,
 * which the last assertion searches.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import android.content.Intent
import okhttp3.mockwebserver.MockResponse
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.R
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.click
import velrato.android.virtuagym.presentation.screen.clickable
import velrato.android.virtuagym.presentation.screen.composeNodes
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.screenTextsUntil
import velrato.android.virtuagym.presentation.screen.serverOn
import velrato.android.virtuagym.presentation.screen.shows
import velrato.android.virtuagym.presentation.screen.closeWindows

/** On one's own profile the name in the header opens the profile editor, filled with one's names; saving sends them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1500dp")
class EditProfileActivityTest {

    /**
     * The server's thread adds to this list while the test thread reads it, hence a copy-on-write
     * list.
     */
    private val puts = java.util.concurrent.CopyOnWriteArrayList<String>()

    private val server = serverOn(80) {
        // Only PUT bodies for user/current are kept, since the save is expected to send the names
        // there.
        if (it.method == "PUT" && "user/current" in it.path!!) puts.add(it.body.readUtf8())
        // Only user 7's profile gets real data. The header must show "Mia Berg" before it can be
        // tapped.
        MockResponse().setBody(
            if ("user/7/profile" in it.path!!) """{"result":[{"user_id":7,"user_displayname":"Mia Berg","nr_followers":1}]}""" else "{}"
        )
    }

    @After
    fun tearDown() {
        closeWindows()
        server.shutdown()
    }

    @Test
    fun theOwnNameInTheProfileHeaderOpensTheEditorThatSavesOnesNames() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.putString(UserDetails.KEY_FIRST_NAME, "Mia")
        VelratoAppBase.prefs.putString(UserDetails.KEY_LAST_NAME, "Berg")
        // The username is not in the profile answer, so "mia7" on the editor can only come from
        // these prefs.
        VelratoAppBase.prefs.putString(UserDetails.KEY_USERNAME, "mia7")
        val home = Robolectric.buildActivity(FitnessBaseActivity::class.java).setup().get()
        // Injects the bare activity so that its navigator exists before openUserProfile is called
        // on it.
        Injector.activityComponent(home).inject(home)
        home.navigator.openUserProfile(7)
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Waits until the header has loaded the name from the server.
        screenTextsUntil(profile) { "Mia Berg" in it }
        // Takes the first clickable node that shows the name. A node that only shows the name
        // without being clickable does not qualify.
        composeNodes(profile).first { it.clickable() && it.shows("Mia Berg") }.click()
        var next: Intent? = null
        // Tries up to 100 times, about 2 seconds at 20 ms each, idling the main looper each time.
        // It stops checking once an intent has been found.
        repeat(100) { if (next == null) { ShadowLooper.idleMainLooper(); next = shadowOf(profile).nextStartedActivity; Thread.sleep(20) } }
        assertEquals(EditProfileActivity::class.java.name, next?.component?.className)

        val editor = Robolectric.buildActivity(EditProfileActivity::class.java, next).setup().get()
        val wanted = listOf("mia7", "Mia", "Berg")
        val texts = screenTextsUntil(editor) { it.containsAll(wanted) }
        assertTrue(texts.toString(), texts.containsAll(wanted))

        composeNodes(editor).first { it.clickable() && it.shows(editor.getString(R.string.save)) }.click()
        // Waits up to about 4 seconds (200 × 20 ms) for the editor to finish after the server
        // answers.
        repeat(200) { if (!editor.isFinishing) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } }
        assertTrue("the editor closes once the server took the names", editor.isFinishing)
        // One PUT body must hold all three names together.
        assertTrue(puts.toString(), puts.any { "Mia" in it && "Berg" in it && "mia7" in it })
    }
}
