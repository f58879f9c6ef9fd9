package velrato.android.features.progress.presentation.screen.selector.view

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * Animates metrics moving between the chosen and the other metrics; a row whose checkbox changes
 * is rebound in place, without a cross-fade.
 */
class BodyMetricsItemAnimator : DefaultItemAnimator() {
    init {
        supportsChangeAnimations = false
    }
}
