/*
 * Builds the summary screen for one stored training session. onViewReady stores the View, then a
 * coroutine loads the session, its finished activities, heart rates and GPS path. From these it
 * works out distance, speed and elevation and pushes every figure to the View. The View must be
 * set before loading starts, because the session is looked up by the GUID the View returns, and
 * the activity list that loading keeps in a field is later summed for the calorie count. Fitpoints
 * are fetched or synced in a separate coroutine, so the rest of the summary does not wait for
 * them.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.presenter

import android.graphics.Bitmap

import androidx.annotation.StringRes

import com.dravanex.scale.wsp.ble.ViewQueryHelpers

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.club.feature.ClubFeatureOption
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType

import androidx.work.ExistingWorkPolicy

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.max
import kotlin.math.sign

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Dependencies arrive by field injection after construction, so none of them may be touched before
 * injection has run.
 */
class TrainingSummaryPresenter @Inject constructor() : Presenter() {
    @Inject lateinit var activityInfoRepository: ActivityInfoRepository
    @Inject lateinit var activityDurationCalculator: ActivityDurationCalculator
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var optionsInteractor: TrainingSummaryShareOptionsInteractor
    @Inject lateinit var pathInteractor: TrainingSessionGpsPathInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var promotionInteractor: PromotionInteractor
    @Inject lateinit var fitpointsApiRepository: FitpointsApiRepository

    private var isSummaryEnabled = false
    /**
     * Assigned in onViewReady; every load step reads it, including the session lookup by GUID.
     */
    lateinit var view: View

    /** The figures of the last load, redrawn when the muscle overview is switched. */
    var summaryItems = ArrayList<TrainingSummaryItem>()

    /**
     * Only recomputed when the View does not skip muscle groups; otherwise the list from an
     * earlier load, or the initial empty list, is what gets shown.
     */
    private var muscleGroupItems = emptyList<MuscleGroupsView.MuscleGroupItem>()
    /**
     * Filled by getDoneActivityInfos during loadData and summed for calories in onViewReady only
     * after loadData returns, so that order must be kept.
     */
    private lateinit var activityInfos: ArrayList<ActivityInfo>

