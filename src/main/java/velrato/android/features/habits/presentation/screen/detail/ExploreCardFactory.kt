/*
 * Creates an ActivitiesExploreCard for a context with isAdlExploreCard set, as a stateless
 * singleton factory.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.content.Context
import velrato.android.ui.activity.presentation.widget.activity.explore.view.ActivitiesExploreCard

internal object ExploreCardFactory : (Context) -> ActivitiesExploreCard {
    override fun invoke(context: Context): ActivitiesExploreCard {
        return ActivitiesExploreCard(context).apply {
            isAdlExploreCard = true
            // This call comes after the flag is set, so it runs with isAdlExploreCard already
            // true.
            updateTitle()
        }
    }
}
