/*
 * Renders the compose-post top bar's submit button as text. A click runs a SubmitPostLauncher
 * built from the coroutine scope, the keyboard controller and the view model. Both the enabled
 * state and the text's opacity follow viewModel.canSubmit(), so the label dims whenever tapping
 * would do nothing.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.theme.virtuagymTypography
import kotlinx.coroutines.CoroutineScope
import velrato.android.virtuagym.R

class ComposePostTopBarActions(
    private val viewModel: ComposePostViewModel,
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val color: Color,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        // A new SubmitPostLauncher instance is created each time this call recomposes.
        IconButton(
            onClick = SubmitPostLauncher(scope, keyboardController, viewModel),
            enabled = viewModel.canSubmit(),
        ) {
            // This local shadows the constructor's color; when submission is blocked, it gets half
            // alpha.
            val color = if (viewModel.canSubmit()) color else color.copy(alpha = 0.5f)
            Text(
                text = stringResource(id = R.string.clubhouse_post_action),
                color = color,
                style = virtuagymTypography.body2.copy(fontWeight = FontWeight.SemiBold),
            )
        }
    }
}
