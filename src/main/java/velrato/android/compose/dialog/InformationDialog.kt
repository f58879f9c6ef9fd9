/*
 * Holds two small AlertDialogs on the surface colour. InformationDialog shows a message with a
 * single OK button. GrantAccessDialog asks for access, and only its confirm button runs
 * onGrantAccess.
 */
package velrato.android.compose.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.theme.virtuagymTypography

/** A message with a single OK button; OK and a tap outside both dismiss it. */
@Composable
fun InformationDialog(
    message: String,
    color: Long? = null,
    accentColor: Color? = null,
    onDismiss: () -> Unit,
) {
    // Neither OK nor a tap outside hides the dialog by itself; both call onDismiss, and the caller
    // must stop showing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(text = message, style = virtuagymTypography.body1, color = colorResource(id = R.color.on_background)) },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                // accentColor wins. Otherwise color is read as a packed ARGB Long through
                // Color(Long). With neither, the brand colour resource is used.
                Text(
                    text = stringResource(id = R.string.ok),
                    color = accentColor ?: color?.let { Color(it) } ?: colorResource(id = R.color.primary_brand),
                )
            }
        },
        containerColor = colorResource(id = R.color.surface),
    )
}

/** Asks the user to confirm granting access; confirming grants it, cancelling dismisses. */
@Composable
fun GrantAccessDialog(onDismiss: () -> Unit, onGrantAccess: () -> Unit, accentColor: Color) {
    // A tap outside and Cancel both run onDismiss. Confirm runs only onGrantAccess, so the caller
    // must also close the dialog there.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(text = stringResource(id = R.string.grant_access_dialog_message), style = virtuagymTypography.body1) },
        confirmButton = { TextButton(onClick = onGrantAccess, content = { GrantAccessDialogLambda.confirmText() }) },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(text = stringResource(id = R.string.cancel), color = accentColor) }
        },
        containerColor = colorResource(id = R.color.surface),
    )
}
