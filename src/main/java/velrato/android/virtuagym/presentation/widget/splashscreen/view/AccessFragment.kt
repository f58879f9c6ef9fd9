/*
 * Hosts the access screen's carousel and its email form, and hands what is entered to the host.
 * The host fills firstTexts, secondTexts, images and listener and then calls initialize, which
 * needs the binding that onCreateView makes. The state field decides whether the carousel or the
 * form shows, and which presenter method the submit button calls. The presenter answers through
 * the View methods below, and submitLogin and openSignUp pass the entered values on to the
 * listener. The OAuth path runs from startOAuthLogin to onActivityResult: the authorization code
 * is exchanged for a token, and the auth state is saved to preferences.
 */
package velrato.android.virtuagym.presentation.widget.splashscreen.view

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.widget.edittext.InputTypedEditText
import velrato.android.vg_oauth.domain.prefs.VgOauthStatePrefsInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.splashscreen.presenter.AccessFragmentPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.FragmentAccessBinding
import javax.inject.Inject

/**
 * The start of the access screen: a carousel of texts and images with the login and sign-up
 * buttons, which open the email form. The host fills the texts, images and listener before
 * [initialize]; the form's input is checked by [AccessFragmentPresenter] and handed to the host.
 */
class AccessFragment : Fragment(), AccessFragmentPresenter.View {

    /**
     * INITIAL shows the carousel; LOGIN and SIGNUP both show the form and differ only in the
     * submit button's text and in which presenter method submit calls.
     */
    enum class AnimationState { INITIAL, LOGIN, SIGNUP }

    /**
     * onLoginClicked and onSignupClicked receive whatever the presenter passes to submitLogin and
     * openSignUp; onAnimationStateChanged fires only when setState moves to a different state.
     */
    interface Listener {
        fun onLoginClicked(email: String, password: String)
        fun onSignupClicked(email: String, password: String)
        fun onSkipClicked()
        fun onAnimationStateChanged(currentState: AnimationState)
    }

    /**
     * Filled in onViewCreated, so it must not be used before the view exists.
     */
    @Inject
    lateinit var presenter: AccessFragmentPresenter

    /**
     * Set in onCreateView; calling initialize, goBack or setState before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAccessBinding

    /**
     * When false, setState switches the carousel and form visibility at once, with no fade.
     */
    var animationEnabled = true
    var listener: Listener? = null
    /**
     * Carousel page i shows the i-th entry of each list; the lists may differ in length, and
     * showPage fills the gaps.
     */
    val firstTexts = mutableListOf<String>()
    val secondTexts = mutableListOf<String>()
    val images = mutableListOf<Drawable>()

