/*
 * Drives the access screen. It checks the network, then sends an email sign-up, an email login or
 * an OAuth token through AccessModel, and turns each AccessResponse into view calls. Rx work is
 * collected in one CompositeSubscription, and suspend work runs on the Presenter's scope. After a
 * successful login it refreshes the device token and then queues a login sync. When SyncBus
 * reports that sync as finished, onboarding opens, first through the Listener if one is set. The
 * view and settings fields are lateinit, so they must be assigned before subscribe or any access
 * call.
 */
package velrato.android.virtuagym.presentation.screen.access.virtuagym.presenter

import android.content.Intent
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.work.ExistingWorkPolicy
import com.google.android.gms.auth.api.credentials.Credential
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.access.AccessResponse
import velrato.android.common.domain.api.access.limiteddevice.InstallAvailableForSwapJsonModel
import velrato.android.common.domain.api.access.limiteddevice.LimitedDeviceListJsonModel
import velrato.android.common.domain.sync.OnSyncFinishedAction
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.logging.Logger
import velrato.android.virtuagym.BuildFlavourConfig
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.domain.preload.FitnessPreloadCleaner
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.access.model.AccessModel
import velrato.android.virtuagym.presentation.screen.onboarding.view.FitnessOnboardingActivity
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription

@StabilityInferred(parameters = 0)
class AccessPresenter @Inject constructor() : Presenter(), GoogleSmartLockView {

    /**
     * Flags for one access screen that decide whether the presenter preloads, and whether it
     * saves, deletes or connects Smart Lock credentials.
     */
    @StabilityInferred(parameters = 0)
    class Settings(
        val preloadEnabled: Boolean,
        val smartLockEnabled: Boolean,
        val syncEnabled: Boolean,
    ) {
        /**
         * True when either sync or Smart Lock is on, and it gates credential deletion after a
         * failed login and the client connection in unsubscribe. Saving checks only
         * smartLockEnabled. For example, syncEnabled true with smartLockEnabled false still
         * deletes credentials on failure but never saves them.
         */
        val smartLockActive: Boolean = syncEnabled || smartLockEnabled

        companion object {
            /** A new builder each time, so flags set for one screen never carry over to the next. */
            val defaultBuilder: Builder
                get() = Builder()
            private var legacyFlagF: Boolean = false
            private var legacyFlagG: Boolean = false
            private var legacyFlagH: Boolean = false
        }

        /**
         * All flags off, so there is no preload, no credential save and smartLockActive is false.
         */
        constructor() : this(false, false, false)

        /**
         * build() always passes false for preloadEnabled, so a Settings made here never starts the
         * preload in subscribe. emailAccessEnabled stays on the builder and is not copied into
         * Settings.
         */
        class Builder {
            private var smartLockEnabled = false
            private var syncEnabled = false
            var emailAccessEnabled = false
                private set

            fun useSmartLock(enabled: Boolean) = apply { smartLockEnabled = enabled }

            fun syncEnabled(enabled: Boolean) = apply { syncEnabled = enabled }

            fun emailAccessEnabled(enabled: Boolean) = apply { emailAccessEnabled = enabled }

            fun build() = Settings(false, smartLockEnabled, syncEnabled)

            /** The flags that the custom access screens set before they build their Settings. */
            companion object {
                var isCustomAccess = false
                var useSmartLockForPasswords = false
                var useSmartLockForSignIn = false
            }
        }
    }

    @Inject
    lateinit var accessModel: AccessModel

    @Inject
    lateinit var syncBus: SyncBus

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var sessionHandler: SessionHandler

    /**
     * Holds every Rx subscription started here, including the SyncBus handlers. clear() in
     * unsubscribe unsubscribes them all at once.
     */
    val subscriptions = CompositeSubscription()
    lateinit var view: View
    lateinit var settings: Settings
    var listener: Listener? = null

