package velrato.android.features.progress.presentation.widget.card.presenter

import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/**
 * Runs the log action of a progress card's bottom bar. The app's subclass may offer other choices
 * first (onBodyMetricClicked); by default the log action runs at once.
 */
open class ProgressCardBottomBarPresenter @Inject constructor() {

    fun showLogAction(bodyMetricDefinition: BodyMetricDefinition, onLogActionTapped: () -> Unit) {
        onBodyMetricClicked(bodyMetricDefinition) { onLogActionTapped() }
    }

    open fun onBodyMetricClicked(bodyMetricDefinition: BodyMetricDefinition, action: (BodyMetricDefinition) -> Unit) {
        action(bodyMetricDefinition)
    }
}
