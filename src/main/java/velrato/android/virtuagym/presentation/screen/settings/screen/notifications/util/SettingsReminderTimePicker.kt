/*
 * Shows a time picker in a branded alert dialog and holds the picked hour and minute in local
 * state, passing them to onSave only on confirm; dismissing calls onDismiss without them.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util

import androidx.compose.ui.graphics.Color
import android.text.format.DateFormat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import velrato.android.common.VelratoAppBase
import velrato.android.compose.components.TimePicker
import velrato.android.compose.dialog.BrandAwareAlertDialog

@Composable
internal fun SettingsReminderTimePicker(
    initialHour: Int,
    initialMinute: Int,
    color: Color,
    onSave: (hours: Int, minutes: Int) -> Unit,
    onDismiss: () -> Unit,
) {
    // Keyless remember reads the initial values only on first composition, so later initialHour or
    // initialMinute changes are ignored.
    var hourValue by remember { mutableIntStateOf(initialHour) }
    var timeValue by remember { mutableIntStateOf(initialMinute) }
    // The picker's 12- or 24-hour mode follows the device setting, which is read on each
    // composition.
    BrandAwareAlertDialog(
        onDismissRequest = { onDismiss() },
        onConfirmButtonClick = { onSave(hourValue, timeValue) },
        color = color,
        content = {
            TimePicker(
                onValueChange = { hour, minute ->
                    hourValue = hour
                    timeValue = minute
                },
                initialMinute = timeValue,
                initialHour = hourValue,
                is24Hour = DateFormat.is24HourFormat(VelratoAppBase.getInstance().applicationContext),
            )
        },
    )
}
