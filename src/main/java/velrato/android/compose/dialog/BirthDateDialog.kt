/*
 * Shows a date spinner inside an alert dialog and reports a date only when the right button is
 * pressed. Each spinner selection is written into remembered state, and the right-button handler
 * hands that state to onSave and then calls onDismiss, so saving also closes the dialog.
 */
package velrato.android.compose.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import velrato.android.compose.components.DateSpinner
import java.util.Date

/**
 * Builder function for an Alert dialog containing a Date Spinner with a custom Max Date.
 */
@Composable
fun BirthDateDialog(
    initialDate: Date,
    maxDate: Date,
    layoutRes: Int,
    pickerId: Int,
    color: Color,
    onDismiss: () -> Unit,
    onSave: (Date) -> Unit
) {
    // Starts at initialDate, so saving without touching the spinner returns initialDate; remember
    // has no key, so a later initialDate does not reset it.
    var dateState by remember { mutableStateOf(initialDate) }
    BrandAwareAlertDialog(
        onDismissRequest = { onDismiss() },
        dialogMainComponent = {
            DateSpinner(
                initialDate = initialDate,
                maxDate = maxDate,
                layoutRes = layoutRes,
                pickerId = pickerId,
                onDateSelected = {
                    dateState = it
                }
            )
        },
        onRightButtonClicked = {
            onSave(dateState)
            onDismiss.invoke()
        },
        buttonColor = color
    )
}