    /**
     * Starts as INITIAL, so the setState(INITIAL) inside initialize counts as no change and the
     * listener is not called.
     */
    private var state = AnimationState.INITIAL
    private var page = 0
    /**
     * Created on the first OAuth login and kept, so that onActivityResult can run the token
     * exchange and onDestroy can dispose it.
     */
    private var authorizationService: AuthorizationService? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Injector.fragmentComponent(this).inject(this)
        presenter.view = this
    }

    override fun onDestroy() {
        authorizationService?.dispose()
        super.onDestroy()
    }

    /** Shows the first page of the carousel and wires the buttons; call once the texts, images and listener are set. */
    fun initialize() {
        binding.emailInput.setInputTypes(InputTypedEditText.CustomInputType.EMAIL)
        binding.passwordInput.setInputTypes(InputTypedEditText.CustomInputType.PASSWORD)
        binding.emailInput.editText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && binding.emailInput.inputText.isNotEmpty() && binding.emailInput.inputText.length < 6) showEmailError()
        }
        binding.loginButton.setOnClickListener { setState(AnimationState.LOGIN) }
        binding.signupButton.setOnClickListener { setState(AnimationState.SIGNUP) }
        // Each tap moves one page on, and showPage wraps to the first page after the last.
        binding.carouselImage.setOnClickListener { showPage(page + 1) }
        binding.submitButton.setOnClickListener {
            // Only the email is trimmed; spaces in the password are kept as typed.
            val email = binding.emailInput.inputText.trim()
            val password = binding.passwordInput.inputText
            // Any state other than SIGNUP submits as a login; the form, and so this button, is
            // hidden in INITIAL.
            if (state == AnimationState.SIGNUP) presenter.onSignUpClicked(email, password) else presenter.onLoginClicked(email, password)
        }
        showPage(0)
        setState(AnimationState.INITIAL)
    }

    /** Steps back from a form to the carousel. */
    fun goBack() {
        hideErrors()
        setState(AnimationState.INITIAL)
    }

    override fun getAnimationState(): AnimationState = state

    private fun setState(newState: AnimationState) {
        // Compared before the assignment below; afterwards state always equals newState.
        val changed = newState != state
        state = newState
        val initial = newState == AnimationState.INITIAL
        binding.carousel.visibility = if (initial) View.VISIBLE else View.GONE
        binding.form.visibility = if (initial) View.GONE else View.VISIBLE
        binding.submitButton.setText(if (newState == AnimationState.SIGNUP) R.string.cma_access_register else R.string.cma_access_login)
        if (animationEnabled) {
            (if (initial) binding.carousel else binding.form).apply { alpha = 0f; animate().alpha(1f).setDuration(200).start() }
        }
        if (changed) listener?.onAnimationStateChanged(newState)
    }

    private fun showPage(index: Int) {
        // The longest list sets the page count. For example, with 3 texts and 2 images, page 2
        // shows the third texts and keeps the image of page 1, because getOrNull gives null and
        // the image is left as it was.
        val count = maxOf(firstTexts.size, secondTexts.size, images.size)
        // With no content at all, this returns before the modulo divides by zero, and page stays
        // as it was.
        if (count == 0) return
        // Wraps forward: with 3 pages, index 3 becomes page 0.
        page = index % count
        binding.firstText.text = firstTexts.getOrNull(page).orEmpty()
        binding.secondText.text = secondTexts.getOrNull(page).orEmpty()
        images.getOrNull(page)?.let { binding.carouselImage.setImageDrawable(it) }
    }

    override fun submitLogin(username: String, password: String) {
        listener?.onLoginClicked(username, password)
    }

    override fun openSignUp(username: String, password: String) {
        listener?.onSignupClicked(username, password)
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun showEmailError() {
        binding.emailInput.setErrorText(R.string.cma_access_email_error)
    }

    override fun clearEmailError() {
        binding.emailInput.clearError()
    }

    override fun showPasswordError() {
        binding.passwordInput.setErrorText(R.string.cma_access_password_error)
    }

    override fun clearPasswordError() {
        binding.passwordInput.clearError()
    }

    override fun hideErrors() {
        // Hiding the errors also hides the progress indicator, so a failed attempt ends the
        // loading state here.
        binding.progress.visibility = View.GONE
        binding.emailInput.clearError()
        binding.passwordInput.clearError()
    }

    override fun showEmailHint() {
        binding.emailInput.infoText = getString(R.string.cma_access_email_hint)
    }

    override fun showNoNetworkError() {
        showMessage(getString(R.string.error_messaging_network))
    }

    override fun showMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /** The developer's OAuth login: the authorization page opens, and its code is exchanged for the token in [onActivityResult]. */
    override fun startOAuthLogin(request: AuthorizationRequest) {
        // Reuses the service kept from an earlier attempt, or else creates one and keeps it.
        val service = authorizationService ?: AuthorizationService(requireContext()).also { authorizationService = it }
        startActivityForResult(service.getAuthorizationRequestIntent(request), REQUEST_OAUTH)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for other request codes, and results without data, are left to the super call.
        if (requestCode != REQUEST_OAUTH || data == null) return
        val response = AuthorizationResponse.fromIntent(data)
        val error = AuthorizationException.fromIntent(data)
        val service = authorizationService
        // Without a response, the authorization did not succeed. The service is null when this
        // instance did not start the request, and then no exchange is possible.
        if (response == null || service == null) {
            showMessage("authorization failed: ${error?.message}")
            return
        }
        // The stored auth state first takes the authorization response and then the token
        // response; it is saved whether the exchange succeeds or fails.
        val interactor = VgOauthStatePrefsInteractor.getInstance(requireContext())
        val authState = interactor.loadAuthState()
        authState.update(response, error)
        // The exchange runs asynchronously, and the callback receives either a token response or
        // an exception.
        service.performTokenRequest(response.createTokenExchangeRequest()) { tokenResponse, exception ->
            authState.update(tokenResponse, exception)
            interactor.saveAuthState(authState)
            if (tokenResponse != null) {
                // Only a successful exchange marks the profile's auth type as OAuth.
                VelratoAppBase.getInstance().setString("profile.authtype", VelratoPrefs.AUTHTYPE_OAUTH)
                showMessage("authorized")
            } else {
                showMessage("authorization failed: ${exception?.message}")
            }
        }
    }

    companion object {
        /**
         * The request code that onActivityResult uses to pick out the OAuth result.
         */
        const val REQUEST_OAUTH = 21
    }
}
