package velrato.android.virtuagym.presentation.widget.dialog.social

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.virtuagym.client.android.R

/**
 * Tells the user that posting needs a verified email address, and offers to send the
 * verification mail again to [email]. Dismissing and confirming are left to the caller.
 */
@Composable
fun EmailNotVerifiedDialog(
    primaryColor: Color,
    onDismiss: () -> Unit,
    onConfirmClick: () -> Unit,
    email: String?,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.email_not_verified_title)) },
        text = { Text(stringResource(R.string.email_not_verified_body, email ?: "")) },
        confirmButton = {
            TextButton(onClick = onConfirmClick) {
                Text(stringResource(R.string.email_not_verified_resend), color = primaryColor)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.ok), color = primaryColor)
            }
        },
    )
}
