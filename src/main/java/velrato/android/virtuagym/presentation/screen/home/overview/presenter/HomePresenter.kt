/*
 * Drives the home screen. attachView picks at most one promotion to show and may start a habit
 * timestamp repair. onViewResumed listens for deep links, starts a sync and a purchase refresh
 * when the app returns from background, and may send the user to the limited-devices guard.
 * Results from the activity browser and activity detail screens are read or saved inside
 * presenterScope, then open training details when the day is today or a calendar redirect for any
 * other day. The view lives in a lateinit field, so attachView must run before anything touches
 * it, including the Wi-Fi listener callbacks.
 */
package velrato.android.virtuagym.presentation.screen.home.overview.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkInfo
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.RxBus
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.applySchedulers
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.extensions.subscribeSilently
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.pro.pricing.model.ProIabInteractor
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.logging.Logger
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.Virtuagym
import velrato.android.virtuagym.data.location.LocationSettingsBus
import velrato.android.virtuagym.domain.sync.task.googlefit.GoogleFitSyncTask
import velrato.android.virtuagym.domain.sync.task.healthconnect.HealthConnectSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.domain.wifi.meraki.MerakiWifiInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkBus
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.home.community.view.HomeCommunityFragment
import velrato.android.virtuagym.presentation.screen.home.limiteddevicesguard.LimitedDevicesGuardActivity
import velrato.android.virtuagym.presentation.screen.home.me.view.HomeMeFragment
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationFabInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.screen.scanner.result.QrScannerResultHandler
import velrato.android.virtuagym.presentation.widget.calendar.view.CalendarWidget
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class HomePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var locationSettingsBus: LocationSettingsBus
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var navigationFabInteractor: NavigationFabInteractor
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var foodAppNavigator: FoodAppNavigator
    @Inject lateinit var merakiWifiInteractor: MerakiWifiInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var activityBrowserResultSimpleHelper: ActivityBrowserResultSimpleHelper
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var editableDataSaveInteractor: ActivityEditableDataSaveInteractor
    @Inject lateinit var proIabInteractor: ProIabInteractor
    @Inject lateinit var googleFitSyncTask: GoogleFitSyncTask
    @Inject lateinit var healthConnectSyncTask: HealthConnectSyncTask
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var promotionInteractor: PromotionInteractor
    @Inject lateinit var habitRepository: HabitRepository
    /**
     * Set only by attachView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var view: View
    /**
     * True while the navigation FAB items are shown; only toggleNavigationFab and
     * closeNavigationFab change it.
     */
    var navigationOpen = false

    @Inject lateinit var qrScannerResultHandler: QrScannerResultHandler
    @Inject lateinit var deeplinkBus: DeeplinkBus
    @Inject lateinit var resourceRetriever: ResourceRetriever

    /**
     * Collects the deep-link subscription that each onViewResumed call adds.
     */
    val subscriptions = CompositeSubscription()

    fun attachView(view: View) {
        this.view = view
        // Each preference flag records whether a promotion was already shown; a missing key reads
        // as false, meaning not yet shown.
        if (userDetails.canShowPromotions()) {
            val fitzonePromotionShown =
                VelratoAppBase.prefs.getBoolean("profile.fitzone_promotion_shown", false)
            val communityRedesignPromotionShown =
                VelratoAppBase.prefs.getBoolean("profile.community_redesign_promotion_shown", false)
            val aiCoachPromotionShown = VelratoAppBase.prefs.getBoolean("profile.ai_coach_promotion_shown", false)
            val aiWorkoutCreatorEnabled = VelratoAppBase.prefs.getBoolean("enable_ai_workout_creator", false)
            val fitZoneEnabled = clubFeatures.isFitZoneEnabled()
            val isProUser = userDetails.isPro()
            val isCommunityEnabled = clubFeatures.isCommunityEnabled()

            // Priority runs fitzone, then AI coach, then community redesign, and at most one is
            // shown per attach. For example, a non-pro user with fitzone enabled and not yet shown
            // sees only the fitzone promotion, even when the AI coach promotion is also pending.
            if (fitZoneEnabled && !fitzonePromotionShown) {
                view.showFitzonePromotion()
            } else if (!isProUser && !aiCoachPromotionShown && aiWorkoutCreatorEnabled) {
                view.showAiCoachPromotion()
            } else if (isCommunityEnabled && !communityRedesignPromotionShown) {
                view.showCommunityRedesignPromotion()
            }
        }

        val habitRequiresTimestampEndCorrection =
            VelratoAppBase.prefs.getBoolean("habit_needs_timestamp_end_correction", false)
        // The correction is launched in presenterScope only when this flag is set, and attachView
        // returns without waiting for it.
        if (habitRequiresTimestampEndCorrection) {
            presenterScope.launch {
                habitRepository.performHabitTimestampEndCorrectionIfNeeded()
            }
        }
    }

    fun onViewResumed() {
        // Deep links from the bus are delivered on the UI thread; a null URI has its own meaning,
        // handled in handleDeepLink.
        val deepLinkingSubscription = RxBus.subscribeOnUi(DeeplinkBus.deeplinkSubject) { deepLinkUri ->
            handleDeepLink(deepLinkUri)
        }
        subscriptions.add(deepLinkingSubscription)

        // Only a return from background triggers the sync and the purchase refresh below.
        if (Virtuagym.instance.isReturningFromBackground) {
            // The KEEP policy leaves existing unique work of the same name in place instead of
            // replacing it, so repeated resumes do not restart a sync that is already queued.
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FROM_BACKGROUND_SYNC.type, ExistingWorkPolicy.KEEP)
                .observeWorkStateForever(
                    { },
                    { syncError ->
                        if (syncError?.type == SyncWorker.SyncFailure.Type.HIGH_LOAD ||
                            syncError?.type == SyncWorker.SyncFailure.Type.TIME_LIMIT
                        ) {
                            // When the sync fails with HIGH_LOAD or TIME_LIMIT, the Google Fit and
                            // Health Connect syncs are started on their own; any other failure
                            // type starts neither.
                            googleFitSyncTask.sync().applySchedulers().subscribeSilently()
                            healthConnectSyncTask.sync().applySchedulers().subscribeSilently()
                        }
                    },
                    { info ->
                        if (info.state == WorkInfo.State.RUNNING) {
                            // The analytics event is tied to the work reaching RUNNING, not to the
                            // enqueue call.
                            analyticsInteractor.trackEvent("app_from_background")
                        }
                    }
                )

            // The purchase refresh runs in presenterScope next to the sync, with no ordering
            // between the two.
            presenterScope.launch {
                proIabInteractor.refreshPurchases()
            }
        }

        // Send the user to the guard when the primary club uses its own app id
        val packageName = userDetails.context.packageName
        // The guard check applies only when the package name contains the generic client id and
        // the club enables LIMITED_DEVICES_LOGIN, which defaults to false.
        if (packageName.contains("velrato.virtuagym.client.android") &&
            clubFeatures.isFeatureEnabled(ClubFeatureOption.LIMITED_DEVICES_LOGIN, false)
        ) {
            val clubName = clubFeatures.getPrimaryClubAppId()
            // An empty app id, or one equal to the generic client id, skips the guard.
            if (clubName.isNotEmpty() && clubName != "velrato.virtuagym.client.android") {
                // Exempt users and users who skipped the guard before stay on home; for everyone
                // else the check repeats on every resume.
                if (!userDetails.isExemptFromLimitedDevices() && !VelratoAppBase.prefs.isLimitedDevicesGuardSkipped()) {
                    Logger.debug("Navigating to limited devices guard")
                    val activity = navigator.activity
                    navigator.startIntent(Intent(activity, LimitedDevicesGuardActivity::class.java))
                }
            }
        }
    }

    /**
     * Opening fetches the items again each time; closing goes through closeNavigationFab, so both
     * paths reset the flag and hide the FAB the same way.
     */
    fun toggleNavigationFab() {
        if (navigationOpen) {
            closeNavigationFab()
        } else {
            navigationOpen = true
            val items = navigationFabInteractor.getNavigationFabItems()
            view.showNavigationItems(items)
        }
    }

    fun closeNavigationFab() {
        navigationOpen = false
        view.hideNavigationFab()
    }

    fun showTrainingDetails(
        dateStamp: Timestamp,
        viewType: Int,
        activityId: Long? = null,
        sessionId: Long? = null,
        activitiesAdded: Int = 0,
    ) {
        // Only DiaryViewType.PLAN maps to the plan state; TRAINING and any other value open the
        // single view.
        val displayState = when (viewType) {
            DiaryViewType.PLAN -> TrainingDetailsDisplayState.PLAN
            else -> TrainingDetailsDisplayState.SINGLE
        }
        navigator.openTrainingDetailsForPlan(dateStamp, displayState, activityId, sessionId, activitiesAdded)
    }

    fun onActivityBrowserResult(resultCode: Int, data: Intent?) {
        // Progress is shown before the coroutine starts; a null result from the helper leads to no
        // navigation.
        view.showProgress()
        presenterScope.launch {
            val timestamp = Timestamp.Factory.now()
            val result = activityBrowserResultSimpleHelper.onActivityResult(resultCode, data, timestamp)
            if (result != null) {
                val day = result.day
                val activities = result.activities
                // Activities added for today open training details with their count; any other day
                // goes to a calendar redirect. For example, three activities added for yesterday
                // produce DiaryModifiedActivitiesData(yesterday, TRAINING, 3).
                if (day.isToday()) {
                    showTrainingDetails(day, DiaryViewType.TRAINING, activitiesAdded = activities.size)
                } else {
                    redirectToDiary(DiaryModifiedActivitiesData(day, DiaryViewType.TRAINING, activities.size))
                }
            }
        }
    }

    fun onActivityDetailResult(requestCode: Int, data: Intent?) {
        if (data != null && requestCode == Activity.RESULT_OK) {
            view.showProgress()
            // The Intent must carry an ActivityEditableData under this key; the non-null cast
            // throws if the extra is missing or has another type.
            val editableData = data.getSerializableExtra("extra_editable_data") as ActivityEditableData
            // With no timestamp in the flow config, the current time is used, so the save and the
            // branch below treat the day as today.
            val originalDayStamp = editableData.flowConfig.timestamp ?: Timestamp.Factory.now()
            presenterScope.launch {
                val weight = userDetails.getWeight()
                // The save uses the user's current weight, read just before it in the same
                // coroutine.
                val savedActivity = editableDataSaveInteractor.save(editableData, originalDayStamp, weight, null)

                // The today check uses the original day, while the diary redirect uses the saved
                // activity's timestamp, which must be non-null or the !! throws.
                if (originalDayStamp.isToday()) {
                    showTrainingDetails(originalDayStamp, DiaryViewType.TRAINING, activitiesAdded = 1)
                } else {
                    redirectToDiary(DiaryModifiedActivitiesData(savedActivity.timestamp!!, DiaryViewType.TRAINING, 1))
                }
            }
        }
    }

    /**
     * A null argument does nothing; otherwise the data is wrapped with a false flag and passed to
     * the view's calendar.
     */
    fun redirectToDiary(diaryModifiedActivitiesData: DiaryModifiedActivitiesData?) {
        if (diaryModifiedActivitiesData != null) {
            val redirectData = CalendarWidget.RedirectData(diaryModifiedActivitiesData, false)
            view.showCalendarRedirect(redirectData)
        }
    }

    private fun handleDeepLink(deepLinkUri: Uri?) {
        // Null on the bus is the club Wi-Fi link (DeeplinkHandler, /fitness/meraki/wifi): connect
        // to it. Any other URI goes to the QR handler as its string form.
        if (deepLinkUri == null) {
            // The listener receives this presenter, so its callbacks report the outcome through
            // this presenter's view.
            merakiWifiInteractor.connect(ConnectToMerakiWifiListener(this))
            return
        }
        qrScannerResultHandler.handleResult(deepLinkUri.toString())
    }

    /**
     * The home screen implements this contract; in this presenter, only
     * ConnectToMerakiWifiListener calls the four Wi-Fi show methods.
     */
    interface View {
        fun showProgress()

        fun hideProgress()

        fun isLoading(): Boolean

        fun getMeFragment(): HomeMeFragment?

        fun getCommunityFragment(): HomeCommunityFragment?

        fun getSelectedTimestamp(): Timestamp?

        fun showWifiError(message: String)

        fun showWifiWarning(message: String)

        fun showWifiStatus(message: String)

        fun showWifiConnected()

        fun hideWifiMessage()

        fun showCalendarRedirect(redirectData: CalendarWidget.RedirectData)

        /**
         * Receives a freshly fetched list from NavigationFabInteractor every time the FAB menu
         * opens.
         */
        fun showNavigationItems(navigationItems: ArrayList<NavigationItem>)

        fun hideNavigationFab()

        /**
         * attachView calls at most one of the three promotion methods, following the fitzone, AI
         * coach, community redesign priority.
         */
        fun showCommunityRedesignPromotion()

        fun showTimedMessage(displayDuration: Long, message: String)

        fun showFitzonePromotion()

        fun showAiCoachPromotion()
    }
}
