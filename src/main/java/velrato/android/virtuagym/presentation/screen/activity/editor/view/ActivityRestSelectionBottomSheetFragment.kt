/*
 * Shows a bottom sheet where the user steps a rest time up or down and then confirms it, reporting
 * back to the hosting context through Listener. Callers set restSeconds and showApplyToAll before
 * the view is created. onAttach casts the host to Listener. onViewCreated then wires the arrow,
 * confirm and apply-to-all buttons to RestSelectionClickListener with options 0 to 3 and shows the
 * starting time as minutes:seconds.
 */
package velrato.android.virtuagym.presentation.screen.activity.editor.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.common.extensions.setRepeatingClickListener
import velrato.android.common.extensions.show
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentActivityRestSelectionBottomSheetBinding
import okhttp3.internal.format

class ActivityRestSelectionBottomSheetFragment : BottomSheetDialogFragment() {

    lateinit var binding: FragmentActivityRestSelectionBottomSheetBinding

    /**
     * Rest time in whole seconds, starting at DEFAULT_SECONDS (0); formatRestTime reads it to
     * build the displayed text.
     */
    var restSeconds = DEFAULT_SECONDS
    var showApplyToAll = false

    var listener: Listener? = null

    companion object {
        const val DEFAULT_SECONDS: Int = 0
    }

    override fun getTheme(): Int {
        return R.style.VelratoAppTheme_Dialog_Rounded
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return BottomSheetDialog(requireContext(), theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentActivityRestSelectionBottomSheetBinding.inflate(
            LayoutInflater.from(context),
            container,
            false
        )

        return binding.root
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A hard cast, so a host that does not implement Listener throws ClassCastException here
        // rather than leaving listener null.
        listener = context as Listener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Injector.getFragmentComponent(this)
        // With no listener the choice cannot be reported, so the sheet closes itself, allowing
        // state loss so the dismiss does not fail after the state was saved.
        if (listener == null) {
            Logger.log("fragment was GC'ed")
            dismissAllowingStateLoss()
            return
        }
        binding.arrowForward.setOnClickListener(RestSelectionClickListener(this, 0))
        // Each repeat while held gives long-press haptic feedback, then calls callOnClick so it
        // runs the same click handling as a single tap.
        binding.arrowForward.setRepeatingClickListener {
            binding.arrowForward.run {
                isHapticFeedbackEnabled = true
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                callOnClick()
            }
        }
        binding.arrowBackward.setOnClickListener(RestSelectionClickListener(this, 1))
        binding.arrowBackward.setRepeatingClickListener {
            binding.arrowBackward.run {
                isHapticFeedbackEnabled = true
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                callOnClick()
            }
        }
        binding.confirmButton.setOnClickListener(RestSelectionClickListener(this, 2))
        binding.applyToAllTextButton.setOnClickListener(RestSelectionClickListener(this, 3))

        binding.restTimeText.text = formatRestTime()

        // The apply-to-all button is shown only when the caller set showApplyToAll to true before
        // the view was created.
        if (showApplyToAll) {
            binding.applyToAllTextButton.show()
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Splits the seconds into minutes and a two-digit seconds part, so 95 gives 1:35 and 600 gives
     * 10:00.
     */
    fun formatRestTime(): String {
        val minutes = restSeconds / 60
        val seconds = restSeconds % 60
        return minutes.toString() + ":" + format("%02d", seconds)
    }

    /**
     * Implemented by the host context. Both callbacks receive the chosen rest time in seconds.
     */
    interface Listener {

        fun updateRestTime(seconds: Int)

        fun applyRestTimeToAll(seconds: Int)
    }
}
