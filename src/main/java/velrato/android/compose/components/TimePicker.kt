/*
 * Shows Material 3's TimeInput over a picker state seeded from the initial hour, minute and clock
 * mode, and passes each hour and minute pair that state takes on to onValueChange.
 */
package velrato.android.compose.components

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TimeInput
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow

/** Hour and minute input that reports every change as (hour, minute). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TimePicker(
    onValueChange: (hour: Int, minute: Int) -> Unit,
    initialMinute: Int,
    initialHour: Int,
    is24Hour: Boolean,
) {
    // The initial values only seed the state when it is first created, so passing different ones
    // later does not move the picker.
    val state = rememberTimePickerState(initialHour = initialHour, initialMinute = initialMinute, is24Hour = is24Hour)
    val currentOnValueChange = rememberUpdatedState(onValueChange)
    // Keyed on the state, so the collector starts once; the updated-state holder lets a new
    // callback take effect without restarting it.
    LaunchedEffect(state) {
        // snapshotFlow emits the starting pair as soon as collection begins and then only when
        // hour or minute changes, so the caller also hears the initial time once.
        snapshotFlow { state.hour to state.minute }.collect { (hour, minute) -> currentOnValueChange.value(hour, minute) }
    }
    TimeInput(state = state)
}
