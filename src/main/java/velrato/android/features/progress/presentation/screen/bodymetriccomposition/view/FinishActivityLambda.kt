package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity

/**
 * Wraps a nullable activity as a () -> Unit function that finishes the activity when called; with
 * a null activity the call does nothing.
 */
private class FinishActivityLambda(private val activity: BodyMetricCompositionActivity?) : () -> Unit {
    override fun invoke() {
        activity?.finish()
    }
}
