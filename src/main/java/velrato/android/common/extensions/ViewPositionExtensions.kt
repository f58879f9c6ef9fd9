package velrato.android.common.extensions

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** Runs [action] on each click of the view. */
fun View.onClick(action: () -> Unit) {
    setOnClickListener { action() }
}

/** The view's top edge in screen coordinates. */
val View.yOnScreen: Int
    get() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        return location[1]
    }

/** Pads the view's top by the status bar's height, keeping the padding it was laid out with. */
fun View.applyStatusBarInsets() {
    val initialTop = paddingTop
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        view.updatePadding(top = initialTop + insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
        insets
    }
}

/** Shows the sheet over the screen that holds [view]: `show` with a view, as the editor calls it. */
fun BottomSheetDialogFragment.show(view: View) = showInBottomSheet(view)
