package velrato.android.virtuagym.presentation.screen.home.overview.model

import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.virtuagym.client.android.R

/**
 * One entry of the navigation FAB menu: the icon and title it shows, and the screen it opens as
 * analytics names it. The screen that opens is chosen by whoever handles the selected entry.
 */
enum class NavigationItem(val iconId: Int, val titleId: Int, val analyticsScreen: AnalyticsScreen) {
    WORKOUTS(R.drawable.ic_navigation_workouts, R.string.navigation_item_workouts, AnalyticsScreen.WORKOUT_OVERVIEW),
    VIDEO_WORKOUT(R.drawable.ic_navigation_video_workouts, R.string.navigation_item_video_workouts, AnalyticsScreen.VIDEO_WORKOUT_OVERVIEW),
    ACTIVITIES(R.drawable.ic_navigation_activities, R.string.navigation_item_activities, AnalyticsScreen.ACTIVITY_LIBRARY),
    PROGRESS(R.drawable.ic_navigation_progress, R.string.navigation_item_progress, AnalyticsScreen.PROGRESS_OVERVIEW),
    CHALLENGES(R.drawable.ic_navigation_challenges, R.string.navigation_item_challenges, AnalyticsScreen.CHALLENGE_OVERVIEW),
}
