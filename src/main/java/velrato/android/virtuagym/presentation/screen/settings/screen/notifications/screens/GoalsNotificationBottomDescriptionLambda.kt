/*
 * Supplies one stored composable lambda that shows the goal-achieved push description through
 * BottomDescription.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velrato.android.compose.components.BottomDescription
import velrato.android.virtuagym.R

internal object GoalsNotificationBottomDescriptionLambda {
    /**
     * The string resource is resolved on each composition, not when the lambda is created.
     */
    val instance: @Composable () -> Unit = {
        BottomDescription(stringResource(R.string.push_goal_achieved_description))
    }
}
