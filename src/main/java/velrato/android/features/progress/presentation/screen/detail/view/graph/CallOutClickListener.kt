/*
 * Forwards an icon tap to the callout's listener: index 0 calls onSecondaryClick and any other
 * index calls onPrimaryClick.
 */
package velrato.android.features.progress.presentation.screen.detail.view.graph

import android.view.View

class CallOutClickListener(val callOut: CallOut, val index: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (index) {
            0 -> callOut.listener?.onSecondaryClick()
            else -> callOut.listener?.onPrimaryClick()
        }
    }
}
