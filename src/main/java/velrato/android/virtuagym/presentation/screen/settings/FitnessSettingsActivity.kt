/*
 * Hosts the fitness settings as Compose screens. onCreate first injects the activity's
 * dependencies and binds the Smart Lock presenter to this view. It then turns the optional route
 * extra into a start screen and passes everything to FitnessSettingsNavigator. getStartIntent in
 * the companion writes that extra as a route string, and onCreate maps the string back to an enum
 * entry. The activity also adds a slide transition when it finishes and connects the Smart Lock
 * client when it pauses.
 */
package velrato.android.virtuagym.presentation.screen.settings

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.auth.api.credentials.Credential
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.domain.api.usersettings.requester.UserSettingsRequester
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.domain.model.user.UserMapper
import velrato.android.common.domain.prefs.UserSettingsPrefsDataMapper
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.audio.AudioPreferences
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.google.smartlock.presenter.GoogleSmartLockPresenter
import velrato.android.common.presentation.google.smartlock.view.GoogleSmartLockView
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.screen.grantaccess.model.SupportAccessInteractor
import velrato.android.compose.theme.FitnessMaterialTheme
import velrato.android.ui.activity.presentation.screen.settings.training.model.TrainingSettingsDisplayDensityInteractor
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.data.notification.reminder.ReminderNotificationController
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.db.fcm.deviceregistration.DeviceRegistrationDataMapper
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.settings.screen.account.SettingsAccountStateProvider
import velrato.android.virtuagym.presentation.screen.settings.screen.overview.SettingsOverviewProvider
import javax.inject.Inject

class FitnessSettingsActivity : FitnessBaseActivity(), GoogleSmartLockView {

    @Inject lateinit var clubFeatures: ClubFeatures

    @Inject lateinit var settingsExternalActionHandler: ExternalActionHandler

    @Inject lateinit var syncWorkerManager: SyncWorkerManager

    @Inject lateinit var dateFormatter: DateFormatter

    @Inject lateinit var settingsNavigator: Navigator

    @Inject lateinit var userMapper: UserMapper

    @Inject lateinit var userRequesterRepository: UserRequesterRepository

    @Inject lateinit var settingsAccountStateProvider: SettingsAccountStateProvider

    @Inject lateinit var settingsOverviewProvider: SettingsOverviewProvider

    @Inject lateinit var networkDetector: NetworkDetector

    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject lateinit var googleSmartLockPresenter: GoogleSmartLockPresenter

    @Inject lateinit var clubRepository: ClubRepository

    @Inject lateinit var userSettingsRequester: UserSettingsRequester

    @Inject lateinit var deviceRegistrationDataMapper: DeviceRegistrationDataMapper

    @Inject lateinit var reminderNotificationController: ReminderNotificationController

    @Inject lateinit var userPrivacyApiRepository: UserPrivacyApiRepository

    @Inject lateinit var supportAccessInteractor: SupportAccessInteractor

    @Inject lateinit var audioPreferences: AudioPreferences

    @Inject lateinit var userSettingsPrefsDataMapper: UserSettingsPrefsDataMapper

    @Inject lateinit var displayDensityInteractor: TrainingSettingsDisplayDensityInteractor

    @Inject lateinit var syncPermissionInteractor: SyncPermissionInteractor

    @Inject lateinit var fitnessApiClient: FitnessApiClient

    /**
     * The transition is applied after super.finish, so every exit gets the same slide. That
     * includes the onFinishActivity callback the navigator invokes.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(velrato.android.common.R.anim.slide_out_right, velrato.android.common.R.anim.slide_in_left)
    }

    /**
     * Returns this activity instance itself for the overridden activity property.
     */
    override val activity: FragmentActivity get() = this

