/*
 * Drives email login for the coaching access screen. When a view is attached, it may preload data,
 * show a passed-in message and ask Smart Lock for stored credentials. A credential or a direct
 * call to loginWithEmail sends an access request through RxJava. Success enqueues the login sync,
 * while failure shows an error and deletes the stored credential. When the sync ends,
 * SyncFinishedAction calls onLoggedIn, which either navigates home or refreshes the session and
 * reports an error. attachView must come first, because view is lateinit and nearly every path
 * reads it.
 */
package velrato.android.virtuagym.presentation.screen.coach.access.presenter

import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy

import com.google.android.gms.auth.api.credentials.Credential

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.access.email.EmailAccessRequester
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.preload.FitnessPreloadCleaner
import velrato.android.virtuagym.domain.preload.FitnessPreloader
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.Subscription
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

class CoachingAccessPresenter @Inject constructor() : Presenter(), GoogleSmartLockView {

    /**
     * This is the contract the hosting screen implements. The presenter calls it for dialogs,
     * messages and navigation, and reads its activity, active state and optional message.
     */
    interface View {
        val activity: FragmentActivity
        fun showAccentMessage(message: String, accentColor: AccentColor)
        fun isActive(): Boolean
        fun showLoadingDialog()
        fun showMessage(title: String, message: String)
        fun showMessageWithAction(title: String, message: String, actionLabel: String)
        fun hideLoadingDialog()
        fun navigateToHome()
        val message: String?
    }

    // Dagger
    @Inject
    lateinit var emailAccessRequester: EmailAccessRequester

    @Inject
    lateinit var fitnessPreloadCleaner: FitnessPreloadCleaner

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var googleSmartLockPresenter: GoogleSmartLockPresenter

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var sessionHandler: SessionHandler

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var preloader: FitnessPreloader

    @Inject
    lateinit var accentColor: AccentColor

    /**
     * Collects each access-request subscription made by loginWithEmail.
     */
    val subscriptions = CompositeSubscription()
    /**
     * Set only by attachView. Any read before that throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    /**
     * Gives the Smart Lock presenter, which sees this class as its GoogleSmartLockView, the
     * activity of the attached view.
     */
    override val activity: FragmentActivity
        get() = view.activity

    /**
     * Shows the logging-in prompt in the branded accent colour, both before an access request and
     * after a credential save.
     */
    fun showLoginPrompt() {
        val message = resourceRetriever.getString(R.string.logging_in_prompt)
        view.showAccentMessage(message, accentColor)
    }

    /** The Smart Lock save has ended: the login goes on with its sync. */
    override fun onCredentialSaveFinished() {
        showLoginPrompt()
        startLoginSync()
    }

    fun startLoginSync() {
        VelratoAppBase.getPrefs()
        // Passes the login-sync type with the REPLACE policy. This runs after a successful access
        // response and again after a credential save ends.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type, ExistingWorkPolicy.REPLACE)
    }

    /**
     * Cleans preloaded fitness data in a coroutine. The call returns without waiting for the clean
     * to finish.
     */
    fun onAccessGranted() {
        scope.launch {
            fitnessPreloadCleaner.clean()
        }
    }

    /**
     * Runs when the login sync finishes. A logged-in user goes home; otherwise the session is
     * refreshed and a generic error is shown without the try-again action.
     */
    fun onLoggedIn() {
        view.hideLoadingDialog()
        if (userDetails.isLoggedIn()) {
            view.navigateToHome()
        } else {
            scope.launch {
                sessionHandler.refreshSession()
                view.hideLoadingDialog()
                showError(resourceRetriever.getString(R.string.something_went_wrong), false)
            }
        }
    }

    /**
     * Refreshes the session before choosing the error message, then hides the dialog and shows the
     * error without the try-again action.
     */
    fun handleSyncError(response: HttpError?) {
        scope.launch {
            sessionHandler.refreshSession()
            // With synced user ids, the server's message is used, or an empty string if the
            // response, its body or its message is null. With no synced ids, the generic string is
            // used whatever the response holds.
            val errorMessage = if (userDetails.syncedUserIds.isNotEmpty()) response?.response?.errorMessage ?: "" else resourceRetriever.getString(R.string.something_went_wrong)
            view.hideLoadingDialog()
            showError(errorMessage, shouldShowHelpLinkInError = false)
        }
    }

    fun loginWithEmail(email: String, password: String) {
        showLoginPrompt()
        val fitnessXPRequest = emailAccessRequester.requestAccess(email, password, null)
        val subscription: Subscription = RxJavaExtensionsUtils.subscribeOnUi(fitnessXPRequest, LoginEmailResponseAction(email, password))
        subscriptions.add(subscription)
    }