    /**
     * Reads the session once, derives the figures from its activities and GPS path, and then
     * drives the View in a fixed order: the summary items first, then the title and content, and
     * after those the muscle groups, the items, heart rates and the map.
     */
    private suspend fun loadData() {
        val session = getSession()
        val heartRates = HeartRateJsonParser().parse(session.heartRateSession, session.timestampStarted)
        val duration = session.calculateDuration()

        val activityInfos = getDoneActivityInfos(session)

        // Only cardio activities add distance (see calculateDistance), and the sum is labelled
        // with the user's distance unit without any conversion here.
        val distance = Distance(activityInfos.sumOf {
            calculateDistance(it)
        }.toFloat(), userDetails.getDistanceUnit())

        val speedUnit = if (distance.unit == DistanceUnit.MILES) SpeedUnit.MPH else SpeedUnit.KPH
        // Duration is divided by 3600 to get hours, so 5 km over 1800 s gives 0.5 h and a speed of
        // 10. A zero or negative duration yields 0 instead of a division by zero.
        val speed = Speed((if (duration.sign > 0) {
            val hours = duration / 3600f
            distance.value / hours
        } else {
            0f
        }), speedUnit)

        // The pauses are passed in so each path point can carry its duringPause flag, which the
        // elevation sum reads.
        val gpsPoints = TrainingSessionGpsPathInteractor.createGpsPathPoints(session.gpsStartPoint, session.gpsRelativePath, session.pauses)
        val elevationText = if (gpsPoints.isEmpty()) {
            ""
        } else {
            // Total altitude gained between consecutive points, ignoring paused points
            var increase = 0
            // reduce walks neighbouring pairs, and only rises add to the total. For altitudes 100,
            // 103, 101 and 105 the steps are +3, -2 and +4, giving 7. A paused point adds nothing
            // but still becomes the previous point for the next step. A single point never calls
            // the lambda, so its total stays 0.
            gpsPoints.reduce { previous, current ->
                if (!current.duringPause) {
                    val diff = (current.gpsPoint.altitude - previous.gpsPoint.altitude).toInt()
                    increase += max(0, diff)
                }
                current
            }

            // Miles users get the gain converted to feet; everyone else sees the metre total
            // unchanged.
            val distanceUnit = userDetails.getDistanceUnit()
            if (distanceUnit == DistanceUnit.MILES) {
                val elevation = DistanceConverter.metersToFeet(increase.toDouble()).toInt()
                "$elevation ${resourceRetriever.getString(R.string.ft)}"
            } else {
                val elevation = increase
                "$elevation ${resourceRetriever.getString(R.string.meter)}"
            }
        }

        val user = userDetails
        // Fitpoints are only handled for non-guest users whose session was performed on or after
        // the calculator's cutoff.
        if (!user.isGuest() && !FitpointsCalculator.isSessionBeforeCutoff(Timestamp(session.performDate.time, TimeUnit.MILLISECONDS))) {
            scope.launch {
                // The second argument is passed as true.
                val fitpointsEnabled = clubFeatures.isFeatureEnabled(ClubFeatureOption.FITPOINTS_FRONTEND, true)
                if (fitpointsEnabled) {
                    if (heartRates.isNotEmpty()) {
                        // A dirty value is still shown at once below, and the sync result replaces
                        // it later.
                        if (session.dirtyFitpoints) {
                            // KEEP leaves an already queued fitpoints sync in place instead of
                            // starting a second one. When the sync has finished, the session is
                            // read again so the freshly synced value replaces the dirty one on
                            // screen.
                            syncWorkerManager.enqueueSync(
                                    syncWorkerType = FitnessSyncWorkerType.TRAINING_SESSION_FITPOINTS_SYNC.type,
                                    existingWorkPolicy = ExistingWorkPolicy.KEEP
                            ).observeWorkStateForever(onSuccess = {
                                scope.launch {
                                    val fitpoints = getSession().fitpoints
                                    if (fitpoints != null) {
                                        view.showFitpoints(fitpoints, false)
                                    }
                                }
                            })
                        }
                        // A stored value is shown directly with the dirty flag as the second
                        // argument; only a missing value triggers a network fetch.
                        val sessionFitpoints = session.fitpoints
                        if (sessionFitpoints == null) {
                            loadFitPoints(session)
                        } else {
                            view.showFitpoints(sessionFitpoints, session.dirtyFitpoints)
                        }
                    } else {
                        // Without heart rates no fitpoints are shown, and the promotion appears
                        // only while the stored preference is still false.
                        if (!ViewQueryHelpers.getAppBooleanPreference(VelratoAppBase.instance, "profile.fitpoints_training_summary_promotion_shown", false)) {
                            view.showFitpointsPromotion()
                        }
                    }

                }
            }
        }

        // Map sharing needs at least two path points, exactly one activity, and that activity must
        // be cardio.
        val hasGpsShareOption = gpsPoints.size > 1 && activityInfos.size == 1 && activityInfos.all { it.definition.isCardio() }
        // Running is a narrower case of the GPS option and is the only one that gets pace splits.
        val isRunning = hasGpsShareOption && activityInfos.any { it.definition.gpsTrackable == ActivityDefinition.GpsTrackableType.RUNNING.value }

        val shareSummaryItems = optionsInteractor.getOptions(activityInfos, heartRates, duration, speed, elevationText, hasGpsShareOption, isRunning)
        // Stored in the field so later redraws can reuse the items without another load.
        summaryItems = shareSummaryItems
        view.setSummaryItems(shareSummaryItems)
        if (!view.isMuscleGroupsSkipped()) {
            muscleGroupItems = activityInfos.map {
                // Each activity's duration in seconds, truncated to Int, weights its muscle groups
                // in the overview.
                val activityDuration = activityDurationCalculator.calculateDuration(it.activity!!, it.definition.type, false).inSeconds()
                MuscleGroupsView.MuscleGroupItem(
                        it.definition.primaryMuscleGroupKeys ?: emptyList(),
                        it.definition.secondaryMuscleGroupKeys ?: emptyList(),
                        activityDuration.toInt()
                )
            }
        }

        // The title is hidden only for a single-activity session that has a GPS path.
        view.setTitleVisible(gpsPoints.isEmpty() || activityInfos.size > 1)
        view.showSummaryContent()

        view.showMuscleGroups(muscleGroupItems)
        view.showSummaryItems(shareSummaryItems, hasGpsShareOption, isRunning)
        view.showHeartRates(heartRates)

        // Every branch calls showGpsPath, but it gets pace splits only for running, and speed
        // details are shown only when map sharing applies.
        if (hasGpsShareOption) {
            if (isRunning) {
                val splits = pathInteractor.calculatePaceSplits(gpsPoints)
                val paceSplits = TrainingSessionGpsPathInteractor.toLatLngList(splits)
                view.showGpsPath(gpsPoints, paceSplits)
                view.showPaceSplits(splits)
            } else {
                view.showGpsPath(gpsPoints, emptyList<Any>())
            }
            view.showSpeedDetails(gpsPoints, speed, isRunning, elevationText)
        } else {
            view.showGpsPath(gpsPoints, emptyList<Any>())
        }
    }

