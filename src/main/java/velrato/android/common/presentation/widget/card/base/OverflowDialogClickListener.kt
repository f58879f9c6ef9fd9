/*
 * Adapts a card's overflow listener for a dialog: it dismisses the dialog, then forwards `which`,
 * the index of the chosen item.
 */
package velrato.android.common.presentation.widget.card.base

import android.content.DialogInterface

class OverflowDialogClickListener(private val overflowListener: BaseCardView.OnOverflowClickListener) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        with(overflowListener) {
            dialog.dismiss()
            listener.onItemClicked(which)
        }
    }
}
