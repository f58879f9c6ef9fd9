/*
 * Runs field validation when a sign-in input loses focus, handing the current text of the password
 * or e-mail input to the fragment's presenter; gaining focus does nothing.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.view

import android.view.View

class AccessFragmentFocusListener(private val fragment: AccessFragment, private val type: Int) :
    View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // Type 0 validates the password field, any other type the e-mail field
        when (type) {
            0 -> if (!hasFocus) {
                fragment.presenter.onPasswordFocusLost(fragment.binding.passwordInput.inputText)
            }

            else -> if (!hasFocus) {
                fragment.presenter.onEmailFocusLost(fragment.binding.emailInput.inputText)
            }
        }
    }
}
