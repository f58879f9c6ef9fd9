/*
 * Routes an editor's IME action to one of five targets chosen by mode, casting target to the type
 * that mode expects. Modes 0 and 1 react to the done action and return false, so the editor's own
 * handling still runs. Modes 2, 3 and any other value react to the search action and return true
 * to mark it consumed. Every other action id returns false without touching the target.
 */
package velrato.android.common.extensions

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import velrato.android.common.presentation.widget.edittext.InputTypedEditText
import velrato.android.common.presentation.widget.search.FixedSearchBar
import velrato.android.common.presentation.widget.search.SearchBar
import velrato.android.virtuagym.presentation.screen.club.finder.view.searchDialog.ClubFinderSearchDialog

/**
 * Text input action event on editor
 */
class EditorActionListener(
        val target: Any,
        val mode: Int
) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return when (mode) {
            // on target: InputTypedEditText
            1 -> {
                val it = target as InputTypedEditText
                // Nothing happens when onActionDoneListener is null, and the result is false
                // either way.
                if (it.onActionDoneListener != null && actionId == EditorInfo.IME_ACTION_DONE) {
                    it.onActionDoneListener!!.onActionDone()
                }
                false
            }
            // on target: callback
            0 -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    (target as () -> Unit).invoke()
                    false
                } else {
                    false
                }
            }
            // on target: SearchBar
            3 -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    (target as SearchBar).hideKeyboard()
                    true
                } else {
                    false
                }
            }
            // on target: FixedSearchBar
            2 -> {
                // Unlike mode 3, this branch hides the keyboard directly through
                // InputMethodManager, using the bar's window token and flags 0.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // hide soft input keyboard
                    ((target as FixedSearchBar).context
                            .getSystemService(Context.INPUT_METHOD_SERVICE) as
                            InputMethodManager).hideSoftInputFromWindow(
                            target.windowToken, 0)
                    true
                } else {
                    false
                }
            }
            // on target: ClubFinderSearchDialog
            else -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Any mode outside 0 to 3 lands here. The dialog must already exist and be an
                    // AlertDialog, since the !! below throws on null. Clicking its positive button
                    // runs that button's handler as if it were tapped.
                    val dialog = (target as ClubFinderSearchDialog).dialog as AlertDialog?
                    dialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                            .performClick()
                    true
                } else {
                    false
                }
            }
        }
    }
}
