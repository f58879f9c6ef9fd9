package velrato.android.features.progress.presentation.bodycomposition.view

import android.view.View
import velrato.android.virtuagym.presentation.widget.dialog.fragmentdialog.CustomDialogFragment

class ActionClickListener(
    private val action: () -> Unit,
    private val actionType: Int
) : View.OnClickListener {

    /**
     * Types 0, 1 and 2 run the action at once; every other type passes the action and clicked view
     * to the dialog fragment's handler.
     */
    override fun onClick(v: View) {
        // Types 0 to 2 run the action directly; any other type hands the click to the dialog fragment.
        when (actionType) {
            0 -> action()
            1 -> action()
            2 -> action()
            else -> CustomDialogFragment.handleButtonClick(action, v)
        }
    }
}
