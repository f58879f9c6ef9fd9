/*
 * Opens the home through StartActivity for user 7 and checks its navigation. The first test
 * compares the bottom bar with the view pager. The second compares the FAB menu with the
 * NavigationItem values. openHome stores the user id before building StartActivity, and builds the
 * home from the intent StartActivity started. The FAB test first enables five club features, then
 * clicks each menu row in turn and records which activity each click started.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.view

import android.view.View
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.virtuagym.StartActivity
import velrato.android.virtuagym.presentation.screen.closeWindows
import velrato.android.virtuagym.presentation.screen.challenge.overview.view.ChallengeOverviewActivity
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.views
import velrato.android.virtuagym.presentation.widget.navigationfab.NavigationItemView
import velrato.virtuagym.client.android.R

/** A logged-in member starts the program and lands on the home, whose bottom bar holds its tabs and whose FAB menu leads to the club's features. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @After
    fun tearDown() = closeWindows()

    /** The home that StartActivity opens for a logged-in member. */
    private fun openHome(): HomeActivity {
        // The home draws endless animations: frames are stepped by hand, or idling never ends.
        ShadowChoreographer.setPaused(true)
        VelratoAppBase.prefs.setInt(7, UserDetails.KEY_USER_ID)
        val start = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(start).nextStartedActivity).setup().get()
    }

    @Test
    fun theMemberHomeShowsItsTabsAndATapSwitchesThePage() {
        val home = openHome()

        val bar = home.binding.bottomNavigation
        val titles = (0 until bar.itemsCount).map { bar.getItem(it).getTitle(home) }
        println("Home tabs: $titles")
        // Every tab in the bar needs a page in the pager adapter, so the two counts are compared
        // instead of fixed titles.
        assertEquals(titles.size, home.binding.viewPager.adapter?.count)

        // The last tab is used because its index is known whichever tabs the features add; the
        // pager must follow the bar to that index.
        bar.setCurrentItem(titles.size - 1, true)
        assertEquals(titles.size - 1, home.binding.viewPager.currentItem)
    }

    @Test
    fun theFabOpensTheMenuOfTheClubsFeaturesAndEachItemItsScreen() {
        listOf("activity_calendar", "club_plans", "video_workouts", "progress_tracker", "challenges")
            .forEach { VelratoAppBase.prefs.putBoolean("feature.enable_$it", true) }
        val home = openHome()

        home.binding.navigationFab.performClick()
        val items = views(home.binding.contentContainer).filterIsInstance<NavigationItemView>()
        // nextStartedActivity takes the intent started by each click in turn. Each row is paired
        // with what its own click opened, or null if nothing started.
        val opened = items.associate { row ->
            row.requireViewById<View>(R.id.navigation_button).performClick()
            row.item to shadowOf(home).nextStartedActivity?.component?.className
        }
        println("FAB items open: $opened")
        // associate keeps the rows' order, so this checks that every NavigationItem shows and that
        // the rows follow the enum's order.
        assertEquals(NavigationItem.values().toList(), opened.keys.toList())
        assertEquals(ChallengeOverviewActivity::class.java.name, opened[NavigationItem.CHALLENGES])
        // No row may leave its click without a started activity.
        assertEquals(emptyList<NavigationItem>(), opened.filterValues { it == null }.keys.toList())
    }
}
