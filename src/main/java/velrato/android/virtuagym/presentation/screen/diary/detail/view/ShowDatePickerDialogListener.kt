/*
 * Function object that passes each selected Timestamp, unchanged, to the onDateSelected callback
 * given at construction.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.view

import velrato.android.common.data.unit.Timestamp

internal class ShowDatePickerDialogListener(
    private val onDateSelected: (timestamp: Timestamp) -> Unit
) : (Timestamp) -> Unit {

    override fun invoke(timestamp: Timestamp) {
        onDateSelected(timestamp)
    }
}
