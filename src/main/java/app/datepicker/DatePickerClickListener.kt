/*
 * Forwards a view click to the dialog's listener. Action 0 reports OK, and any other value reports
 * cancel, passing the same dialog instance either way. A null listener makes the click do nothing.
 */
package app.datepicker

import android.view.View
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog

class DatePickerClickListener(
    val datePickerDialog: DatePickerDialog,
    val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                datePickerDialog.run {
                    listener?.onOkClicked(datePickerDialog)
                }
            }
            else -> {
                datePickerDialog.run {
                    listener?.onCancelClicked(datePickerDialog)
                }
            }
        }
    }
}
