/*
 * Drives a login and sign-up screen: the view forwards clicks and focus changes, and the presenter
 * answers through the View interface by showing or clearing errors, starting an OAuth request, or
 * submitting the credentials. Login and sign-up both go through validateCredentials, which checks
 * connectivity and then requires at least six characters in each field before running the action
 * it is given. The view and the injected fields are lateinit, so they must be set before any
 * handler runs.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.presenter

import android.content.Context

import androidx.compose.runtime.internal.StabilityInferred

import com.dravanex.scale.wsp.ble.a_2

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.presentation.base.Presenter
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.splashscreen.view.AccessFragment

import javax.inject.Inject

import net.openid.appauth.AuthorizationRequest

@StabilityInferred(parameters = 0)
class AccessFragmentPresenter @Inject constructor() : Presenter() {

    interface View {
        fun submitLogin(username: String, password: String)
        fun showProgress()
        fun showEmailError()
        fun clearEmailError()
        fun showPasswordError()
        fun clearPasswordError()
        fun startOAuthLogin(request: AuthorizationRequest)
        fun showMessage(message: String)
        fun openSignUp(username: String, password: String)
        fun hideErrors()
        fun showEmailHint()
        fun showNoNetworkError()

        fun getAnimationState(): AccessFragment.AnimationState
    }

    lateinit var view: View

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var networkDetector: NetworkDetector
    @Inject
    lateinit var context: Context

    companion object

    /**
     * When offline, only the network error is shown and onSuccess is skipped. For example, email
     * "abc" with password "secret1" fails only the email check (3 < 6), so the email error and
     * hint appear and nothing is submitted.
     */
    fun validateCredentials(email: String, password: String, onSuccess: () -> Unit) {
        if (networkDetector.isConnected()) {
            val emailIsCorrect = email.length >= 6
            val passwordIsCorrect = password.length >= 6

            if (emailIsCorrect && passwordIsCorrect) {
                view.hideErrors()
                view.clearPasswordError()
                onSuccess()
            } else {
                if (!emailIsCorrect) {
                    view.showEmailError()
                    view.showEmailHint()
                }

                if (!passwordIsCorrect) {
                    view.showPasswordError()
                    // Clears a stale email error only when the email passed but the password did
                    // not.
                    if (emailIsCorrect) {
                        view.clearEmailError()
                    }
                }
            }
        } else {
            view.showNoNetworkError()
        }
    }

    /**
     * A field is checked when it loses focus by the same rule as on submit: at least six
     * characters. Only that field's error is shown or cleared.
     */
    fun onEmailFocusLost(email: String) {
        if (email.length >= 6) {
            view.clearEmailError()
        } else {
            view.showEmailError()
            view.showEmailHint()
        }
    }

    fun onPasswordFocusLost(password: String) {
        if (password.length >= 6) {
            view.clearPasswordError()
        } else {
            view.showPasswordError()
        }
    }

    fun onLoginClicked(email: String, password: String) {
        // Developer option: authenticate through the OAuth flow instead of the credentials
        val shouldDevelopUseOAuthState = a_2.y(VelratoAppBase.prefs, "dev.force_vg_oauth_authentication", false)
        // When this flag is set, the typed email and password are not used at all.
        if (shouldDevelopUseOAuthState) {
            if (VgOauthStatePrefsInteractor.getInstance(context).getAuthState().isAuthorized()) {
                view.showMessage("User is already logged in")
                return
            }
            // The return inside let leaves onLoginClicked, so credential validation never runs on
            // the OAuth path.
            VgOauthStatePrefsInteractor.getInstance(context).createAuthorizationRequest(VelratoAppBase.prefs.getBoolean("dev.usetest")).let {
                view.startOAuthLogin(it)
                return
            }
        }

        validateCredentials(email, password) { view.submitLogin(email, password) }
    }

    /**
     * Sign-up uses the same checks as login, so being offline or having a short field blocks
     * opening sign-up too.
     */
    fun onSignUpClicked(email: String, password: String) {
        validateCredentials(email, password) { view.openSignUp(email, password) }
    }
}
