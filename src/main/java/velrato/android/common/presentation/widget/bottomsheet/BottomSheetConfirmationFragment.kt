package velrato.android.common.presentation.widget.bottomsheet

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import velrato.android.features.common.databinding.FragmentBottomSheetConfirmationBinding

/**
 * A bottom sheet that asks the user to confirm an action: a title, a description and a confirm
 * and a cancel button, whose clicks go to the [Listener]. The listener dismisses the sheet.
 */
class BottomSheetConfirmationFragment : BottomSheetDialogFragment() {

    /** Callers implement one of the two pairs; each click calls both names of its pair. */
    interface Listener {
        fun onConfirm() {}

        fun onCancel() {}

        fun onConfirmed() {}

        fun onCancelled() {}
    }

    private var title: String? = null
    private var description: String? = null
    private var confirm: String? = null
    private var cancel: String? = null
    private var listener: Listener? = null

    fun setup(title: String, description: String, confirm: String, cancel: String, listener: Listener) {
        this.title = title
        this.description = description
        this.confirm = confirm
        this.cancel = cancel
        this.listener = listener
    }

    fun configure(title: String, description: String, confirm: String, cancel: String, listener: Listener) =
        setup(title, description, confirm, cancel, listener)

    fun showConfirmation(title: String, description: String, confirm: String, cancel: String, listener: Listener) =
        setup(title, description, confirm, cancel, listener)

    /** Shows the sheet over the activity that holds [view]. */
    fun showInBottomSheet(view: View) {
        var context: Context? = view.context
        while (context !is FragmentActivity && context is ContextWrapper) {
            context = context.baseContext
        }
        val activity = context as FragmentActivity
        if (!isAdded) {
            show(activity.supportFragmentManager, TAG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentBottomSheetConfirmationBinding.inflate(inflater, container, false)
        binding.confirmationTitle.text = title
        binding.confirmationDescription.text = description
        binding.confirmationConfirmButton.text = confirm
        binding.confirmationCancelButton.text = cancel
        binding.confirmationConfirmButton.setOnClickListener {
            listener?.onConfirm()
            listener?.onConfirmed()
        }
        binding.confirmationCancelButton.setOnClickListener {
            listener?.onCancel()
            listener?.onCancelled()
        }
        return binding.root
    }

    companion object {
        private const val TAG = "BottomSheetConfirmationFragment"
    }
}
