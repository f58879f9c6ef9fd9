/*
 * Supplies a new HistoryCard for each Context it is called with, as a factory function value.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Context
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard

internal object PerformanceTabHistoryCardFactory : (Context) -> HistoryCard {
    override fun invoke(context: Context) = HistoryCard(context)
}
