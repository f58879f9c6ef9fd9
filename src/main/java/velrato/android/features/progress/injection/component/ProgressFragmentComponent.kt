package velrato.android.features.progress.injection.component

import velrato.android.features.progress.presentation.bodycomposition.view.BodyCompositionFragment
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment

/** Injects the progress fragments; the app's fragment component serves it. */
interface ProgressFragmentComponent {
    fun inject(fragment: ProgressMetricsFragment)
    fun inject(fragment: BodyCompositionFragment)
}
