package velrato.android.common.presentation.keyboard

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView

/**
 * Runs [onActionPerformed] when the keyboard's action key of the given [Action] is pressed;
 * other actions are left to the text view.
 */
abstract class SimpleEditorActionListener(private val action: Action) : TextView.OnEditorActionListener {

    enum class Action(val imeActionId: Int) {
        DONE(EditorInfo.IME_ACTION_DONE),
        NEXT(EditorInfo.IME_ACTION_NEXT)
    }

    abstract fun onActionPerformed()

    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId != action.imeActionId) return false
        onActionPerformed()
        return true
    }
}
