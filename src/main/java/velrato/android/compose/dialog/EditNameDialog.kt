/*
 * Shows an AlertDialog with two single-line fields whose text is held in state local to this call.
 * Save trims both values and checks the first name, then the last name. A failed check calls
 * onError with the message for that field, and otherwise onSave gets the trimmed pair. Neither
 * Save nor onError closes the dialog, so the caller decides when to stop showing it; Cancel and a
 * tap outside go to onDismiss.
 */
package velrato.android.compose.dialog

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import velrato.android.compose.theme.virtuagymTypography

/**
 * Edits first and last name. Saving with an empty first or last name reports the matching
 * validation message through onError and keeps the dialog open; otherwise the trimmed names go to
 * onSave.
 */
@Composable
fun EditNameDialog(
    firstName: String,
    lastName: String,
    context: Context,
    padding: Dp,
    accentColor: Color,
    @StringRes titleRes: Int,
    @StringRes firstNameHintRes: Int,
    @StringRes firstNameValidationRes: Int,
    @StringRes lastNameValidationRes: Int,
    onDismiss: () -> Unit,
    onSave: (firstName: String, lastName: String) -> Unit,
    onError: (String) -> Unit,
) {
    // Remembered without keys, so only the names from the first composition fill the fields; later
    // firstName or lastName values are ignored while the dialog stays shown.
    val first = remember { mutableStateOf(firstName) }
    val last = remember { mutableStateOf(lastName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = stringResource(id = titleRes), style = virtuagymTypography.h3) },
        text = {
            Column(Modifier.padding(padding)) {
                // The field holds the raw text with any spaces; trimming happens only on Save.
                OutlinedTextField(
                    value = first.value,
                    onValueChange = { first.value = it },
                    singleLine = true,
                    label = { Text(text = stringResource(id = firstNameHintRes)) },
                )
                // The last-name label comes from a fixed string resource, unlike the first name,
                // whose hint the caller passes.
                OutlinedTextField(
                    value = last.value,
                    onValueChange = { last.value = it },
                    singleLine = true,
                    label = { Text(text = stringResource(id = R.string.edit_name_last_name_hint)) },
                )
            }
        },
        confirmButton = {
            TextButton(onClick = {
                val newFirst = first.value.trim()
                val newLast = last.value.trim()
                when {
                    // Trimming first makes a name of only spaces count as empty. The first name is
                    // checked first, so when both are empty only its message is reported.
                    newFirst.isEmpty() -> onError(context.getString(firstNameValidationRes))
                    // The message is read through the passed Context instead of stringResource
                    // because this runs in a click handler, outside composition.
                    newLast.isEmpty() -> onError(context.getString(lastNameValidationRes))
                    else -> onSave(newFirst, newLast)
                }
            }) { Text(text = stringResource(id = R.string.save), color = accentColor) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(text = stringResource(id = R.string.cancel), color = accentColor) }
        },
        containerColor = colorResource(id = R.color.surface),
    )
}
