/*
 * Shows a name-editing dialog backed by a remembered TextFieldValue seeded with initialName. Each
 * edit is rebuilt character by character from what an ASCII-type input filter accepts, capped at
 * 35 kept characters, and written back with the cursor at the end. Any difference from the typed
 * text calls onValidationError with the messageId string. The right button trims the text and
 * calls onSave unless it is blank, in which case it reports the same messageId error.
 */
package velrato.android.compose.dialog

import android.content.Context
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
import velrato.android.common.presentation.widget.edittext.CustomInputFilter
import velrato.android.common.presentation.widget.edittext.InputFilterType
import velrato.android.compose.components.DialogInputTextField

@Composable
fun EditUserNameDialogComposable(
    initialName: String,
    context: Context,
    color: Long,
    hintRes: Int,
    messageId: Int,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    onValidationError: (String) -> Unit
) {
    // A remember with no keys keeps this state across recompositions, so later initialName values
    // are ignored.
    val valueState = remember { mutableStateOf(TextFieldValue(initialName)) }
    val inputFilter = CustomInputFilter(InputFilterType.ASCII)

    BrandAwareAlertDialog(
        onRightButtonClicked = {
            val trimmed: String = valueState.value.text.trim()

            if (trimmed.isNotBlank()) {
                // Only non-blank trimmed text is saved, so whitespace around the name is stripped
                // before onSave.
                onSave(trimmed)
            } else {
                onValidationError(context.getString(messageId))
            }
        },
        dialogMainComponent = {
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DialogInputTextField(
                    value = valueState.value,
                    hintRes = hintRes,
                    color = color,
                    onValueChange = { newText: String ->
                        // Run each character through the input filter by hand.
                        val filteredText = StringBuilder()
                        for (char in newText) {
                            // Each character is offered alone, as a one-character source against
                            // an empty destination, so the decision never depends on neighbouring
                            // characters.
                            val filterResult = inputFilter.filter(
                                char.toString(),
                                0,
                                1,
                                SpannableStringBuilder(),
                                0,
                                0
                            )
                            // Under the InputFilter contract null keeps the character and an
                            // empty result drops it, so a character is kept only when the filter
                            // returns null.
                            if (filterResult == null) {
                                // The cap counts kept characters only, so rejected ones do not use
                                // up room. For example, 40 accepted characters keep the first 35,
                                // and the break discards the rest.
                                if (filteredText.count() < 35) {
                                    filteredText.append(char)
                                } else {
                                    // stop adding once 35 characters are reached
                                    break
                                }
                            }
                        }
                        // If the filter removed anything, then we show an error
                        if (filteredText.toString() != newText) {
                            // Dropped characters and the 35-character cut both make the text
                            // differ from newText, so either one shows the error.
                            onValidationError(context.getString(messageId))
                        }
                        // also always set the value to the filtered text
                        valueState.value = TextFieldValue(
                            text = filteredText.toString(),
                            selection = TextRange(filteredText.length)
                        )

                    },
                )

            }
        },
        buttonColor = Color(color),
        onDismissRequest = onDismiss,
    )

}
