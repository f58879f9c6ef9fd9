/*
 * Handles the login and register buttons of the access screen and decides which flow each click
 * starts. Each handler reads the screen's state through the View interface. It then launches an
 * OAuth authorization request, opens a registration web page or the custom registration activity
 * through Navigator, or checks the typed email and password and hands them to AccessPresenter.
 * view and vgOauthStatePrefsInteractor are not injected, so the owner must assign both before
 * either click handler runs.
 */
package velrato.android.virtuagym.presentation.screen.access.cma.presenter

import android.content.Context
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.webpage.view.WebPageActivity
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.virtuagym.view.AccessView
import velrato.android.virtuagym.presentation.screen.cma.customaccess.registration.view.CmaCustomRegistrationActivity
import javax.inject.Inject
import net.openid.appauth.AuthorizationRequest
import rx.subscriptions.CompositeSubscription

/**
 * Presenter for the access screen, with the logic for logging in and registering.
 *
 */
class CmaAccessPresenter @Inject constructor() {

    lateinit var view: CmaAccessPresenter.View

    lateinit var vgOauthStatePrefsInteractor: VgOauthStatePrefsInteractor

    // Set to false when login is clicked and to true when register is clicked
    var isSubmitting = false

    val subscriptions = CompositeSubscription()

    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var accessView: AccessView
    @Inject
    lateinit var accessPresenter: velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var resourceRetriever: ResourceRetriever
    @Inject
    lateinit var context: Context

    interface View {
        fun getServerUrl(): String
        fun showPasswordReset()
        fun showProgress()
        fun hideProgress()
        fun showSignUpPrompt()
        fun showMessage(message: String)
        fun isLoading(): Boolean
        fun showLoading()
        fun dismiss()
        fun getEmail(): String
        fun getPassword(): String
        fun hideKeyboard()
        fun isWebRegistration(): Boolean
        fun isCustomRegistration(): Boolean
        fun isOauthEnabled(): Boolean
        fun isCustomAccess(): Boolean
        fun showEmailError()
        fun showPasswordError()
        fun launchAuthorization(vgOauthRequestAuthorizationUseCase: AuthorizationRequest)
    }

    /**
     * Shows at most one error, with email taking priority. With both fields empty, only the email
     * error appears. With both valid, nothing is shown, which is why callers can run it after a
     * successful submit.
     */
    fun showFieldErrors(isEmailValid: Boolean, isPasswordValid: Boolean) {
        if (!isEmailValid) {
            view.showEmailError()
        } else if (!isPasswordValid) {
            view.showPasswordError()
        }
    }

    fun onLoginClicked() {
        isSubmitting = false
        when {
            view.isOauthEnabled() -> {
                // An already authorized state blocks a second authorization flow and only shows a
                // message. Otherwise the dev.usetest preference value is passed to the request
                // builder.
                if (!vgOauthStatePrefsInteractor.getAuthState().isAuthorized()) {
                    val vgOauthRequestAuthorizationUseCase =
                        vgOauthStatePrefsInteractor.createAuthorizationRequest(VelratoAppBase.prefs.getBoolean("dev.usetest"))
                    view.launchAuthorization(vgOauthRequestAuthorizationUseCase)
                } else {
                    view.showMessage("User is already logged in")
                }
            }
            else -> {
                val email = view.getEmail()
                val password = view.getPassword()

                // Validation is only a non-empty check; no email format is enforced here.
                val isEmailValid = email.isNotEmpty()
                val isPasswordValid = password.isNotEmpty()

                if (isEmailValid && isPasswordValid) {
                    view.hideKeyboard()
                    accessPresenter.loginWithEmail(email, password)
                }
                showFieldErrors(isEmailValid, isPasswordValid)
            }
        }
    }


    fun onRegisterClicked() {
        isSubmitting = true
        when {
            // The checks run in order: web registration wins over custom registration, and the
            // in-app email sign-up runs only when neither is set.
            view.isWebRegistration() -> {
                view.hideKeyboard()
                // The registration URL string is formatted with the club string as its argument.
                val url = navigator.activity.getString(R.string.cma_web_registration_url, navigator.activity.getString(R.string.cma_web_registration_club))
                // Started for result with request code 20 and a null transition argument.
                navigator.startActivityForResultWithTransition(
                    WebPageActivity.createIntent(
                        currentActivity = navigator.activity,
                        url = url,
                        title = navigator.activity.getString(R.string.cma_access_register))
                        , 20, null
                )
            }
            view.isCustomRegistration() -> {
                view.hideKeyboard()
                // The typed email and password are forwarded as they are, empty or not, without
                // the non-empty check used by the other paths.
                val email = view.getEmail()
                val password = view.getPassword()
                val customRegistrationActivityIntent = CmaCustomRegistrationActivity.createIntent(navigator.activity, email, password)
                navigator.startActivityWithTransition(customRegistrationActivityIntent, ActivityTransition.PUSH_IN_FROM_RIGHT)
            }
            else -> {
                val email = view.getEmail()
                val password = view.getPassword()

                val isEmailValid = email.isNotEmpty()
                val isPasswordValid = password.isNotEmpty()

                if (isEmailValid && isPasswordValid) {
                    view.hideKeyboard()
                    accessPresenter.signUpWithEmail(email, password)
                }
                showFieldErrors(isEmailValid, isPasswordValid)
            }
        }
    }
}
