/*
 * Finishes the positive button once the dialog is shown. It moves the button into the bottom
 * sheet, applies the optional text, makes the button visible and makes a click commit the working
 * selection. It is registered for every selection type except SINGLE_WITHOUT_BUTTON.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.content.DialogInterface
import com.google.android.material.bottomsheet.BottomSheetDialog
import velrato.android.common.extensions.attachButtonToBottomSheet
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show

internal class PositiveButtonShowListener(
        private val fragment: BottomSheetFilterOptionFragment
) : DialogInterface.OnShowListener {

    override fun onShow(d: DialogInterface) {
        val dialog = d as BottomSheetDialog

        // Move the positive button into the bottom sheet
        dialog.attachButtonToBottomSheet(fragment.positiveButton)
        // When positiveButtonText is null, the button keeps the text it already has.
        fragment.positiveButtonText?.also {
            fragment.positiveButton.text = it
        }
        fragment.positiveButton.show()
        fragment.positiveButton.setThrottledClickListener {
            BottomSheetFilterOptionFragment.commitSelection(fragment)
        }
    }

}
