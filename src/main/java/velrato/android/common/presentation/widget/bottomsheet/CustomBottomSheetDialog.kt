package velrato.android.common.presentation.widget.bottomsheet

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The app's bottom sheet: it opens fully expanded instead of half way.
 */
class CustomBottomSheetDialog(context: Context) : BottomSheetDialog(context) {

    /** Opens the sheet fully expanded and skips the collapsed state when dragged down. */
    fun expand() {
        behavior.skipCollapsed = true
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /** The standard set-up: expanded, and dismissed with the slide-down animation. */
    fun configure() {
        expand()
        dismissWithAnimation = true
    }

    fun setupDialog() = configure()

    /** The sheet can then only be closed by its own controls or the back key. */
    fun setDragToCloseDisabled() {
        configure()
        behavior.isDraggable = false
    }
}
