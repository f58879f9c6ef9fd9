package velrato.android.common.presentation.widget.edittext

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.AppCompatEditText

/**
 * Edit text that tells a listener when the keyboard's done action is pressed, and whose input
 * filters and type are set by its owner (see RoundedCornersInputEditText).
 */
open class InputTypedEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    enum class CustomInputType {
        EMAIL, PASSWORD, NUMBERS
    }

    interface OnActionDoneListener {
        fun onActionDone()
    }

    var onActionDoneListener: OnActionDoneListener? = null

    fun setInputFilters(inputFilters: Array<InputFilter>) {
        filters = inputFilters
    }

    fun setActionDoneListener(listener: OnActionDoneListener) {
        onActionDoneListener = listener
        // As EditorActionListener's mode 1: only done reaches the listener, and false lets the
        // editor still close the keyboard.
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onActionDoneListener?.onActionDone()
            }
            false
        }
    }
}
