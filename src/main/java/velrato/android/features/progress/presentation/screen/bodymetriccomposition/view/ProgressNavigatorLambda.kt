/*
 * Wraps the view model as a () -> Unit function that calls openProgress on its progressNavigator
 * each time it is invoked.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel

private class ProgressNavigatorLambda(private val model: BodyMetricCompositionViewModel) : () -> Unit {
    override fun invoke() {
        model.progressNavigator.openProgress()
    }
}