    /**
     * Starts a preload when one is required. It then shows any passed-in message, and only for an
     * active view asks Smart Lock for credentials, which can lead to a login through
     * onCredentialRead.
     */
    fun attachView(view: View) {
        this.view = view
        if (preloader.isPreloadRequired()) {
            scope.launch {
                preloader.preload()
            }
        }

        val message = this.view.message
        // A null, empty or whitespace-only message shows nothing.
        if (message != null && !message.isBlank()) {
            val title = resourceRetriever.getString(R.string.completing_specific_event_setup_title)
            this.view.showMessage(title, message)
        }
        if (view.isActive()) {
            googleSmartLockPresenter.bindView(this)
            googleSmartLockPresenter.requestCredentials()
        }
    }

    /**
     * A credential without a password is ignored. Otherwise its id is used as the email.
     */
    override fun onCredentialRead(credential: Credential) {
        credential.getPassword()?.let { loginWithEmail(credential.id, it) }
    }

    /**
     * Both branches use the login-failed title. Passing true adds a try-again action label.
     */
    fun showError(errorMessage: String, shouldShowHelpLinkInError: Boolean) {
        val errorTitle = resourceRetriever.getString(R.string.login_failed_header)
        if (shouldShowHelpLinkInError) {
            view.showMessageWithAction(
                errorTitle,
                errorMessage,
                resourceRetriever.getString(R.string.try_again),
            )
        } else {
            view.showMessage(errorTitle, errorMessage)
        }
    }

    /**
     * Success starts the login sync. A null or unsuccessful response hides the dialog, shows an
     * error and, for an active view, deletes the stored credential. The class is open so
     * LoginEmailResponseAction can extend it.
     */
    inner open class AccessResponseAction : Action1<AccessResponse?> {

        override fun call(response: AccessResponse?) {
            if (response != null && response.isSuccessful()) {
                startLoginSync()
            } else {
                view.hideLoadingDialog()
                // This title survives only for a null response. It joins three resource strings as
                // "<error>: <code> <try again>", formatted with the English locale.
                var errorTitle = String.format(
                    Locale.ENGLISH,
                    "%s: %s %s",
                    resourceRetriever.getString(R.string.error),
                    resourceRetriever.getString(R.string.code),
                    resourceRetriever.getString(R.string.login_failed_try_again),
                )
                var shouldUserBeNotifiedOfNewPassword = false
                if (response != null) {
                    // A non-null failure starts from the server's status message, which is also
                    // logged; the branches below may replace it.
                    errorTitle = response.statusMessage
                    Logger.error(AccessException(errorTitle))
                    // The first matching branch wins, so too many failed attempts takes priority
                    // over unauthorized. Only that case turns on the try-again action.
                    when {
                        response.hasTooManyFailedLoginAttempts -> {
                            errorTitle = resourceRetriever.getString(R.string.too_many_failed_login_attempts)
                            shouldUserBeNotifiedOfNewPassword = true
                        }
                        response.isUnauthorized() -> {
                            errorTitle = resourceRetriever.getString(R.string.email_password_incorrect)
                        }
                    }
                }
                showError(errorTitle, shouldUserBeNotifiedOfNewPassword)

                if (view.isActive()) {
                    googleSmartLockPresenter.deleteCredential()
                }
            }
        }

        /**
         * Wraps the status message so it reaches Logger.error as an exception.
         */
        inner class AccessException : Exception {

            constructor() {
                throw NullPointerException()
            }

            constructor(message: String) : super(message)

        }

    }

    /**
     * After super.call has run, a successful login is tracked with method "email". For an active
     * view, the email and password are then handed to Smart Lock to save.
     */
    inner class LoginEmailResponseAction(val email: String, val password: String) : AccessResponseAction() {
        override fun call(fitnessXPAccessResponse: AccessResponse?) {
            super.call(fitnessXPAccessResponse)
            if (fitnessXPAccessResponse != null && fitnessXPAccessResponse.isSuccessful()) {
                val properties = AnalyticsParameterBuilder(null)
                properties.add(AnalyticsParameterEvent.METHOD, "email")
                analyticsInteractor.track(AnalyticsEvent.ACTION_LOGIN_SUCCESSFUL, properties)
                if (view.isActive()) {
                    googleSmartLockPresenter.saveCredential(email, password)
                }
            }
        }
    }

    /**
     * A nested class, not an inner one, so it reaches the presenter only through the reference it
     * is given. onSyncFinished forwards to onLoggedIn.
     */
    class SyncFinishedAction(private val presenter: CoachingAccessPresenter) : OnSyncFinishedAction() {
        override fun onSyncFinished() {
            presenter.onLoggedIn()
        }
    }
}
