/*
 * A plain Dialog hosts a DatePicker that is configured through public fields before it is shown:
 * initial date, optional max date, button text colour and spinner or calendar style. onCreate
 * reads those fields once, so changing them after creation does not affect the picker. OK and
 * Cancel both dismiss the dialog and then notify the listener. The listener can read the chosen
 * date with getSelectedCalendar.
 */
package velrato.android.common.presentation.widget.dialog.date

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.DatePicker

import androidx.compose.runtime.internal.StabilityInferred

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DialogDatePickerBinding

import java.util.Calendar

@StabilityInferred(parameters = 0)
class DatePickerDialog(context: Context) : Dialog(context) {
    lateinit var binding: DialogDatePickerBinding
    lateinit var datePicker: DatePicker
    var year = 0
    /**
     * Zero-based like Calendar.MONTH (January is 0) and passed unchanged to DatePicker.init.
     */
    var month = 0
    var day = 0
    var listener: OkCancelDialog.Listener? = null
    var maxDate: Timestamp? = null
    var buttonTextColor = 0
    var useSpinnerStyle = false

    /**
     * Starts at the current date in the default time zone until setDate is called.
     */
    init {
        val c = Calendar.getInstance()
        setDate(c)
    }

    fun setDate(c: Calendar) {
        year = c[Calendar.YEAR]
        month = c[Calendar.MONTH]
        day = c[Calendar.DAY_OF_MONTH]
    }

    /**
     * Starts from the current instant, so the time-of-day fields keep the present time and only
     * the date fields change. It needs onCreate to have run first, because datePicker is lateinit.
     */
    fun getSelectedCalendar(): Calendar {
        val c = Calendar.getInstance()
        c[Calendar.YEAR] = datePicker.year
        c[Calendar.MONTH] = datePicker.month
        c[Calendar.DAY_OF_MONTH] = datePicker.dayOfMonth
        return c
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val rootView = layoutInflater.inflate(R.layout.dialog_date_picker, null, false)
        binding = DialogDatePickerBinding.bind(rootView)
        setContentView(binding.root)

        // Only one of the two picker styles is shown; the visible one becomes the active picker
        datePicker = if (useSpinnerStyle) {
            binding.datePickerCalendar.visibility = View.GONE
            binding.datePickerSpinner.visibility = View.VISIBLE
            binding.datePickerSpinner
        } else {
            binding.datePickerCalendar.visibility = View.VISIBLE
            binding.datePickerSpinner.visibility = View.GONE
            binding.datePickerCalendar
        }

        binding.okButton.setOnClickListener {
            dismiss()
            // The picker keeps its value after dismiss, so the listener can still call
            // getSelectedCalendar here.
            listener?.onOkClicked(this)
        }

        binding.cancelButton.setOnClickListener {
            dismiss()
            listener?.onCancelClicked(this)
        }

        maxDate?.let {
            // Only a positive seconds value sets a limit; a Timestamp of 0 leaves the picker
            // unbounded.
            if (it.getSeconds() > 0) {
                datePicker.maxDate = it.getMillis()
            }
        }

        // Applied every time, so callers set buttonTextColor before showing; the default 0 is the
        // colour int for transparent.
        binding.okButton.setTextColor(buttonTextColor)
        binding.cancelButton.setTextColor(buttonTextColor)

        // A null change listener means intermediate changes are not reported; only the value read
        // on OK matters.
        datePicker.init(year, month, day, null)
    }

    companion object
}
