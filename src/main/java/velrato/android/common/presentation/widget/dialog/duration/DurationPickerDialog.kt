/*
 * Builds the content view of an OK/Cancel dialog for picking a duration, made of separate hour,
 * minute, second and hundredth-of-second pickers. onCreateContentView inflates the layout and
 * builds the view binding by hand, looking up each picker by ID. The binding field is only
 * assigned there, so that method must run before anything reads the binding.
 */
package velrato.android.common.presentation.widget.dialog.duration

import android.view.View
import android.widget.RelativeLayout
import androidx.viewbinding.ViewBindings
import velrato.android.common.presentation.widget.dialog.ValueFloatDialog
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.picker.duration.HourPicker
import velrato.android.common.presentation.widget.picker.duration.HundredthOfSecondPicker
import velrato.android.common.presentation.widget.picker.duration.MinutePicker
import velrato.android.common.presentation.widget.picker.duration.SecondPicker
import velrato.android.features.common.R
import velrato.android.features.common.databinding.DurationPickerDialogBinding

class DurationPickerDialog protected constructor() : OkCancelDialog(null), ValueFloatDialog {
    override val layoutId: Int
        get() = R.layout.duration_picker_dialog
    /**
     * Declared lateinit, so reading it before onCreateContentView has run throws
     * UninitializedPropertyAccessException instead of returning null.
     */
    lateinit var binding: DurationPickerDialogBinding

    override fun onCreateContentView(container: RelativeLayout?): View {
        // The layout is inflated with no parent and attachToRoot false, and the container argument
        // is never used, so no layout params come from the dialog's container.
        val view = layoutInflater.inflate(R.layout.duration_picker_dialog, null, false)

        // A missing child view is reported by its resource name.
        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup throws as soon as a picker is missing, naming the resource, so a layout
        // without any of the four pickers fails when the dialog is created rather than later. The
        // hour picker is found under the generic dialog_value_picker ID, not a name ending in
        // hour.
        val hourPicker = ViewBindings.findChildViewById<HourPicker>(view, R.id.dialog_value_picker)
            ?: throw missingView(R.id.dialog_value_picker)
        val hundredthOfSecondPicker = ViewBindings.findChildViewById<HundredthOfSecondPicker>(view, R.id.dialog_value_picker_hundredth_second_picker)
            ?: throw missingView(R.id.dialog_value_picker_hundredth_second_picker)
        val minutePicker = ViewBindings.findChildViewById<MinutePicker>(view, R.id.dialog_value_picker_minute_picker)
            ?: throw missingView(R.id.dialog_value_picker_minute_picker)
        val secondPicker = ViewBindings.findChildViewById<SecondPicker>(view, R.id.dialog_value_picker_second_picker)
            ?: throw missingView(R.id.dialog_value_picker_second_picker)
        // The cast requires the layout's top-level element to be a RelativeLayout; any other root
        // type throws ClassCastException here.
        binding = DurationPickerDialogBinding(view as RelativeLayout, hourPicker, hundredthOfSecondPicker, minutePicker, secondPicker)
        return binding.root
    }

    fun onConfirm() {
        // The binding must exist; confirming then always ends in a NullPointerException.
        binding
        throw NullPointerException()
    }
}