    /**
     * Kept from the latest email sign-up or login so the response callbacks can pass them to Smart
     * Lock. An empty email skips the save in handleAccessResponse.
     */
    var email = ""
    var password = ""

    /**
     * Set to true only after a successful sign-up, and sent to onboarding as an intent extra.
     */
    var newlyRegistered = false

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var googleSmartLockPresenter: GoogleSmartLockPresenter

    @Inject
    lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var fitnessPreloadCleaner: FitnessPreloadCleaner

    /**
     * Offline, nothing is sent and the stored email and password stay as they were. Online, the
     * reply is handled by SignupEmailResponseAction.
     */
    fun signUpWithEmail(email: String, password: String) {
        if (networkDetector.isConnected()) {
            this.email = email
            this.password = password
            view.showSignupProgress()
            subscriptions.add(
                RxJavaExtensionsUtils.subscribeWithAction(
                    accessModel.emailAccessRequester.putUser(email, password, true),
                    SignupEmailResponseAction(),
                )
            )
        } else {
            view.showNoNetworkError()
        }
    }

    /**
     * Runs after a Smart Lock save and is also called directly after sign-up, so the progress
     * display, token refresh and login sync start either way.
     */
    override fun onCredentialSaveFinished() {
        view.showLoginProgress()
        onAccessGranted()
    }

    /**
     * A stored credential with no password is ignored. Otherwise its id is used as the email for a
     * normal email login.
     */
    override fun onCredentialRead(credential: Credential) {
        credential.password?.let { password ->
            loginWithEmail(credential.id, password)
        }
    }

    override val activity: FragmentActivity
        get() = view.getFragmentActivity()

    fun loginWithEmail(email: String, password: String) {
        if (networkDetector.isConnected()) {
            this.email = email
            this.password = password

            // When the view reports a test account, the test club id is written only if prefs has
            // none yet. For any other account the test_account_club_id entry is removed.
            if (view.isTestAccount(email)) {
                if (!VelratoAppBase.prefs.hasTestAccountClubId()) {
                    VelratoAppBase.prefs.put(BuildFlavourConfig.testAccountClubId, "test_account_club_id")
                }
            } else {
                VelratoAppBase.prefs.remove("test_account_club_id")
            }
            requestEmailLogin(email, password, null)
        } else {
            view.showNoNetworkError()
        }
    }

    /**
     * Unlike loginWithEmail, this skips the network check and leaves email and password unchanged,
     * so a later Smart Lock save uses the values stored before.
     */
    fun requestEmailLogin(email: String, password: String, mobileToken: String?) {
        view.showLoginProgress()

        RxJavaExtensionsUtils.subscribeWithAction(
            accessModel.emailAccessRequester.requestAccess(email, password, mobileToken),
            LoginEmailResponseAction(),
        ).also {
            subscriptions.add(it)
        }
    }

    /**
     * The OAuth request is a suspend call on the presenter scope, and its result takes the same
     * path as email login. email is not set here, so the credential save is skipped unless an
     * earlier email attempt left one.
     */
    fun loginWithVgOauth(token: String) {
        view.showLoginProgress()
        scope.launch {
            handleAccessResponse(accessModel.vgOauthAccessRequester.requestAccess(token))
        }
    }

    /**
     * Rx callback for email login. A null response falls into the connection-error branch of
     * handleAccessResponse.
     */
    inner class LoginEmailResponseAction : Action1<AccessResponse?> {
        override fun call(accessResponse: AccessResponse?) {
            handleAccessResponse(accessResponse)
        }
    }

    inner class AccessException : Exception {
        constructor() : super()
        constructor(message: String) : super(message)
    }

