package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.view

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Clickable span that forwards clicks to a listener and is drawn without underline.
 */
@StabilityInferred(parameters = 0)
class ClickSpan constructor(val listener: OnClickListener) : ClickableSpan() {

    /**
     * Receives the tap and is invoked once per onClick.
     */
    interface OnClickListener {
        fun onClicked()
    }

    override fun onClick(widget: View) {
        listener.onClicked()
    }

    /**
     * super is not called, so ClickableSpan's default link colour and underline are not applied.
     * The text keeps the paint's own colour.
     */
    override fun updateDrawState(ds: TextPaint) {
        // disable underline feature
        ds.isUnderlineText = false
    }

    companion object
}
