package velrato.android.features.vod.domain.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import javax.inject.Inject

/**
 * Opens the video workout screens from the activity it is bound to. The detail screen is started
 * for result under request code 36, the code VideoWorkoutOverviewActivity hands on to its caller.
 */
class NavigatorVideoWorkout @Inject constructor() {

    @Inject
    lateinit var activity: Activity

    /** The config travels as "extra_flow_data", where VideoWorkoutDetailActivity reads it. */
    fun openVideoWorkoutDetail(config: VideoWorkoutDetailActivity.Config) {
        val intent = Intent(activity, VideoWorkoutDetailActivity::class.java).apply {
            putExtra("extra_flow_data", config)
        }
        activity.startActivityForResult(intent, 36)
        activity.overridePendingTransition(
            ActivityTransition.PUSH_IN_FROM_RIGHT.enterAnim,
            ActivityTransition.PUSH_IN_FROM_RIGHT.exitAnim,
        )
    }

    fun open(config: VideoWorkoutDetailActivity.Config) = openVideoWorkoutDetail(config)

    fun openDetail(config: VideoWorkoutDetailActivity.Config) = openVideoWorkoutDetail(config)
}
