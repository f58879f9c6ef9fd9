package velrato.android.common.presentation.widget.bottomsheet

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Sets the sheet's state once its dialog shows. [mode] 1 opens it fully expanded (the collapsed
 * half-way state is skipped); any other mode leaves the sheet as its behaviour starts it.
 */
class BottomSheetShowListener(private val mode: Int) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface) {
        val behavior = (dialog as? BottomSheetDialog)?.behavior ?: return
        if (mode == 1) {
            behavior.skipCollapsed = true
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
