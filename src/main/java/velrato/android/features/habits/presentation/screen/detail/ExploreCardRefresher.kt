/*
 * Stateless singleton that refreshes a given ActivitiesExploreCard, usable wherever a card-to-Unit
 * function is expected.
 */
package velrato.android.features.habits.presentation.screen.detail

import velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard

internal object ExploreCardRefresher : (ActivitiesExploreCard) -> Unit {
    override fun invoke(card: ActivitiesExploreCard) {
        card.refresh()
    }
}
