/*
 * Checks where the launcher goes as Robolectric runs it from the manifest. Each case builds and
 * sets up StartActivity and reads the first Activity it started from its shadow. The logged-out
 * case also builds that access screen from the same Intent and prints the texts found by walking
 * its view tree. The logged-in case writes user details to the shared prefs before each launch, so
 * the order of those writes decides which home is expected.
 */
package velrato.android.virtuagym

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessActivity
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity

/**
 * The program's start as the host runs it: Robolectric creates the Application from the
 * manifest and launches the launcher Activity. Prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class ProgramStartTest {

    @Test
    fun loggedOutStartShowsTheAccessScreen() {
        // Confirms that the manifest's Application class is the one running, so the launch below
        // goes through its start-up.
        assertTrue(RuntimeEnvironment.getApplication() is Virtuagym)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        // nextStartedActivity takes the Intent off the shadow's queue of started Activities, so it
        // can be read only once.
        val next = shadowOf(start).nextStartedActivity
        assertEquals(AccessActivity::class.java.name, next.component?.className)

        // The Intent that StartActivity sent is passed on, so the access screen gets the same
        // extras it would get on a device.
        val access = Robolectric.buildActivity(AccessActivity::class.java, next).setup().get()
        val texts = mutableListOf<String>()
        collectTexts(access.window.decorView, texts)
        println("First screen (${access.javaClass.simpleName}): ${texts.joinToString(" | ")}")
        // Only checks that some visible text exists; the printed list is for reading by hand.
        assertTrue(texts.isNotEmpty())
    }

    @Test
    fun loggedInStartOpensTheHomeThatNavigatorPicks() {
        // With a user id stored and no coach flag, the launcher is expected to open the member
        // home.
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        assertEquals(HomeActivity::class.java.name, launcherOpens())

        // The coach flag is added on top of the same stored user id, so the second launch differs
        // only in that flag.
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        assertEquals(CoachHomeActivity::class.java.name, launcherOpens())
    }

    /**
     * Builds a fresh StartActivity on each call and returns the class name of the first Activity
     * it started, or null when that Intent has no component.
     */
    private fun launcherOpens(): String? {
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        return shadowOf(start).nextStartedActivity.component?.className
    }

    /**
     * Depth-first walk: a view that isn't VISIBLE is skipped together with all its children, and
     * only non-blank TextView texts are collected, in tree order.
     */
    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) into.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }
}
