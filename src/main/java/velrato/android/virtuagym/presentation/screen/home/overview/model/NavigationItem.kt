package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.virtuagym.client.android.R

/**
 * One entry of the navigation FAB menu: the icon and title it shows. The screen that opens is
 * chosen by whoever handles the selected entry.
 */
enum class NavigationItem(val iconId: Int, val titleId: Int) {
    WORKOUTS(R.drawable.ic_navigation_workouts, R.string.navigation_item_workouts),
    VIDEO_WORKOUT(R.drawable.ic_navigation_video_workouts, R.string.navigation_item_video_workouts),
    ACTIVITIES(R.drawable.ic_navigation_activities, R.string.navigation_item_activities),
    PROGRESS(R.drawable.ic_navigation_progress, R.string.navigation_item_progress),
    CHALLENGES(R.drawable.ic_navigation_challenges, R.string.navigation_item_challenges),
}
