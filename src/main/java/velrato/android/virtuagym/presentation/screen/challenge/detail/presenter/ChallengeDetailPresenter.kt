/*
 * Runs the challenge detail screen: it loads a challenge through the interactor, pushes its fields
 * to the View, and handles joining, leaving, the leaderboard preview, the remaining-time countdown
 * and background syncs. Loading flows from getChallengeDetails through loadChallengeDetails into
 * onChallengeDetailsLoaded, which stores the challenge and renders it. Join and leave requests
 * pass through sendJoinChangeRequest and reload on success. A finished sync from syncData triggers
 * a delayed forced reload. The screen must assign view before calling anything, and joinChallenge,
 * leaveChallenge, setRemainingTime and updateChallengeView need a challenge stored by a prior
 * load.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.presenter

import android.content.Intent
import androidx.work.ExistingWorkPolicy
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.TrainingDetailsDisplayState
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncInteractor
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.browser.ActivityBrowserResultSimpleHelper
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challengeranking.ChallengeLeaderboardRankOption
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.challenge.ChallengeTimeFormatter
import velrato.android.virtuagym.presentation.screen.challenge.detail.model.ChallengeDetailInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardInteractor
import velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.leaderboard.model.ChallengeLeaderboardUserItem
import android.text.format.DateUtils
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import rx.subscriptions.CompositeSubscription

/**
 * Dependencies are field-injected, so none of these members may be used before injection has run.
 */
class ChallengeDetailPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var activityBrowserResultHelper: ActivityBrowserResultSimpleHelper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var bodyMetricSyncInteractor: BodyMetricSyncInteractor

    @Inject
    lateinit var challengeTimeFormatter: ChallengeTimeFormatter

    @Inject lateinit var interactor: ChallengeDetailInteractor

    @Inject lateinit var leaderboardInteractor: ChallengeLeaderboardInteractor

    @Inject lateinit var analyticsInteractor: AnalyticsInteractor

    private val subscriptions = CompositeSubscription()

    /**
     * Every path here calls into the view, so the screen must set it before the first call.
     */
    lateinit var view: View
    /**
     * Stays uninitialized until the first load; onChallengeDetailsLoaded treats that as the
     * initial load, and onResume checks it before starting the timer.
     */
    lateinit var challenge: Challenge
    /**
     * Set only through setTrackingType on the initial load; while null, syncLocalChangesIfExists
     * launches nothing.
     */
    var trackingType: TrackingType? = null

    /**
     * Which kind of logged data counts toward the challenge: activities, activities for a steps
     * challenge, or body metrics.
     */
    enum class TrackingType {
        ACTIVITY,
        ACTIVITY_STEPS,
        BODYMETRIC,
    }

    /**
     * Implemented by the screen; challengeId chooses what is fetched, and challenge must be
     * non-null whenever a join or leave request runs.
     */
    interface View {
        fun isCompactTimeFormat(): Boolean

        val challengeId: Long

        val challenge: Challenge?

        fun showChallenge(challenge: Challenge)

        fun showContentView()

        fun hideLoader()

        fun setPercentageText(percentageText: String)

        fun setName(name: String)

        fun showPremiumBadge()

        fun showTrackingType(trackingType: TrackingType)

        fun showErrorMessage(errorMessage: String)

        fun showPremiumRequired()

        fun showContentHeader()

        fun showGenericError()

        fun onChallengeLeft()

        fun showParticipantCount(participantCount: Int)

        fun showJoinButton(animate: Boolean)

        fun showJoinStatus(animate: Boolean, isActive: Boolean)

        fun showJoinOption()

        fun setRemainingTimeText(remainingTimeText: String)

        fun setTimeText(timeText: String)

        fun showRemainingDays(daysLeft: Int)

        fun showChallengeEnded()

        fun setDates(dates: String)

        fun onInfoUpdated()

        fun setProgressPercentage(progressPercentage: Int)

        fun showLoader()

        fun setDescription(description: String)

        fun showLeaderboard(leaderboardUsers: List<ChallengeLeaderboardUserItem>)

        fun showSyncFailed()

        fun onSyncComplete()

        fun invalidateOptionsMenu()
        val isInChallengeHistoryViewMode: Boolean
        fun initPagerAdapter()
        fun showThumbnail(thumbnailUrl: String)
        fun hideJoinOption()
        fun hideJoinStatus(animate: Boolean)
        fun hideTimeRemaining()
        fun showLeaveChallengeDialog(resId: Int)
        fun setProgressValue(progressValueText: String)
        fun hideSyncLoader()
        fun showSyncLoader()
    }

    /**
     * The helper returns null when the result has nothing to handle, and then no navigation
     * happens. For today, one screen opens with training details in SINGLE state on top of it; for
     * any other day only one screen opens.
     */
    fun onActivityBrowserResult(
        requestCode: Int,
        intent: Intent?,
    ) {
        scope.launch {
            val day = Timestamp.Factory.now()
            val result = activityBrowserResultHelper.onActivityResult(requestCode, intent, day)

            result?.let {
                // The number of returned activities is passed to the past-day navigation calls,
                // while the coach path for today passes 0 instead.
                val pushToBackStack = it.activities.size
                val date = it.day
                if (userDetails.isInCoachMode()) {
                    if (date.isToday()) {
                        navigator.openCoachClientDetail(0, date)
                        navigator.openTrainingDetails(
                            date,
                            TrainingDetailsDisplayState.SINGLE,
                            null,
                        )
                    } else {
                        navigator.openCoachClientDetail(pushToBackStack, date)
                    }
                } else {
                    if (date.isToday()) {
                        navigator.openActivityOverview(date)
                        navigator.openTrainingDetails(
                            date,
                            TrainingDetailsDisplayState.SINGLE,
                            null,
                        )
                    } else {
                        navigator.openHomeForDate(date, false, pushToBackStack)
                    }
                }
            }
        }
    }

    /**
     * Syncs only when a tracked metric has pending changes: tracked {A, B} and to-sync {B, C}
     * intersect in {B}, so a sync starts; tracked {A} and to-sync {C} leave nothing.
     */
    private suspend fun loadBodyMetricsToSync() {
        val bodyMetricsToSync = bodyMetricSyncInteractor.getBodyMetricsToSync()
        val trackedBodyMetrics = bodyMetricSyncInteractor.getTrackedBodyMetrics()
        if (trackedBodyMetrics.intersect(bodyMetricsToSync).isNotEmpty()) {
            syncData(FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type)
        }
    }

    /**
     * Any failure hides the loader. A 401 resets two stored preference values. The exception
     * message is shown only when non-empty, and an error raised while showing it is swallowed.
     */
    private suspend fun loadChallengeDetails(forceReload: Boolean) {
        try {
            val challenge =
                interactor.getChallengeDetails(view.challengeId)
            onChallengeDetailsLoaded(challenge, forceReload)
        } catch (e: Exception) {
            view.hideLoader()
            if (e is HttpError && e.response.code() == 401) {
                VelratoAppBase.prefs.putBoolean("acount_error", false)
                VelratoAppBase.prefs.putString("latest_api_error", "")
            }
            val errorMessage = e.message
            if (!errorMessage.isNullOrEmpty()) {
                try {
                    view.showErrorMessage(e.message!!)
                } catch (ignored: Throwable) {
                }
            }
        }
    }

    /**
     * Starts a sync only when the repository reports planned activity changes.
     */
    private suspend fun loadChangedActivitiesForUser() {
        if (activityRepository.hasPlannedActivityChangesAsync()) {
            syncData(FitnessSyncWorkerType.CHALLENGE_UPDATE_SYNC.type)
        }
    }

    /**
     * A completed competition ranks by COMPLETED, a running competition with a goal by COMBINED,
     * and everything else, including every non-competition, by IN_PROGRESS. Any failure is
     * ignored, so the previous leaderboard stays on screen.
     */
    private suspend fun preloadLeaderboardUsers() {
        try {
            val rankingOption =
                when {
                    challenge.isCompleted && challenge.isCompetition() ->
                        ChallengeLeaderboardRankOption.RANKING_TYPE_COMPLETED
                    challenge.isCompetition() && challenge.hasGoal() ->
                        ChallengeLeaderboardRankOption.RANKING_TYPE_COMBINED
                    else -> ChallengeLeaderboardRankOption.RANKING_TYPE_IN_PROGRESS
                }
            leaderboardInteractor.getLeaderboardUsers(
                challenge.id,
                rankingOption,
                1,
            ).run {
                view.showLeaderboard(this)
            }
        } catch (ignored: Throwable) {
        }
    }

    /**
     * A null result leaves the earlier trackingType and view state untouched.
     */
    private suspend fun setTrackingType(challenge: Challenge) {
        getTrackingType(challenge)?.let {
            trackingType = it
            view.showTrackingType(it)
        }
    }

    /**
     * Returns the launched Job; forceReload is passed on to decide whether the leaderboard is
     * fetched again.
     */
    fun getChallengeDetails(
        withDelay: Boolean = false,
        forceReload: Boolean,
    ) =
        scope.launch {
            // After a successful sync the reload waits two seconds before fetching.
            if (withDelay) {
                delay(2000)
                loadChallengeDetails(forceReload)
            } else {
                loadChallengeDetails(forceReload)
            }
        }

    /**
     * An empty name is reported as "undefined" so the content name is never blank.
     */
    fun createAnalyticsParameters(challenge: Challenge): AnalyticsParameterBuilder {
        val contentName =
            if (challenge.name.isNotEmpty()) challenge.name else "undefined"
        val analyticsParams =
            AnalyticsParameterBuilder(null).apply {
                add(AnalyticsParameterEvent.CONTENT_NAME, contentName)
                add(AnalyticsParameterEvent.CONTENT_ID, challenge.id.toString())
            }
        return analyticsParams
    }

    /**
     * Rules are checked in order and the first match wins. Check-in challenges never get a type.
     * Steps gives ACTIVITY_STEPS only outside coach mode with the activity calendar on. Kcal,
     * weightlifting, cardio or any listed activity definition gives ACTIVITY with the calendar on.
     * Any other non-steps type gives BODYMETRIC when the progress tracker is on and a metric
     * definition has that technical name. Example: a steps challenge in coach mode fails all three
     * rules and returns null.
     */
    private suspend fun getTrackingType(challenge: Challenge): TrackingType? {
        val challengeType = challenge.type
        if (challengeType == Challenge.Type.CHECKIN_AMOUNT.technicalName) {
            return null
        }
        if (challengeType == Challenge.Type.STEPS.technicalName &&
            !userDetails.isInCoachMode() &&
            clubFeatures.isActivityCalendarEnabled()
        ) {
            return TrackingType.ACTIVITY_STEPS
        } else if ((
                challengeType == Challenge.Type.KCAL.technicalName ||
                    challengeType == Challenge.Type.WEIGHTLIFTING.technicalName ||
                    challengeType == Challenge.Type.CARDIO_ALL.technicalName ||
                    challenge.activityDefinitions.isNotEmpty()
            ) &&
            clubFeatures.isActivityCalendarEnabled()
        ) {
            return TrackingType.ACTIVITY
        } else if (challengeType != Challenge.Type.STEPS.technicalName &&
            clubFeatures.isProgressTrackerEnabled() &&
            bodyMetricDefinitionRepository.findByTechnicalName(challengeType) != null
        ) { // SUPPORTED METRIC TYPES
            return TrackingType.BODYMETRIC
        }
        return null
    }

    /**
     * Shows the loader first; sendJoinChangeRequest or the reload clears it.
     */
    fun leaveChallenge() {
        view.showLoader()
        sendJoinChangeRequest(
            joinRequest = { interactor.updateJoinState(it, false) },
            onJoined = {
                if (challenge.isPrivate) {
                    view.onChallengeLeft()
                } else {
                    getChallengeDetails(forceReload = false)
                }
            },
        )
    }

    fun onChallengeDetailsLoaded(
        loadedChallenge: Challenge,
        forceReload: Boolean,
    ) {
        // Must be read before challenge is assigned below, because that assignment is what makes
        // later loads non-initial.
        val isInitialLoad: Boolean = !this::challenge.isInitialized

        if (isInitialLoad) {
            // The screen is tracked only once for this presenter, not on each reload.
            analyticsInteractor.trackScreen(
                AnalyticsScreen.CHALLENGE_DETAIL,
                createAnalyticsParameters(loadedChallenge),
            )
        }

        challenge = loadedChallenge
        view.showChallenge(challenge)
        view.invalidateOptionsMenu()

        // Both calls read the stored challenge, so they must follow the assignment above.
        setRemainingTime()
        syncLocalChangesIfExists()

        // The join option appears only for a public challenge that is neither joined nor finished
        // and that is not a full competition. Example: a competition with 0 spots left shows plain
        // content.
        if (!challenge.isJoined && !challenge.isFinished()) {
            if (!challenge.isPrivate) {
                if (!challenge.isCompetition() ||
                    challenge.getSpotsLeft() > 0
                ) {
                    view.showJoinOption()
                } else {
                    view.showContentView()
                }
            } else {
                view.showContentView()
            }
        } else {
            view.showContentView()
        }

        if (isInitialLoad) {
            // Blocks until the tracking type is resolved, which may query the metric repository,
            // before the header is drawn.
            runBlocking {
                setTrackingType(loadedChallenge)
            }

            view.showContentHeader()
            view.setName(challenge.name)
            view.setDescription(challenge.description)

            if (challenge.isPremium) {
                view.showPremiumBadge()
            }

            updateChallengeView(false)
        }

        // only preload leaderboard on first load or forced reload
        if (isInitialLoad || forceReload) {
            // On this path the view update and hiding the loader wait until the leaderboard fetch
            // ends; status changes animate only on a forced reload, not on the first load.
            scope.launch {
                preloadLeaderboardUsers()
                updateChallengeView(!isInitialLoad)
                view.hideLoader()
            }
        } else {
            // Plain reloads skip the leaderboard and animate the status change at once.
            updateChallengeView(true)
            view.hideLoader()
        }
    }

    fun joinChallenge() {
        // A premium challenge stops here for a non-premium user with the premium prompt shown.
        if (challenge.isPremium) {
            if (!userDetails.isPremium()) {
                view.showPremiumRequired()
                return
            }
        }

        view.showContentView()

        // A full competition returns after showing content and before the loader, so nothing needs
        // hiding.
        if (challenge.isCompetition() &&
            challenge.getSpotsLeft() <= 0
        ) {
            return
        }

        view.showLoader()

        // On success the join is tracked and a forced reload refreshes the leaderboard and status.
        sendJoinChangeRequest(
            joinRequest = { interactor.updateJoinState(it, true) },
            onJoined = {
                analyticsInteractor.trackEvent(
                    AnalyticsEvent.ACTION_JOINED_CHALLENGE,
                    createAnalyticsParameters(challenge),
                )
                getChallengeDetails(forceReload = true)
            },
        )
    }

    /** The remaining time counts down only while the screen shows; a loaded challenge restarts it. */
    fun onResume() {
        if (::challenge.isInitialized) {
            setRemainingTime()
        }
    }

    fun onPause() {
        // Stops the countdown so no timer callbacks reach the view while paused.
        challengeTimeFormatter.stopTimer()
    }

    /**
     * Needs a loaded challenge. The five callbacks update remaining time, day count, the ended
     * state and the time text. Both the third and fourth stop the timer, and only the third also
     * marks the challenge as ended.
     */
    fun setRemainingTime() {
        challengeTimeFormatter.startTimer(
            challenge,
            view.isCompactTimeFormat(),
            { totalMillisLeft ->
                view.setRemainingTimeText(
                    challengeTimeFormatter.formatRemainingTime(totalMillisLeft),
                )
            },
            { dayCount ->
                view.showRemainingDays(dayCount)
            },
            {
                view.showChallengeEnded()
                challengeTimeFormatter.stopTimer()
            },
            {
                challengeTimeFormatter.stopTimer()
            },
            { remainingTimeString ->
                view.setTimeText(remainingTimeString)
            },
        )
    }

    fun syncData(type: SyncWorkerManager.SyncWorkerType) {
        // KEEP is passed, which under WorkManager keeps pending work of the same unique name
        // rather than replacing it.
        val workerId = syncWorkerManager.enqueueSync(
            type,
            ExistingWorkPolicy.KEEP,
        )
        // Success reloads with the delay and forceReload; failure logs and shows a sync error;
        // completion always notifies the view.
        workerId.observeWorkStateForever(
            onSuccess = {
                getChallengeDetails(withDelay = true, forceReload = true)
            },
            onFailure = { errorMessage ->
                Logger.logException(java.lang.Exception("${type.name} sync failed : $errorMessage.message"))
                view.showSyncFailed()
            },
            onCompletion = {
                view.onSyncComplete()
            },
        )
    }

    fun syncLocalChangesIfExists() {
        // Nothing is synced before the challenge starts or once a competition is completed.
        if (challenge.secondsUntilStart() > 0 ||
            (challenge.isCompleted && challenge.isCompetition())
        ) {
            return
        }
        // Only joined challenges sync, on a coroutine so this method returns at once.
        if (challenge.isJoined) {
            scope.launch {
                when (trackingType) {
                    TrackingType.ACTIVITY, TrackingType.ACTIVITY_STEPS -> loadChangedActivitiesForUser()
                    TrackingType.BODYMETRIC -> loadBodyMetricsToSync()
                    else -> {}
                }
            }
        }
    }

    fun updateChallengeView(animateStatusChanges: Boolean) {
        with(challenge) {
            if (this.isJoined) {
                // The timestamps are multiplied by 1000 before DateUtils; for example 1,700,000
                // becomes 1,700,000,000 milliseconds.
                view.setDates(DateUtils.formatDateRange(null, this.startTimestamp * 1000, this.endTimestamp * 1000, DateUtils.FORMAT_SHOW_DATE))
                val percentage =
                    if (this.hasGoal()) "${this.progressPercentage()}%" else ""
                view.setPercentageText(percentage)
                view.setProgressPercentage(this.progressPercentage())
                view.showJoinStatus(animateStatusChanges, this.hasGoal())
            } else {
                // Not joined: the loader is hidden here and the join button shown.
                view.hideLoader()
                view.showJoinButton(animateStatusChanges)
            }
        }
        // Called on both branches, after the joined or unjoined state is drawn.
        view.onInfoUpdated()
    }

    /**
     * Runs the request on the presenter scope; joinRequest gets the challenge id and returns the
     * HTTP response.
     */
    private fun sendJoinChangeRequest(
        joinRequest: suspend (challengeId: Long) -> Response<Void>,
        onJoined: suspend () -> Unit,
    ) {
        scope.launch {
            try {
                // Reads the id from the view's challenge, not the stored field; if it is null, the
                // thrown exception lands in the catch below and shows the generic error.
                val challenge = view.challenge!!
                val response = joinRequest(challenge.id)
                // Success follows the raw HTTP status; otherwise the status message is logged, the
                // loader hidden and the message shown.
                if (response.raw().isSuccessful) {
                    onJoined()
                } else {
                    val message = response.raw().message
                    Logger.logException(java.lang.Exception(message))
                    view.hideLoader()
                    view.showErrorMessage(message)
                }
            } catch (e: Throwable) {
                // Any throwable, including failures inside onJoined, is logged and ends in the
                // generic error.
                Logger.logException(e)
                view.hideLoader()
                view.showGenericError()
            }
        }
    }
}
