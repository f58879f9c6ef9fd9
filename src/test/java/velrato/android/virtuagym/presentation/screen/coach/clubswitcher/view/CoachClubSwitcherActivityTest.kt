/*
 * Robolectric tests of the coach's club switcher. The first opens it directly over two stored
 * clubs and checks the list order and which club is marked. The second starts at the coach home,
 * clicks the club card on the account tab and builds the switcher from the intent that click
 * started. It then lays out the list, picks a club and checks the result code and the new club id.
 * `click` finds a view by its text, and `awaitUntil` advances the main looper's clock in 20 ms
 * steps so frames run while polling. `closeWindows` runs after every test.
 */
package velrato.android.virtuagym.presentation.screen.coach.clubswitcher.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubDataMapper
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.prefs.ClubPrefsDataMapper
import velrato.android.virtuagym.domain.sync.worker.SyncRun
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.view.CoachHomeActivity
import velrato.android.virtuagym.presentation.screen.views
import velrato.virtuagym.client.android.R
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CoachClubSwitcherActivityTest {

    @After
    fun closeScreens() = closeWindows()

    @Test
    fun theSwitcherListsTheCoachsClubsByNameWithTheCurrentOneMarked() {
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
        // The active club is 43. The clubs are stored as South (43) then North (42), and expected
        // as North then South with flags false, true. So the list is sorted by name, and the mark
        // follows club id 43, not the stored position.
        VelratoAppBase.prefs.setLong(43L, UserDetails.KEY_ACTIVE_CLUB)
        // Stored as the club sync stores the user's clubs.
        ClubDataMapper().replaceClubs(listOf(Club(id = 43, name = "South Gym"), Club(id = 42, name = "North Gym")))

        // As the account tab's club view opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), CoachClubSwitcherActivity::class.java)
        val switcher = Robolectric.buildActivity(CoachClubSwitcherActivity::class.java, intent).setup().get()
        awaitUntil { switcher.adapter.itemCount > 0 }

        assertEquals(listOf("North Gym", "South Gym"), switcher.adapter.items.map { it.name })
        assertEquals(listOf(false, true), switcher.adapter.items.map { it.isSelected })
    }

    @Test
    fun theAccountTabsClubCardOpensTheCoachSwitcherWhichSwitchesToThePickedClub() {
        // The server knows the coach's two clubs, without clients yet (the syncs that the home and the switch start ask for them).
        val run = SyncRun(mapOf("user/current/club" to CLUBS, "/clients" to """{"result":[],"status":{}}"""), micro = true)
        // The `finally` block closes windows and shuts the server down even when an assert fails.
        try {
            // With the choreographer paused, frames run only when the looper's clock is advanced,
            // as `idleFor` does.
            ShadowChoreographer.setPaused(true)
            VelratoAppBase.prefs.setBoolean(UserDetails.KEY_COACH, true)
            VelratoAppBase.prefs.setLong(42L, UserDetails.KEY_PRIMARY_CLUB)
            ClubDataMapper().apply { clubPrefsDataMapper = ClubPrefsDataMapper() }
                .replaceClubs(listOf(Club(id = 42, name = "North Gym"), Club(id = 43, name = "South Gym")))
            val home = Robolectric.buildActivity(CoachHomeActivity::class.java).setup().get()
            // 100 ms of looper time runs the first frames, so the tab pages exist before the fifth
            // tab's fragment is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The cast fails the test if the fifth tab holds another fragment.
            val account = home.presenter.tabsInteractor.fifthTab!!.fragment as CoachHomeAccountFragment

            // The click target is found by the text of the `click_to_pick_a_club` string.
            click(account.requireView(), home.getString(R.string.click_to_pick_a_club))
            val intent = shadowOf(home).nextStartedActivity
            assertEquals(CoachClubSwitcherActivity::class.java.name, intent.component?.className)

            val switcher = Robolectric.buildActivity(CoachClubSwitcherActivity::class.java, intent).setup().get()
            awaitUntil { switcher.adapter.itemCount > 0 }
            val list = views(switcher.window.decorView).filterIsInstance<RecyclerView>().single()
            // Measured and laid out by hand at 1080×1920, so the `RecyclerView` binds its rows and
            // there is a row to click.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            click(list, "South Gym")
            awaitUntil { switcher.isFinishing }

            assertEquals(Activity.RESULT_OK, shadowOf(switcher).resultCode)
            // The pick is expected to end with `RESULT_OK` and club 43 as the current club.
            assertEquals(43L, UserDetails.getClubId())
        } finally {
            closeWindows()
            run.shutdown()
        }
    }

    /** Clicks the innermost clickable view that holds [text] (or, in a list, the clickable part of its row). */
    private fun click(root: View, text: String) {
        // A view qualifies if its subtree holds a `TextView` with exactly `text`, and it either
        // has a click listener or is a direct child of a `RecyclerView`, that is, a row. `last`
        // throws `NoSuchElementException` if none qualify.
        val holder = views(root).last { views(it).any { v -> v is TextView && v.text.toString() == text } &&
            (it.hasOnClickListeners() || (it.parent as? RecyclerView) != null) }
        // Within the chosen view, the last view with a click listener gets the click, so a row
        // whose listener sits on an inner view still works.
        views(holder).last { it.hasOnClickListeners() }.performClick()
    }

    /** Runs the main looper, frames included, until [done] holds (or 20 s have passed). */
    private fun awaitUntil(done: () -> Boolean) {
        // Allows 20 s. Each round sleeps 20 ms, then advances the looper by 20 ms with `idleFor`,
        // which plain `idle()` would not do under a paused choreographer. It returns silently on
        // timeout.
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    private companion object {
        /**
         * Club ids 42 and 43 match the clubs stored locally in the test.
         */
        const val CLUBS = """{"result":[{"club_id":42,"name":"North Gym"},{"club_id":43,"name":"South Gym"}]}"""
    }
}
