/*
 * Builds the coach home screen's bottom-navigation items, each pairing a fragment with a title, an
 * icon and a tag resolved through the injected Activity. getTabItems fills the five tab fields,
 * leaving the fourth null when the club has no schedule feature. It then copies the non-null
 * fields into tabItems in order, so the list holds four or five items. Activity and ClubFeatures
 * must be injected before getTabItems runs.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.view

import android.app.Activity
import androidx.appcompat.content.res.AppCompatResources
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.virtuagym.presentation.screen.coach.home.account.view.CoachHomeAccountFragment
import velrato.android.virtuagym.presentation.screen.coach.home.clients.view.CoachHomeClientListFragment
import velrato.android.virtuagym.presentation.screen.coach.home.feed.view.CoachHomeFeedFragment
import velrato.android.virtuagym.presentation.screen.coach.home.library.view.CoachHomeLibraryFragment
import velrato.android.virtuagym.presentation.screen.schedule.webview.ClubWebSchedule
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.R
import javax.inject.Inject

class CoachHomeScreenTabsInteractor @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /** Filled by getTabItems: clients, feed, library, the club schedule (when the club has one), account. */
    var firstTab: BottomNavigationItem? = null
    var secondTab: BottomNavigationItem? = null
    var thirdTab: BottomNavigationItem? = null
    var fourthTab: BottomNavigationItem? = null
    var fifthTab: BottomNavigationItem? = null

    /**
     * Reused across calls: it is cleared at the start of getTabItems and returned directly, so
     * callers hold this same mutable list.
     */
    val tabItems = ArrayList<BottomNavigationItem>()

    /** The clients tab, always the first; the home screen hands it the contact picked for a new client. */
    val clientListNavItem: BottomNavigationItem get() = firstTab!!

    /**
     * Creates new fragment instances on every call. With a schedule feature the result is clients,
     * feed, library, schedule, account (five items); without one it has four.
     */
    fun getTabItems(): List<BottomNavigationItem> {
        tabItems.clear()
        // The clients and account tabs use the same icon resource.
        firstTab = createItem(CoachHomeClientListFragment(), R.string.clients, R.drawable.ic_bottom_nav_me, "clients")
        secondTab = createItem(CoachHomeFeedFragment(), R.string.feed, R.drawable.ic_bottom_nav_community, "feed")
        thirdTab = createItem(CoachHomeLibraryFragment(), R.string.nav_coach_work, R.drawable.ic_bottom_nav_my_plan, "library")
        // Null here is dropped by listOfNotNull below, so the account tab moves up to fourth
        // place.
        fourthTab = if (clubFeatures.hasAnyScheduleFeature()) {
            createItem(ClubWebSchedule(), R.string.coach_home_tab_schedule, R.drawable.ic_bottom_nav_explore, "schedule")
        } else null
        fifthTab = createItem(CoachHomeAccountFragment(), R.string.account_title, R.drawable.ic_bottom_nav_me, "account")
        listOfNotNull(firstTab, secondTab, thirdTab, fourthTab, fifthTab).forEach { tabItems.add(it) }
        return tabItems
    }

    /**
     * Title and icon are resolved from the activity when the item is created, not when it is
     * shown.
     */
    private fun createItem(view: BottomNavigationItem.BottomNavItemView, titleId: Int, iconId: Int, tag: String) =
        BottomNavigationItem(view, activity.getString(titleId), AppCompatResources.getDrawable(activity, iconId), tag)
}
