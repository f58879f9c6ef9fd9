/*
 * Validates the login form, checks the connection and passes the email, the password and the
 * identifiers to CmaCustomAccessPresenter.connectAndLogin. It is that presenter's View, so
 * failures come back through showErrors. The activity must call onResume and onPause in pairs,
 * because they subscribe and unsubscribe the access presenter.
 */
package velrato.android.virtuagym.presentation.screen.cma.customaccess.login.presenter

import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.ApiError
import velrato.android.common.domain.model.club.member.ClubMemberIdentifier
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.cma.customaccess.CmaCustomAccessPresenter
import velrato.virtuagym.client.android.R
import javax.inject.Inject

/**
 * Login with an account that already exists, which is then connected to the club member that the
 * given identifiers find (through [CmaCustomAccessPresenter]).
 */
class CmaCustomLoginPresenter @Inject constructor() : Presenter(), CmaCustomAccessPresenter.View {

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var cmaCustomAccessPresenter: CmaCustomAccessPresenter
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    /**
     * The activity sets this from its intent in onCreate. If no identifiers are set,
     * connectAndLogin gets an empty list.
     */
    var identifiers: List<ClubMemberIdentifier> = emptyList()

    fun onResume() {
        // The access presenter is subscribed here and unsubscribed in onPause, so it is listened
        // to only while the screen is resumed.
        cmaCustomAccessPresenter.accessPresenter.subscribe()
        analyticsInteractor.trackScreen(AnalyticsScreen.CMA_SIGNUP_CONNECT)
    }

    fun onPause() {
        cmaCustomAccessPresenter.accessPresenter.unsubscribe()
        // Unlike unsubscribe, clear leaves the composite usable, so work can be added to it again
        // after the next onResume.
        cmaCustomAccessPresenter.subscriptions.clear()
    }

    /** Both fields must be filled (the email error first); a connection is needed to log in. */
    fun onLoginClicked() {
        // Errors from the last attempt are cleared first, so only the errors of this check show.
        view.clearErrors()
        // Only the email is trimmed; the password is sent exactly as typed, spaces included.
        val email = view.email.trim()
        val password = view.password
        when {
            email.isEmpty() -> view.showEmailError()
            password.isEmpty() -> view.showPasswordError()
            // The connection is checked last, so an empty field is reported even when the device
            // is offline.
            !networkDetector.isConnected() -> view.showMessageDialog(R.string.error_message_no_internet_connection)
            else -> {
                view.hideKeyboard()
                cmaCustomAccessPresenter.connectAndLogin(email, password, identifiers)
            }
        }
    }

    fun onCancelClicked() = navigator.activity.finish()

    override fun showErrors(errors: List<ApiError>) {
        // Only the first error is shown. An empty list shows nothing.
        errors.firstOrNull()?.let { view.showMessageDialog(it.messageId) }
    }

    interface View {
        val email: String
        val password: String
        fun clearErrors()
        fun showEmailError()
        fun showPasswordError()
        fun showMessageDialog(message: Int)
        fun hideKeyboard()
    }
}
