/*
 * Supplies one stored composable lambda that shows the account activities push description through
 * BottomDescription.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velrato.android.compose.components.BottomDescription
import velrato.android.virtuagym.R

internal object ActivityNotificationBottomDescriptionLambda {
    /**
     * Initialized once with the object, so every read returns the same lambda object.
     */
    val instance: @Composable () -> Unit = {
        BottomDescription(stringResource(R.string.push_account_activities_description))
    }
}
