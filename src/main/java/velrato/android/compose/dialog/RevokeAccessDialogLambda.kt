/*
 * Holds one composable lambda that draws the leave_workspace_body string in the accent color,
 * which RevokeAccessDialogSingletons wraps into a ComposableLambda.
 */
package velrato.android.compose.dialog

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

internal object RevokeAccessDialogLambda {

    val bodyText: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.leave_workspace_body),
            color = colorResource(id = R.color.accent_color)
        )
    }
}
