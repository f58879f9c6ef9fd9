/*
 * Drives the club switcher as a user would. Before each test, openSwitcher logs a user in, stores
 * two clubs through ReplaceClubs and starts the switcher with the intent Navigator builds. The
 * tests then read the rows from a laid-out RecyclerView and click the views in them. The first
 * test checks the row order, the selection and the button that opens the finder. The second test
 * clicks the other club and waits for the asynchronous switch to start HomeActivity and save the
 * new primary club.
 */
package velrato.android.virtuagym.presentation.screen.club.switcher.view

import android.app.Activity
import android.content.Intent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.operation.ReplaceClubs
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubMapper
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.overview.view.HomeActivity
import velrato.android.virtuagym.presentation.screen.club.finder.view.ClubFinderActivity

/** The club switcher lists the clubs sync stored, switches to the one tapped, and its button leads on to the club finder. */
@RunWith(RobolectricTestRunner::class)
class ClubSwitcherActivityTest {

    /**
     * Undoes the immediate IO scheduler that openSwitcher installs, so other tests get the normal
     * one back.
     */
    @After
    fun tearDown() = RxJavaHooks.reset()

    @Test
    fun listsTheStoredClubsByNameAndTheButtonOpensTheFinder() {
        val switcher = openSwitcher()
        val names = rows(switcher).map { it.title.text.toString() }
        // The clubs were stored with Harbour Gym first, yet City Fit is listed first, so the rows
        // follow the names and not the order stored.
        assertEquals(listOf("City Fit", "Harbour Gym"), names)
        // Only Harbour Gym, club 12 and the primary club, is marked as selected.
        assertEquals(listOf(false, true), switcher.adapter.items.map { it.isSelected })

        switcher.binding.fab.performClick()
        assertEquals(ClubFinderActivity::class.java.name, shadowOf(switcher).nextStartedActivity.component?.className)
    }

    /** A tap on another club (one without custom home settings) makes it the member's club and opens home. */
    @Test
    fun tappingAnotherClubSwitchesToItAndOpensHome() {
        // Created before the switch and shut down in finally, so it is released even when an
        // assertion fails.
        val run = SyncRun()
        try {
            val switcher = openSwitcher()
            rows(switcher).first { it.title.text == "City Fit" }.overlay.performClick()
            // The switch finishes off the test thread. The loop sleeps 20 ms, runs what is queued
            // on the main looper and checks for a started activity, for up to 10 s. If time runs
            // out, home stays null and the assertion below fails.
            var home: Intent? = null
            val until = System.currentTimeMillis() + 10_000
            while (home == null && System.currentTimeMillis() < until) {
                Thread.sleep(20)
                ShadowLooper.idleMainLooper()
                home = shadowOf(switcher).nextStartedActivity
            }
            assertEquals(HomeActivity::class.java.name, home?.component?.className)
            // Club 4 is City Fit, so it is now the primary club, and its name is saved as well.
            assertEquals(4L, UserDetails.getPrimaryClubId())
            assertEquals("City Fit", VelratoAppBase.prefs.getString("primary_club.name"))
        } finally {
            run.shutdown()
        }
    }

    /** Logged in as a member of two clubs (12 the current one), as sync stores them; opens the switcher as the Navigator does. */
    private fun openSwitcher(): ClubSwitcherActivity {
        // Work scheduled on the IO scheduler now runs on the calling thread, so the club list
        // loads without waiting.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setLong(12L, UserDetails.KEY_PRIMARY_CLUB)
        VelratoAppBase.prefs.setBoolean("feature.enable_club_picker", true)
        // Club 12 is the primary club set above; club 4 is the one the second test switches to.
        ReplaceClubs(listOf(Club(id = 12L, name = "Harbour Gym", domain = "h.example"), Club(id = 4L, name = "City Fit", domain = "c.example")))
            .apply { mapper = ClubMapper() }.execute()

        // A plain activity serves as the caller, so the intent Navigator starts can be captured
        // and reused with its extras unchanged.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        Navigator().apply { activity = caller }.openClubSwitcher()
        val next = shadowOf(caller).nextStartedActivity
        assertEquals(ClubSwitcherActivity::class.java.name, next.component?.className)

        // The captured intent builds the switcher, so it opens exactly as Navigator requests.
        val switcher = Robolectric.buildActivity(ClubSwitcherActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        return switcher
    }

    private fun rows(switcher: ClubSwitcherActivity): List<ClubSwitcherAdapter.ViewHolder> {
        val list = switcher.binding.list
        // The RecyclerView creates its view holders only after measure and layout. The 1080×1920
        // size fits both rows.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Child index is taken as the adapter position, which holds while the list is shown from
        // its first row.
        return (0 until list.childCount).map { list.findViewHolderForAdapterPosition(it) as ClubSwitcherAdapter.ViewHolder }
    }
}
