/*
 * Gives dialog fragments a helper that sizes a ConstraintLayout to 90 percent of the screen width
 * and clears the dialog window's background drawable.
 */
package velrato.android.common.presentation.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

open class RoundedCornerDialogFragment : DialogFragment() {

    companion object {
        @JvmStatic
        fun setLayoutWidthPercent(fragment: RoundedCornerDialogFragment, layout: ConstraintLayout) {
            val percent = 90 as Number
            layout.layoutParams = (layout.layoutParams as ConstraintLayout.LayoutParams).apply {
                // On a display 1080 pixels wide this gives 0.9 × 1080 = 972 pixels.
                width = (percent.toInt() / 100f * fragment.resources.displayMetrics.widthPixels).toInt()
            }
            // The fragment's dialog must already exist here, or the non-null assertion throws.
            fragment.dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
}
