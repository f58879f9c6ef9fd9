/*
 * Lists the entries of the navigation FAB menu in a fixed order, adding each only when its club
 * feature is on; the list may be empty.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import javax.inject.Inject

/**
 * Decides which entries the navigation FAB menu offers, from the features the member's club has
 * switched on.
 */
class NavigationFabInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * E.g. plans and challenges on, the rest off: [WORKOUTS, CHALLENGES]. A new list is returned
     * on each call.
     */
    fun getNavigationFabItems(): ArrayList<NavigationItem> {
        val items = ArrayList<NavigationItem>()
        if (clubFeatures.hasAnyPlans()) {
            items.add(NavigationItem.WORKOUTS)
        }
        if (clubFeatures.isVideoWorkoutsEnabled()) {
            items.add(NavigationItem.VIDEO_WORKOUT)
        }
        if (clubFeatures.isActivityCalendarEnabled()) {
            items.add(NavigationItem.ACTIVITIES)
        }
        if (clubFeatures.isProgressTrackerEnabled()) {
            items.add(NavigationItem.PROGRESS)
        }
        if (clubFeatures.isChallengesEnabled()) {
            items.add(NavigationItem.CHALLENGES)
        }
        return items
    }
}