    /**
     * Non-cardio activities count as zero distance. Cardio activities need a non-null activity, or
     * the !! throws.
     */
    private fun calculateDistance(it: ActivityInfo): Double {
        return if (it.definition.isCardio()) {
            it.activity!!.distance.value.toDouble()
        } else {
            .0
        }
    }

    /**
     * A null activity list becomes empty, entries without an activityId are skipped, and only
     * finished activities are kept. The result is also written to the activityInfos field.
     */
    private suspend fun getDoneActivityInfos(session: TrainingSession): List<ActivityInfo> {
        val activities = session.trainingSessionActivities ?: ArrayList()

        val activityIds = ArrayList<Long>()
        activities.forEach { trainingSessionActivity ->
            trainingSessionActivity.activityId?.let { activityId ->
                activityIds.add(activityId)
            }
        }

        activityInfos = activityInfoRepository.getActivityInfos(activityIds).filter {
            it.activity!!.isFinished
        }.let {
            ArrayList(it)
        }

        return activityInfos
    }

    /**
     * Fetches the session by the View's GUID; the !! throws if the repository returns null.
     */
    private suspend fun getSession(): TrainingSession {
        val guid = view.getTrainingSessionGuid()
        return TrainingSessionRepository.getSession(guid, true)!!
    }

    /**
     * Shows a loading state, asks the API for this session's fitpoints, and on a usable answer
     * writes them back to the stored session.
     */
    private suspend fun loadFitPoints(session: TrainingSession) {
        view.showFitpointsLoading()
        val result = fitpointsApiRepository.getFitpointsForSession(session.userId, session.guid)

        // A successful call with no body counts as 0 fitpoints and is still saved. An error shows
        // the error state and saves nothing. Any other result returns silently, leaving the
        // loading state as it was.
        val fitpoints = when (result) {
            is ApiResult.Success -> if (result.data.body() == null) {
                view.showFitpoints(0, false)
                0
            } else {
                val data = result.data.body()!!.data!!.fitpoints
                view.showFitpoints(data, false)
                data
            }
            is ApiResult.Error -> {
                view.showFitpointsError()
                return
            }
            else -> return
        }

        // Clearing the dirty flag together with the new value means the next load shows this value
        // instead of fetching or syncing again.
        session.dirtyFitpoints = false
        session.fitpoints = fitpoints
        TrainingSessionDataMapper.save(arrayListOf(session), false)
    }

    /**
     * Tracks which summary options are shareable, then opens the share dialog. It reads the items
     * from the View rather than the stored field.
     */
    fun onShareClicked() {
        val summaryItems = view.getSummaryItems()
        val parameters = AnalyticsParameterBuilder()
        // Shareable options with technical names a and b give the content id "a,b"; when none are
        // shareable, "none" is sent.
        val content = summaryItems.filter { it.isShareable }.joinToString(",") { it.option.technicalName }
        parameters.add(AnalyticsParameterEvent.CONTENT_ID, content.ifEmpty { "none" })
        analyticsInteractor.track(AnalyticsEvent.ACTION_TRAINING_SHARE_CLICK, parameters)
        view.openShareDialog()
    }

