package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Hosts the Fitzone selection in a bottom sheet. The listener and club id may be set before the
 * sheet is shown; they are handed to its content when it is created.
 */
class FitzoneSelectionBottomSheetFragment : BottomSheetDialogFragment() {

    var listener: FitzoneSelectionBottomSheetContent.Listener? = null
        set(value) {
            field = value
            content?.listener = value
        }

    var clubId: Long? = null

    private var content: FitzoneSelectionBottomSheetContent? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FitzoneSelectionBottomSheetContent(requireContext()).also {
            it.listener = listener
            if (clubId != null) it.clubId = clubId
            content = it
        }

    override fun onDestroyView() {
        content = null
        super.onDestroyView()
    }

    /** Shows the sheet over the activity that holds [view]. */
    fun showInBottomSheet(view: View) {
        val activity = view.context as? AppCompatActivity ?: return
        if (!isAdded) show(activity.supportFragmentManager, TAG)
    }

    companion object {
        private const val TAG = "FitzoneSelectionBottomSheetFragment"
    }
}
