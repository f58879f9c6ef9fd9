/*
 * Supplies one stored composable lambda that shows the event reminder push description through
 * BottomDescription.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velrato.android.compose.components.BottomDescription
import velrato.android.virtuagym.R

/**
 * This object is public, while the other description holders are internal.
 */
object ScheduleNotificationBottomDescriptionLambda {
    val instance: @Composable () -> Unit = {
        BottomDescription(stringResource(R.string.push_event_reminder_description))
    }
}
