/*
 * Shows a month calendar in a bottom sheet dialog and reports the date the user confirms. A
 * companion factory stores the setup in the arguments and attaches a listener. onCreateView then
 * inflates the binding, and onViewCreated reads the setup back, injects dependencies and hands the
 * setup and listener to the calendar content. Each date the user picks lands in a companion field,
 * and onConfirm passes that date to the caller's callback before dismissing.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.BottomSheetShowListener
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.FragmentDiaryMonthCalendarBinding
import velrato.android.logging.Logger
import velrato.android.ui.activity.injection.InjectorActivityUI

class MonthCalendarBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Read once on first access; it is null when the arguments are missing or lack the setup, and
     * then onViewCreated dismisses the sheet.
     */
    private val setup: MonthCalendarSetup? by lazy {
        arguments?.getSerializable("extra_setup") as MonthCalendarSetup?
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: FragmentDiaryMonthCalendarBinding? = null
    var listener: Listener? = null

    /**
     * Each way the sheet closes drops the listener first, so the fragment stops holding the
     * caller's callback.
     */
    override fun dismiss() {
        listener = null
        super.dismiss()
    }

    override fun dismissAllowingStateLoss() {
        listener = null
        super.dismissAllowingStateLoss()
    }

    override fun onCancel(dialog: DialogInterface) {
        listener = null
        super.onCancel(dialog)
    }

    override fun getTheme(): Int = R.style.VelratoAppBottomSheetDialogTheme

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), theme)
        bottomSheetDialog.setOnShowListener(BottomSheetShowListener(1))
        return bottomSheetDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentDiaryMonthCalendarBinding
            .inflate(inflater, container, false)
            .run {
                binding = this
                root
            }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setup?.let { setup ->
            InjectorActivityUI.component(this).inject(this)
            // The binding is non-null here because onCreateView has already run.
            binding!!.content.initCalendar(setup, listener, activity)
        } ?: run {
            Logger.log("fragment was GC'ed")
            dismissAllowingStateLoss()
        }
    }

    interface Listener {
        fun onDateSelected(date: Timestamp)
        fun onConfirm()
    }

    companion object {
        /**
         * One value shared by every fragment built through createWithSetup: it starts as the
         * setup's date and each onDateSelected overwrites it.
         */
        private lateinit var selectedDate: Timestamp

        fun createForDate(selectedDate: Timestamp, onDateConfirmed: (Timestamp) -> Unit): MonthCalendarBottomSheetFragment =
            createWithSetup(MonthCalendarSetup(selectedDate), onDateConfirmed)

        fun createWithSetup(setup: MonthCalendarSetup, onDateConfirmed: (Timestamp) -> Unit): MonthCalendarBottomSheetFragment {
            // Sets showActions on the caller's own object before that object is serialized into
            // the arguments.
            setup.showActions = true
            selectedDate = setup.selectedDate

            return MonthCalendarBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("extra_setup", setup)
                }
                // Example: for a sheet created for day A where the user taps day B, onDateSelected
                // stores B, and onConfirm calls onDateConfirmed(B) and then closes the sheet.
                listener = object : Listener {
                    override fun onDateSelected(date: Timestamp) {
                        selectedDate = date
                    }

                    override fun onConfirm() {
                        onDateConfirmed(selectedDate)
                        dismissAllowingStateLoss()
                    }
                }
            }
        }
    }
}
