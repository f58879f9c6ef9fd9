/*
 * Holds one composable lambda that draws the confirm button label in the accent color, reading
 * both resources each time it is composed.
 */
package velrato.android.compose.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

internal object GrantAccessDialogLambda {

    val confirmText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.button_confirm),
            color = colorResource(id = R.color.accent_color)
        )
    }
}
