/*
 * Supplies a new BodyCompositionCard for each Context it is called with, usable wherever a
 * Context-to-view factory is expected.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import android.content.Context
import velrato.android.virtuagym.presentation.widget.card.bodycomposition.view.BodyCompositionCard

internal object PerformanceTabBodyCompositionCardFactory : (Context) -> BodyCompositionCard {
    override fun invoke(context: Context) = BodyCompositionCard(context)
}
