/*
 * Supplies a shared no-op click handler as a singleton function object.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

internal object BodyMetricValueCardEmptyClick : () -> Unit {
    override fun invoke() { }
}