    /**
     * The View must be assigned first, because loadData and getSession read it.
     */
    fun onViewReady(view: View) {
        this.view = view

        scope.launch {
            isSummaryEnabled = userDetails.isTrainingSummaryEnabled()
            // loadData suspends until it returns, so activityInfos is filled before the calorie
            // code below reads it.
            loadData()

            val showCounter = !view.isCalorieCounterDisabled() && !userDetails.isGuest()
            if (showCounter) {
                val calories = activityInfos.sumOf { it.activity!!.calories }
                // 50 steps with 1000 / 50 = 20 ms between them make the count-up last about one
                // second. For 300 calories each step adds 6, so step 50 shows exactly 300.
                val steps = 50L
                val interval = (1000 / steps)
                // The count-up runs in its own coroutine, so startCalorieAnimation is called right
                // away while the numbers are still climbing.
                scope.launch {
                    val increment = calories / steps.toFloat()
                    for (count in 1..steps) {
                        this@TrainingSummaryPresenter.view.setCalories((count * increment).toInt())
                        delay(interval)
                    }
                }
                view.startCalorieAnimation()
            } else {
                val calories = activityInfos.sumOf { it.activity!!.calories }
                view.setCalories(calories)
                view.showCaloriesCounted()
                view.showCalorieSummary()
            }
        }
    }

    /**
     * Implemented by the screen; the presenter only pushes data and reads input through these
     * calls.
     */
    interface View {

        fun clearSummary()
        fun startCalorieAnimation()
        fun setCalories(calories: Int)
        fun getAnalyticsScreen(): AnalyticsScreen
        fun refresh()
        fun openShareDialog()
        fun showDetailTitle(name: String)
        fun showLoadingIndicator()
        fun hideLoadingIndicator()
        fun showEmptyState()
        fun showCalorieSummary()
        fun hideCalorieCounter()
        fun setImage(image: Bitmap)
        fun hideSummaryContent()
        fun showMuscleGroups(items: List<MuscleGroupsView.MuscleGroupItem>)
        fun updateMuscleGroups(items: List<MuscleGroupsView.MuscleGroupItem>)
        fun getSummaryItems(): List<TrainingSummaryItem>
        fun hideShareButton()
        fun showGpsPath(gpsPoints: ArrayList<GpsPathPoint>, paceSplits: List<*>)
        fun showPaceSplits(splits: ArrayList<*>)
        fun setSessionName(name: String)
        fun getSessionName(): String
        fun isCalorieCounterDisabled(): Boolean
        fun isMuscleGroupsSkipped(): Boolean
        fun showSpeedDetails(gpsPoints: ArrayList<GpsPathPoint>, speed: Speed, isRunning: Boolean, elevationText: String)
        fun showHeartRates(heartRates: List<HeartRate>)
        fun showFitpoints(fitpoints: Int, animate: Boolean)
        fun getTrainingSessionGuid(): String
        fun showSummaryItems(summaryItems: ArrayList<TrainingSummaryItem>, hasGpsShareOption: Boolean, running: Boolean)
        fun setSummaryItems(summaryItems: ArrayList<TrainingSummaryItem>)
        fun showSummaryItems(summaryItems: ArrayList<TrainingSummaryItem>)
        fun refreshView()
        fun onFirstOptionSelected()
        fun onOtherOptionSelected()
        fun setTitleVisible(visible: Boolean)
        fun showSummaryContent()
        fun showFitpointsError()
        fun showFitpointsPromotion()
        fun showCaloriesCounted()
        fun showFitpointsLoading()
    }

    /**
     * Each background choice carries the string resource used for its name.
     */
    enum class BackgroundOption(@param:StringRes val nameResId: Int) {
        MAP(R.string.map),
        IMAGE(R.string.image)
    }
}
