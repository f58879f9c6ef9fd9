/*
 * Builds the bottom navigation tabs of the member home from the club's feature switches, each
 * check adding at most one tab in a fixed order: home, training day, community, explore, me. Every
 * call creates new fragment instances, and each item's title and icon are resolved through the
 * injected activity.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import android.app.Activity
import androidx.appcompat.content.res.AppCompatResources
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.custom.view.CustomHomeScreenFragment
import velrato.android.virtuagym.presentation.screen.home.explore.view.HomeExploreFragment
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanFragment
import velrato.android.virtuagym.presentation.widget.bottomnavigation.model.BottomNavigationItem
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * Builds the bottom navigation tabs of the member home from the club's features: the club's own
 * home, training day, community and explore tabs only when their feature is on, the me tab
 * always last.
 */
class HomeScreenTabsInteractor @Inject constructor() {

    /**
     * Tags that identify each tab's item; HomeMeFragment's tab always uses TAG_ME.
     */
    companion object {
        const val TAG_HOME = "home"
        const val TAG_MY_PLAN = "my_plan"
        const val TAG_COMMUNITY = "community"
        const val TAG_EXPLORE = "explore"
        const val TAG_ME = "me"
    }

    @Inject
    lateinit var activity: Activity

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var userDetails: UserDetails

    fun getTabItems(): List<BottomNavigationItem> {
        val items = ArrayList<BottomNavigationItem>()
        // The custom home tab counts as off when the club has no setting for it (false default).
        if (clubFeatures.isFeatureEnabled(ClubFeatureOption.CUSTOM_HOME_SCREEN, false)) {
            items.add(createItem(CustomHomeScreenFragment(), R.string.bottom_nav_home, R.drawable.ic_address_home, TAG_HOME))
        }
        if (clubFeatures.isActivityCalendarEnabled()) {
            items.add(createItem(HomeMyPlanFragment(), R.string.bottom_nav_my_plan, R.drawable.ic_bottom_nav_my_plan, TAG_MY_PLAN))
        }
        if (clubFeatures.isCommunityEnabled()) {
            items.add(createItem(HomeCommunityFragment(), R.string.bottom_nav_community, R.drawable.ic_bottom_nav_community, TAG_COMMUNITY))
        }
        // Explore appears if any one of plans, challenges or video workouts is on.
        if (clubFeatures.hasAnyPlans() || clubFeatures.isChallengesEnabled() || clubFeatures.isVideoWorkoutsEnabled()) {
            items.add(createItem(HomeExploreFragment(), R.string.bottom_nav_explore, R.drawable.ic_bottom_nav_explore, TAG_EXPLORE))
        }
        // Added unconditionally, so the list is never empty; with every feature off it holds only
        // the me tab.
        items.add(createItem(HomeMeFragment(), R.string.bottom_nav_me, R.drawable.ic_bottom_nav_me, TAG_ME))
        return items
    }

    /**
     * Resolves the title string and icon drawable through the activity at the time the tab is
     * created.
     */
    private fun createItem(
        view: BottomNavigationItem.BottomNavItemView,
        titleId: Int,
        iconId: Int,
        tag: String
    ) = BottomNavigationItem(view, activity.getString(titleId), AppCompatResources.getDrawable(activity, iconId), tag)
}
