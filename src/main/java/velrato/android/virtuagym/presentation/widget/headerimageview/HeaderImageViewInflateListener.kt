/*
 * Forwards the view inflated from a ViewStub to the given callback. The callback runs whatever the
 * mode value is.
 */
package velrato.android.virtuagym.presentation.widget.headerimageview

import android.view.View
import android.view.ViewStub

class HeaderImageViewInflateListener(
    val onInflated: (inflated: View) -> Unit,
    val mode: Int,
) : ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub, inflated: View) {
        when (mode) {
            0 -> {
                onInflated(inflated)
            }
            else -> {
                onInflated(inflated)
            }
        }
    }
}