    /**
     * On success this marks the user as newly registered, logs the sign-up event, saves the
     * credential when Smart Lock is on, and then starts access. On failure it shows either the
     * email-in-use message or the server's status message.
     */
    inner class SignupEmailResponseAction : Action1<AccessResponse?> {
        override fun call(accessResponse: AccessResponse?) {
            if (accessResponse == null) {
                view.hideLoadingDialog()
                view.showConnectionError()
            } else {
                view.hideLoadingDialog()
                Logger.logException(SignupException(accessResponse.statusMessage))
                if (accessResponse.isSuccessful()) {
                    newlyRegistered = true
                    val eventData = AnalyticsParameterBuilder(null)
                    eventData.add(AnalyticsParameterEvent.METHOD, "email")
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_SIGNUP_SUCCESSFUL, eventData)
                    val emailBeforePost = email
                    val passwordBeforePost = password

                    if (settings.smartLockEnabled) {
                        googleSmartLockPresenter.saveCredential(emailBeforePost, passwordBeforePost)
                    }
                    onCredentialSaveFinished()
                } else {
                    if (accessResponse.isEmailInUse) {
                        view.showEmailInUse()
                    } else {
                        view.showErrorMessage(accessResponse.statusMessage)
                    }
                }
            }
        }

        inner class SignupException : Exception {
            constructor() : super()
            constructor(message: String) : super(message)
        }
    }

    /**
     * A successful response whose user has no clubs clears the session and shows the
     * request-access message. A user with clubs logs the login event, starts access and may save
     * the credential. Any failure clears the session and shows one error message. A null response
     * shows the connection error.
     */
    fun handleAccessResponse(accessResponse: AccessResponse?) {

        if (accessResponse != null && accessResponse.isSuccessful()) {
            VelratoAppBase.prefs.remove("acount_error")
            // A successful response must carry a user, or the !! throws.
            val currentUser = accessResponse.user!!
            if (currentUser.clubs.isEmpty()) {
                scope.launch {
                    sessionHandler.clearSession()
                    view.hideLoadingDialog()
                    view.showEndUserRequestsAccessInCma()
                }
            } else {
                val eventData = AnalyticsParameterBuilder(null)
                eventData.add(AnalyticsParameterEvent.METHOD, "email")
                analyticsInteractor.logEvent(AnalyticsEvent.ACTION_LOGIN_SUCCESSFUL, eventData)
                onAccessGranted()
                // The early return only skips the credential save, because onAccessGranted has
                // already run by this point.
                if (email.isNotEmpty()) {
                    val email = email
                    val password = password
                    if (!settings.smartLockEnabled) {
                        return
                    }
                    googleSmartLockPresenter.saveCredential(email, password)
                }
            }
        } else {
            view.hideLoadingDialog()
            scope.launch {
                sessionHandler.clearSession()
            }

            if (accessResponse != null) {
                Logger.logException(AccessException(accessResponse.statusMessage))

                // The checks run in this order. A response that is both rate-limited and
                // unauthorized therefore shows the too-many-attempts message.
                if (accessResponse.hasTooManyFailedLoginAttempts) {
                    view.showTooManyFailedLoginAttempts()
                } else if (accessResponse.hasLimitedDeviceResolution()) {
                    // When hasLimitedDeviceResolution is true, both devicesToSwap and its result
                    // must be present, or the !! throws.
                    view.showLimitedDeviceDialog(
                        accessResponse.statusMessage,
                        accessResponse.devicesToSwap!!.result!!,
                    )
                } else if (accessResponse.isUnauthorized()) {
                    view.showUnauthorized()
                } else {
                    view.showErrorMessage(accessResponse.statusMessage)
                }
            } else {
                view.showConnectionError()
            }

            // Any failure, including a null response, deletes the Smart Lock credential when
            // smartLockActive is true.
            if (settings.smartLockActive) {
                googleSmartLockPresenter.deleteCredential()
            }
        }
    }

    /**
     * Clearing also drops the SyncBus handlers, so a sync that finishes later no longer opens
     * onboarding from this presenter.
     */
    fun unsubscribe() {
        subscriptions.clear()

        if (settings.smartLockActive) {
            googleSmartLockPresenter.connectClient()
        }
    }

    /**
     * Registers the SyncBus handlers before checking userDetails.isOnline. When isOnline is true,
     * onboarding opens at once.
     */
    fun subscribe() {
        if (settings.preloadEnabled) {
            scope.launch {
                if (accessModel.preloader.isPreloadRequired()) {
                    accessModel.preloader.preload()
                }
            }
        }

        subscriptions.add(
            syncBus.subscribeSyncFinished(
                object : OnSyncFinishedAction() {
                    override fun onSyncFinished() {
                        // With a listener set, onboarding opens only when the listener calls the
                        // passed action. Without one, it opens directly.
                        listener?.let {
                            it.onSyncFinished {
                                openOnboarding()
                            }
                        } ?: openOnboarding()
                    }
                },
            ),
        )

        // A sync HTTP error clears the session and shows the response message, or an empty message
        // when there is none.
        subscriptions.add(syncBus.subscribeHttpError { syncError ->
            val errorString = syncError?.response?.message ?: ""
            scope.launch {
                sessionHandler.clearSession()
                view.hideLoadingDialog()
                view.showErrorMessage(errorString)
            }
        })

        if (userDetails.isOnline) {
            openOnboarding()
        }

        analyticsInteractor.logScreenView(AnalyticsScreen.FITNESS_ACCESS)
    }

    /**
     * The login sync is enqueued only inside the handler for the token refresh, so it starts after
     * the refresh. REPLACE means a repeat call replaces any pending login sync instead of adding a
     * second one.
     */
    fun onAccessGranted() {
        VelratoAppBase.prefs
        subscriptions.add(
            RxJavaExtensionsUtils.subscribeWithHandler(deviceRegistrationDataMapper.refreshTokenSingle()) {
                syncWorkerManager.enqueueSync(FitnessSyncWorkerType.LOGIN_SYNC.type, ExistingWorkPolicy.REPLACE)
            },
        )
    }

    private suspend fun cleanPreloadAfterAccessGranted() {
        fitnessPreloadCleaner.clean()
    }

    /**
     * Hides the loading dialog and finishes the access view before starting onboarding.
     * newlyRegistered goes along under extra_is_newly_registered_user.
     */
    fun openOnboarding() {
        view.hideLoadingDialog()
        view.finish()
        val activity = navigator.activity
        val intent = Intent(activity, FitnessOnboardingActivity::class.java)
        intent.putExtra("extra_is_newly_registered_user", newlyRegistered)
        intent.addFlags(83886080)
        navigator.activity.startActivity(intent)
        navigator.activity.overridePendingTransition(2130771980, 2130771981)
    }

    /**
     * Everything the presenter needs from the screen. getFragmentActivity also supplies the
     * activity that the Smart Lock view contract asks for.
     */
    interface View {
        fun isSignupEnabled(): Boolean

        fun showErrorMessage(message: String?)

        fun showInfoMessage(message: String)

        fun showConnectionError()

        fun finish()

        fun getMessage(): String

        fun isTestAccount(email: String?): Boolean

        fun hideLoadingDialog()

        fun showLoginProgress()

        fun showLimitedDeviceDialog(message: String, devices: LimitedDeviceListJsonModel)

        fun showUnauthorized()

        fun showTooManyFailedLoginAttempts()

        fun showNoNetworkError()

        fun showForgotPassword()

        fun showInstallAvailableForSwap(model: InstallAvailableForSwapJsonModel)

        fun showSignupProgress()

        fun showEndUserRequestsAccessInCma()

        fun showEmailInUse()
        fun getFragmentActivity(): FragmentActivity

        fun showUnknownError()
    }

    /**
     * Lets the host hold onboarding back after a sync. It receives the opening step as an action
     * and chooses when to run it.
     */
    interface Listener {
        fun onSyncFinished(action: () -> Unit)
    }
}
