/*
 * Builds an AlertDialog from many optional parameters, several of them aliases for the same thing.
 * It resolves each alias group to one value, taking the first non-null in a fixed order, and then
 * falls back to defaults. The confirm button always appears, running a no-op when no confirm
 * callback is given. The cancel button appears only when a negative callback resolves. A tap
 * outside runs the dismiss callback, or else the negative one.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.theme.virtuagymTypography

/**
 * Dialog that reports an error or asks the user to act on a warning: a title (the error title by
 * default), the message, a confirm button and, when the screen handles it, a cancel button.
 * Dismissing it runs the cancel callback. The screens pass each part under their own names.
 */
@Composable
fun ErrorDialogComposable(
    // title and message
    title: String? = null,
    @StringRes titleResId: Int? = null,
    errorMessage: String? = null,
    @StringRes description: Int? = null,
    @StringRes infoRes: Int? = null,
    @StringRes errorMessageStringId: Int? = null,
    // button label
    @StringRes submitButtonText: Int? = null,
    @StringRes buttonTextResource: Int? = null,
    // colours
    textColor: Color? = null,
    descriptionHelpTextResourceId: Color? = null,
    buttonColor: Color? = null,
    accentColor: Color? = null,
    backgroundColor: Color? = null,
    buttonTextColor: Color? = null,
    buttonTextColor2: Color? = null,
    buttonLabelTextColor: Color? = null,
    // actions
    onConfirm: (() -> Unit)? = null,
    onClickPositiveButton: (() -> Unit)? = null,
    positiveButtonAction: (() -> Unit)? = null,
    onSubmitClick: (() -> Unit)? = null,
    confirm: (() -> Unit)? = null,
    onDismiss: (() -> Unit)? = null,
    onClickNegativeButton: (() -> Unit)? = null,
    negativeButtonAction: (() -> Unit)? = null,
    onCancel: (() -> Unit)? = null,
    dismissAction: (() -> Unit)? = null,
    cancel: (() -> Unit)? = null,
) {
    // A literal title beats a resource id. With neither, the generic error title resource is used.
    val heading = title ?: stringResource(id = titleResId ?: R.string.dialog_title_error)
    val messageRes = description ?: infoRes ?: errorMessageStringId
    // A literal message beats any resource. With none at all, the text is empty and not absent.
    val message = errorMessage ?: messageRes?.let { stringResource(id = it) }.orEmpty()
    // Falling back to an empty lambda keeps the confirm button clickable. It then does nothing,
    // and the dialog stays up unless the caller hides it.
    val onPositive = onConfirm ?: onClickPositiveButton ?: positiveButtonAction ?: onSubmitClick ?: confirm ?: {}
    // onDismiss and dismissAction are not part of this chain, so passing only those leaves out the
    // cancel button.
    val onNegative = onClickNegativeButton ?: negativeButtonAction ?: onCancel ?: cancel
    // Example: only onCancel passed, so a tap outside runs onCancel. Only onDismiss passed, so a
    // tap outside runs it and no cancel button is shown.
    val onDismissRequest = onDismiss ?: dismissAction ?: onNegative ?: {}
    // The first colour in this chain tints the confirm label. It is also the cancel label's
    // fallback, so both buttons match unless buttonTextColor is given.
    val positiveColor = buttonTextColor2 ?: buttonLabelTextColor ?: accentColor ?: buttonColor ?: backgroundColor
        ?: colorResource(id = R.color.primary_brand)
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = heading, style = virtuagymTypography.h3, color = colorResource(id = R.color.on_background)) },
        text = {
            Text(
                text = message,
                style = virtuagymTypography.body1,
                color = textColor ?: descriptionHelpTextResourceId ?: colorResource(id = R.color.on_background),
            )
        },
        confirmButton = {
            TextButton(onClick = onPositive) {
                // The confirm label defaults to OK when neither label resource is passed.
                Text(text = stringResource(id = submitButtonText ?: buttonTextResource ?: R.string.ok), color = positiveColor)
            }
        },
        dismissButton = if (onNegative != null) {
            {
                TextButton(onClick = onNegative) {
                    // The cancel label text is fixed; only its colour can be changed.
                    Text(text = stringResource(id = R.string.cancel), color = buttonTextColor ?: positiveColor)
                }
            }
        } else null,
        containerColor = colorResource(id = R.color.surface),
    )
}
