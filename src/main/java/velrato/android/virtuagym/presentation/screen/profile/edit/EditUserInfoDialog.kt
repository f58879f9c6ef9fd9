/*
 * Shows a single-line name editor as a Material 3 alert dialog. The typed text lives only inside
 * this composable, and the caller decides through the two callbacks whether to keep it and when to
 * stop showing the dialog.
 */
package velrato.android.virtuagym.presentation.screen.profile.edit

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.virtuagym.R

/**
 * Edits one name of the profile: [value] prefilled under the title [titleResId]; OK hands the
 * edited text to [onConfirm], Cancel or a tap outside calls [onDismiss].
 */
@Composable
fun EditUserInfoDialog(
    value: String,
    @StringRes titleResId: Int,
    accentColor: Color,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // remember has no key, so the text comes from value only on first composition; a new value
    // passed in while the dialog stays shown does not replace what is already typed.
    var text by remember { mutableStateOf(value) }
    // Neither button removes the dialog by itself; it stays up until the caller stops composing it
    // from onConfirm or onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(titleResId)) },
        text = {
            OutlinedTextField(value = text, onValueChange = { text = it }, singleLine = true)
        },
        confirmButton = {
            TextButton(onClick = { onConfirm(text) }) {
                // Both button labels take accentColor, so the dialog's actions match the caller's
                // accent.
                Text(stringResource(R.string.ok), color = accentColor)
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.cancel), color = accentColor)
            }
        },
    )
}