    /**
     * API level S is 31, so lint flags any path that reaches this onCreate on an older level
     * without a version check.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must follow super.onCreate and precede every use of the lateinit fields below,
        // including googleSmartLockPresenter and the providers passed to the navigator.
        Injector.getActivityComponent(this).inject(this)
        // The status bar and navigation bar style is set before setContent draws the first frame.
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)
        // The presenter gets its view before setContent runs, so the onEmailChanged callback
        // reaches a presenter that is already bound.
        googleSmartLockPresenter.bindView(this)

        // Unknown or missing routes fall back to the overview screen
        val route = intent.getStringExtra(EXTRA_ROUTE)
        val startDestination = if (route != null) {
            // entries.find returns the first entry whose route string equals the extra. An extra
            // that matches no entry gives OVERVIEW, and if two entries shared a route string the
            // earlier one would win.
            FitnessSettingScreenRoutes.entries.find { it.route == route } ?: FitnessSettingScreenRoutes.OVERVIEW
        } else {
            FitnessSettingScreenRoutes.OVERVIEW
        }

        setContent {
            FitnessMaterialTheme {
                // The navigator receives every injected field, plus userDetails, sessionHandler
                // and resourceRetriever from the base class and the package name. GenderRepository
                // is built inside the content lambda, so a new one is created whenever that lambda
                // runs again. onEmailChanged passes userDetails' Google username and password to
                // replaceCredential. It uses !!, so it throws if either value is null when the
                // callback fires.
                FitnessSettingsNavigator(
                    dateFormatter = dateFormatter,
                    userDetails = userDetails,
                    routes = startDestination,
                    navigator = settingsNavigator,
                    externalActionHandler = settingsExternalActionHandler,
                    syncWorkerManager = syncWorkerManager,
                    sessionHandler = sessionHandler,
                    genderRepository = GenderRepository(clubFeatures, userDetails),
                    userMapper = userMapper,
                    userRequester = userRequesterRepository,
                    clubFeatures = clubFeatures,
                    settingsAccountStateProvider = settingsAccountStateProvider,
                    settingsOverviewProvider = settingsOverviewProvider,
                    networkDetector = networkDetector,
                    analyticsInteractor = analyticsInteractor,
                    resourceRetriever = resourceRetriever,
                    clubRepository = clubRepository,
                    userPrivacyApiRepository = userPrivacyApiRepository,
                    packageName = packageName,
                    accessInteractor = supportAccessInteractor,
                    userSettingsRequester = userSettingsRequester,
                    deviceRegistrationDataMapper = deviceRegistrationDataMapper,
                    reminderNotificationController = reminderNotificationController,
                    audioPreferences = audioPreferences,
                    userSettingsPrefsDataMapper = userSettingsPrefsDataMapper,
                    displayDensityInteractor = displayDensityInteractor,
                    syncPermissionInteractor = syncPermissionInteractor,
                    fitnessApiClient = fitnessApiClient,
                    onFinishActivity = { finish() },
                    onEmailChanged = {
                        googleSmartLockPresenter.replaceCredential(userDetails.bestPossibleUsernameForGoogle!!, userDetails.bestPossiblePasswordForGoogle!!)
                    }
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The presenter's client is connected after super.onPause, on every pause of this
        // activity.
        googleSmartLockPresenter.connectClient()
    }

    /**
     * Save results and read credentials are deliberately not acted on in settings; Smart Lock is
     * used here only to replace credentials.
     */
    override fun onCredentialSaveFinished() {
    }

    override fun onCredentialRead(credential: Credential) {
    }

    companion object {
        /**
         * This key names the string extra that holds a FitnessSettingScreenRoutes route value.
         * onCreate reads it back with the same key.
         */
        const val EXTRA_ROUTE = "extra_route"

        /** Opens the settings on [route]; without one they open on the overview. */
        @JvmStatic
        fun getStartIntent(context: Context, route: FitnessSettingScreenRoutes? = null): Intent =
            Intent(context, FitnessSettingsActivity::class.java).apply {
                // The extra holds the enum's route string, not the enum itself. onCreate matches
                // that string against entries, so any value that is not a known route also opens
                // the overview.
                route?.let { putExtra(EXTRA_ROUTE, it.route) }
            }
    }
}
