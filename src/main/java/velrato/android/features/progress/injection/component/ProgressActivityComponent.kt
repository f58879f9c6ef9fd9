/*
 * Lists the progress activities that can have their @Inject fields filled by the activity
 * component.
 */
package velrato.android.features.progress.injection.component

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.detail.view.ProgressTrackerDetailActivity
import velrato.android.features.progress.presentation.screen.log.view.ProgressLoggingActivity
import velrato.android.features.progress.presentation.screen.selector.view.ProgressMetricsSelectorActivity

/** Injects the progress screens; the app's activity component serves it (see InjectorProgress). */
interface ProgressActivityComponent {
    /**
     * Each overload fills the fields of the activity passed to it. An activity added to the
     * feature needs its own overload here.
     */
    fun inject(activity: ProgressMetricsSelectorActivity)
    fun inject(activity: ProgressTrackerDetailActivity)
    fun inject(activity: BodyMetricCompositionActivity)
    fun inject(activity: ProgressLoggingActivity)
}
