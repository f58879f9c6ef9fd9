/*
 * Declares an ActivityScope Dagger component whose two member-injection methods fill the injected
 * fields of the video workout detail activity and the video workout overview activity.
 */
package velrato.android.features.vod.injection.component

import dagger.Component
import velrato.android.common.injection.scope.ActivityScope
import velrato.android.features.vod.presentation.screen.detail.view.VideoWorkoutDetailActivity
import velrato.android.features.vod.presentation.screen.overview.view.VideoWorkoutOverviewActivity

@ActivityScope
@Component
interface VideoWorkoutActivityComponent {

    fun injectVideoWorkoutDetailActivity(activity: VideoWorkoutDetailActivity)
    fun injectVideoWorkoutOverviewActivity(activity: VideoWorkoutOverviewActivity)
}
