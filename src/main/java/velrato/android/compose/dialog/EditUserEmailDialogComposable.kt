/*
 * Shows an email-editing dialog whose text lives in a remembered TextFieldValue seeded with
 * initialEmail. Each edit passes the whole proposed text through an email character filter and
 * then a 60-character length filter, and the result replaces the field value. Pressing the right
 * button trims the text and calls onSave only when the text is non-empty and EmailValidator
 * accepts it; otherwise it reports a fixed validation string.
 */
package velrato.android.compose.dialog

import android.content.Context
import android.text.InputFilter
import android.text.SpannableStringBuilder
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.common.data.validation.EmailValidator
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.compose.components.DialogInputTextField

@Composable
fun EditUserEmailDialogComposable(
    initialEmail: String,
    context: Context,
    color: Long,
    hintRes: Int,
    messageId: Int,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    onValidationError: (String) -> Unit
) {
    // A remember with no keys keeps the first value across recompositions, so a later change to
    // initialEmail does not reset the field.
    val valueState = remember { mutableStateOf(TextFieldValue(initialEmail)) }
    val inputFilter = CustomInputFilter(InputFilterType.EMAIL)
    // With an empty destination this keeps at most 60 characters of the proposed text; for
    // example, a 65-character paste is cut to its first 60.
    val lengthFilter: InputFilter = InputFilter.LengthFilter(60)

    BrandAwareAlertDialog(
        onRightButtonClicked = {
            val trimmed: String = valueState.value.text.trim()

            if (trimmed.isNotEmpty()) {
                // Only non-empty trimmed text reaches the validator, and only text the validator
                // accepts is saved.
                if (EmailValidator.isValid(trimmed)) {
                    onSave(trimmed)
                } else {
                    onValidationError(context.getString(R.string.content_android_compose_settings_edit_email_validation_failed))
                }
            } else {
                // Empty or whitespace-only input reports the same fixed string as an invalid
                // address, not the messageId string.
                onValidationError(context.getString(R.string.content_android_compose_settings_edit_email_validation_failed))
            }
        },
        dialogMainComponent = {
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The replacement TextFieldValue puts the cursor at the end of the text after
                // each edit.
                DialogInputTextField(
                    value = valueState.value,
                    hintRes = hintRes,
                    color = color,
                    onValueChange = { newText: String ->
                        // Run the new text through the input filters by hand, one after the other.
                        var textToInsert = newText
                        val filters = arrayOf(inputFilter, lengthFilter)

                        for (filter in filters) {
                            // The text is offered as an insertion into an empty destination at
                            // 0..0, so each pass judges the full text on its own. A non-null
                            // result becomes the input of the next filter.
                            val result: CharSequence? = filter.filter(
                                textToInsert,
                                0,
                                textToInsert.length,
                                SpannableStringBuilder(),
                                0,
                                0
                            )
                            if (result != null) {
                                textToInsert = result.toString()
                            }

                        }

                        // ShowError if filter removed anything
                        if (textToInsert != newText) {
                            // Because the check compares against newText, a single dropped or
                            // truncated character reports the error, and the filtered text is
                            // still applied below.
                            onValidationError(context.getString(messageId))
                        }

                        valueState.value = TextFieldValue(
                            text = textToInsert,
                            selection = TextRange(textToInsert.length)
                        )

                    },
                )

            }
        },
        buttonColor = Color(color),
        onDismissRequest = onDismiss,
    )

}
