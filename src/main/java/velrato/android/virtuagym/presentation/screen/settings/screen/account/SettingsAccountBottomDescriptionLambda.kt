/*
 * Holds one composable lambda, created once in this object, that shows the account units
 * description string as bottom text for use in slots.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import velrato.android.compose.components.BottomDescription

internal object SettingsAccountBottomDescriptionLambda {
    val instance: @Composable () -> Unit = {
        BottomDescription(stringResource(R.string.settings_account_units_description))
    }
}
