/*
 * Login and sign-up screen for a club member, driven by CmaAccessPresenter. onCreate injects the
 * fields and gives the presenter this view, the OAuth state prefs and the access settings, then
 * wires the buttons. The inner access presenter is subscribed only between onResume and onPause.
 * For OAuth, launchAuthorization creates the AuthorizationService on first use and opens the
 * authorization screen. onActivityResult updates the saved auth state and exchanges the returned
 * code for a token to log in with. The service is disposed in onDestroy.
 */
package velrato.android.virtuagym.presentation.screen.access.cma.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import velrato.android.common.VelratoAppBase
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.keyboard.AdjustResizeKeyboardHelper
import velrato.android.common.presentation.keyboard.SoftKeyboardController
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.access.cma.presenter.CmaAccessPresenter
import velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter.AccessPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCmaAccessBinding
import javax.inject.Inject

/**
 * Login and sign-up of a club member: email and password, or the club's OAuth login when that is
 * switched on. The results go through AccessPresenter, shown by its AccessView.
 */
class CmaAccessActivity : BaseActivity(), CmaAccessPresenter.View {

    @Inject
    lateinit var presenter: CmaAccessPresenter

    @Inject
    lateinit var softKeyboardController: SoftKeyboardController

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var keyboardHelper: AdjustResizeKeyboardHelper

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    private val binding by viewBinding(ActivityCmaAccessBinding::inflate)

    private var authorizationService: AuthorizationService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection runs before any injected field is read; a lateinit field read earlier would
        // throw.
        Injector.activityComponent(this).inject(this)
        keyboardHelper.attach(this)

        presenter.view = this
        // This must be set before an OAuth result arrives, because onActivityResult loads and
        // saves the auth state through it.
        presenter.vgOauthStatePrefsInteractor = VgOauthStatePrefsInteractor.getInstance(this)
        // The access view is attached with email access switched on.
        presenter.accessView.attachPresenter(presenter.accessPresenter, AccessPresenter.Settings.defaultBuilder.emailAccessEnabled(true).build())

        binding.loginButton.setOnClickListener { presenter.onLoginClicked() }
        binding.registerButton.setOnClickListener { presenter.onRegisterClicked() }
        binding.forgotPassword.setOnClickListener { showPasswordReset() }
        // When sign-up is off, the register button is hidden; otherwise showSignUpPrompt shows it.
        if (presenter.accessView.isSignupEnabled()) showSignUpPrompt() else binding.registerButton.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // This subscribe is paired with the unsubscribe in onPause, so the access presenter only
        // drives a visible screen.
        presenter.accessPresenter.subscribe()
    }

    override fun onPause() {
        super.onPause()
        presenter.accessPresenter.unsubscribe()
    }

    override fun onDestroy() {
        // The service is null when OAuth was never launched on this instance.
        authorizationService?.dispose()
        super.onDestroy()
    }

    /** The OAuth login returns here with a code, which is exchanged for the token to log in with. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results of other requests, and results without data, are ignored.
        if (requestCode != REQUEST_AUTHORIZATION || data == null) return
        val response = AuthorizationResponse.fromIntent(data)
        val error = AuthorizationException.fromIntent(data)
        val service = authorizationService
        // Only launchAuthorization sets the service on this instance. A result reaching a
        // recreated screen therefore finds it null, shows the error description if there is one,
        // and stops.
        if (response == null || service == null) {
            error?.errorDescription?.let { showMessage(it) }
            return
        }
        val prefsInteractor = presenter.vgOauthStatePrefsInteractor
        val authState = prefsInteractor.loadAuthState()
        // The saved state takes the authorization step first. It is saved only after the token
        // exchange.
        authState.update(response, error)
        showProgress()
        // The callback runs later. On success the progress stays visible while loginWithVgOauth
        // proceeds; without a token it is hidden and the error description, if any, is shown.
        service.performTokenRequest(response.createTokenExchangeRequest()) { tokenResponse, exception ->
            authState.update(tokenResponse, exception)
            prefsInteractor.saveAuthState(authState)
            val token = tokenResponse?.accessToken
            if (token != null) {
                presenter.accessPresenter.loginWithVgOauth(token)
            } else {
                hideProgress()
                exception?.errorDescription?.let { showMessage(it) }
            }
        }
    }

    override fun getServerUrl(): String = Injector.applicationComponent().platformUrl.getPlatformUrl()

    override fun showPasswordReset() {
        presenter.accessView.showForgotPassword()
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showSignUpPrompt() {
        binding.registerButton.visibility = View.VISIBLE
    }

    override fun showMessage(message: String) {
        dialogFactory.createMessageDialog(message).show()
    }

    /**
     * Loading is read from the progress view's visibility, so showLoading and showProgress change
     * the same state.
     */
    override fun isLoading(): Boolean = binding.progress.visibility == View.VISIBLE

    override fun showLoading() {
        showProgress()
    }

    override fun dismiss() {
        finish()
    }

    /**
     * The email is trimmed; the password is passed as typed.
     */
    override fun getEmail(): String = binding.email.text.toString().trim()

    override fun getPassword(): String = binding.password.text.toString()

    override fun hideKeyboard() {
        softKeyboardController.hideKeyboard(window.decorView.windowToken)
    }

    override fun isWebRegistration(): Boolean = false

    override fun isCustomRegistration(): Boolean = false

    /**
     * OAuth is offered only when this developer preference is true; it defaults to false.
     */
    override fun isOauthEnabled(): Boolean = VelratoAppBase.prefs.getBoolean("dev.force_vg_oauth_authentication", false)

    override fun isCustomAccess(): Boolean = false

    override fun showEmailError() {
        binding.email.error = getString(R.string.cma_access_email_error)
    }

    override fun showPasswordError() {
        binding.password.error = getString(R.string.cma_access_password_error)
    }

    override fun launchAuthorization(vgOauthRequestAuthorizationUseCase: AuthorizationRequest) {
        // An existing service is reused, so one instance serves both the launch and the token
        // exchange.
        val service = authorizationService ?: AuthorizationService(this).also { authorizationService = it }
        startActivityForResult(service.getAuthorizationRequestIntent(vgOauthRequestAuthorizationUseCase), REQUEST_AUTHORIZATION)
    }

    companion object {
        /**
         * onActivityResult matches this code before reading an OAuth response.
         */
        const val REQUEST_AUTHORIZATION = 21
    }
}
