package velrato.android.compose.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.theme.virtuagymTypography

/**
 * A brand and style-aware wrapper for Material AlertDialog that provides consistent dialog appearance
 * across the app. This composable standardizes colors, typography, and layout while allowing for
 * essential customization of dialog content and buttons.
 *
 * @param titleResId Resource ID for the dialog title
 * @param onRightButtonClicked Callback for when the right button is clicked
 * @param dialogMainComponent Composable content slot for the dialog's main content area
 * @param hideLeftButton Whether to hide the left (cancel) button
 * @param rightButtonTextResId String resource ID for the right button text
 * @param leftButtonTextResId String resource ID for the left button text
 * @param buttonColor Color for both buttons when not highlighted
 * @param onLeftButtonClicked Optional callback for when the left button is clicked; falls back to onDismissRequest.
 * @param highlightRightButton Whether to highlight the right button with accent color
 * @param onDismissRequest Callback for when the dialog is dismissed
 */
@Composable
fun BrandAwareAlertDialog(
    titleResId: Int? = null,
    onRightButtonClicked: () -> Unit,
    dialogMainComponent: @Composable () -> Unit,
    hideLeftButton: Boolean = false,
    rightButtonTextResId: Int = R.string.ok,
    leftButtonTextResId: Int = R.string.cancel,
    buttonColor: Color = colorResource(R.color.primary_brand),
    onLeftButtonClicked: (() -> Unit)? = null,
    highlightRightButton: Boolean = false,
    onDismissRequest: () -> Unit = {}
) {
    // Local visibility flag: once false, this call stops emitting the dialog for the rest of its
    // time in the composition, even if the caller keeps it in the tree. Only a fresh call site or
    // leaving the composition resets it.
    val visibleState = remember { mutableStateOf(true) }

    if (visibleState.value) {
        val dialogColor = colorResource(R.color.surface)

        AlertDialog(
            onDismissRequest = {
                visibleState.value = false
                onDismissRequest()
            },
            confirmButton = {
                TextButton(onClick = { onRightButtonClicked() }) {
                    // Unlike the left button, the right button never clears visibleState, so the
                    // dialog stays up unless the caller removes it after onRightButtonClicked.
                    Text(
                        text = stringResource(rightButtonTextResId),
                        color = if (highlightRightButton) colorResource(R.color.secondary_brand) else buttonColor
                    )
                }
            },
            dismissButton = {
                if (!hideLeftButton) {
                    // Hides the dialog before running either callback, so the left button always
                    // closes it. A null onLeftButtonClicked falls back to onDismissRequest, so the
                    // caller is told once, by one callback or the other.
                    TextButton(onClick = {
                        visibleState.value = false
                        if (onLeftButtonClicked != null) {
                            onLeftButtonClicked()
                        } else {
                            // Reached only when no left-button callback was given, so a tap here
                            // is reported the same way as a tap outside or a back press.
                            onDismissRequest()
                        }
                    }) {
                        Text(
                            text = stringResource(leftButtonTextResId),
                            color = buttonColor
                        )
                    }
                }
            },
            title = {
                titleResId?.let {
                    // With a null titleResId the title slot emits nothing, leaving only the main
                    // content and buttons.
                    Text(
                        text = stringResource(it),
                        color = colorResource(R.color.on_background),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.h3
                    )
                }
            },
            text = dialogMainComponent,
            containerColor = dialogColor
        )
    }
}
