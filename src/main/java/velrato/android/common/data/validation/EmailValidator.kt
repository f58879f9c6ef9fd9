package velrato.android.common.data.validation

import android.util.Patterns

/** Checks the form of an email address. */
object EmailValidator {

    @JvmStatic
    fun isValid(email: CharSequence?): Boolean = !email.isNullOrBlank() && Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
