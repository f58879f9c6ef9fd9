package velrato.android.ui.activity.presentation.widget.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet with three resting phases: collapsed at the peek height (state 4), anchored in the
 * middle (state 6, half expanded) and expanded (state 3). [skipMiddleState] leaves the middle phase
 * out; [anchorOffset] is the sheet's distance from the top when expanded. Callers listen through
 * [sheetCallback], whose methods take the state or slide fraction first.
 */
class ThreePhaseBottomSheetBehavior<V : View>(context: Context, attrs: AttributeSet?) : BottomSheetBehavior<V>(context, attrs) {

    abstract class BottomSheetCallback {
        abstract fun onStateChanged(newState: Int, view: View)

        abstract fun onSlide(percentage: Float, view: View)
    }

    // Other JVM names than the base's own setHideable/isHideable, which this property hands on to.
    @get:JvmName("getHideableFlag")
    @set:JvmName("setHideableFlag")
    var hideable: Boolean
        get() = isHideable
        set(value) {
            isHideable = value
        }

    var skipMiddleState: Boolean
        get() = isFitToContents
        set(value) {
            isFitToContents = value
        }

    var anchorOffset: Int
        get() = expandedOffset
        set(value) {
            expandedOffset = value
        }

    val autoPeekHeight: Boolean
        get() = peekHeight == PEEK_HEIGHT_AUTO

    private var installedCallback: BottomSheetBehavior.BottomSheetCallback? = null

    var sheetCallback: BottomSheetCallback? = null
        set(value) {
            field = value
            installedCallback?.let { removeBottomSheetCallback(it) }
            installedCallback = value?.let { callback ->
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) = callback.onStateChanged(newState, bottomSheet)

                    override fun onSlide(bottomSheet: View, slideOffset: Float) = callback.onSlide(slideOffset, bottomSheet)
                }
            }
            installedCallback?.let { addBottomSheetCallback(it) }
        }
}
