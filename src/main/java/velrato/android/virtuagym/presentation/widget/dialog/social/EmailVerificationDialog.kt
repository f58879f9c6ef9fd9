package velrato.android.virtuagym.presentation.widget.dialog.social

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.virtuagym.client.android.R

/**
 * The outcome of sending the verification mail: [titleMessage] is the text to show (the sent
 * notice, or the error), with one button that closes the dialog.
 */
@Composable
fun EmailVerificationDialog(
    onDismiss: () -> Unit,
    titleMessage: String?,
    primaryColor: Color,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(titleMessage ?: "") },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.ok), color = primaryColor)
            }
        },
    )
}
