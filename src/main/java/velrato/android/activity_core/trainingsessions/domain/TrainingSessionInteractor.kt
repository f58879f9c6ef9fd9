package velrato.android.activity_core.trainingsessions.domain

import com.google.gson.Gson
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.activity_core.trainingsessions.parser.TrainingSessionPausesJsonParser
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionPauseJsonModel
import velrato.android.common.extensions.forEachParallel
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateSessionSquasher
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathValidator
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointJsonParser
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointSquasher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Date
import java.util.UUID
import kotlin.math.round

/**
 * This class acts as an interactor for all operations regarding [TrainingSession]s.
 */
object TrainingSessionInteractor {

    /**
     * Loads TrainingSessions in a given range.
     */
    suspend fun loadTrainingSessionsInRange(timestamp: Timestamp, from: Long?, to: Long?): List<TrainingSession>? {
        // Null is returned only when from and to are each null or zero or less. Any positive bound
        // is passed on to the repository, which reads a null bound as zero.
        if ((from ?: 0L) <= 0) {
            if (to == null || to <= 0) {
                return null
            }
        }
        return TrainingSessionRepository.loadInRange(timestamp, from, to)
    }

    /**
     * Creates and saves a new TrainingSession containing the given Activity ids.
     */
    suspend fun createTrainingSession(ownerId: Int, performanceDate: Date, activityIds: List<Long>) {
        val isToday = Timestamp.fromMillis(performanceDate.time).isToday()
        // Only sessions planned for today get a start time. Sessions on other days stay unstarted.
        val timestampStarted = if (isToday) {
            Timestamp.now()
        } else {
            null
        }
        val guid = UUID.randomUUID().toString()
        // All activities share the new session guid as their parent key.
        val trainingSessionActivities = activityIds.map { id -> TrainingSessionActivity(guid, id, null) }.toMutableList()
        val now = Timestamp.now()
        val trainingSession = TrainingSession(
                guid,
                ownerId,
                performanceDate,
                null,
                null,
                now,
                timestampStarted,
                now,
                null,
                null,
                true,
                trainingSessionActivities,
                null,
                null,
                null,
                null,
                false,
                null
        )
        TrainingSessionDataMapper.save(trainingSession)
    }

    /**
     * Adds Activities to the TrainingSession with the given guid.
     */
    suspend fun addActivitiesToTrainingSession(activityIds: List<Long>, trainingSessionGuid: String) {
        // Deleted sessions are included, and adding activities restores them by clearing the
        // delete timestamp.
        val trainingSession = TrainingSessionRepository.getByGuid(trainingSessionGuid, allowDeleted = true)!!
        val activities = activityIds.map { activityId -> TrainingSessionActivity(trainingSessionGuid, activityId, null) }
        trainingSession.trainingSessionActivities!!.addAll(activities)
        trainingSession.timestampDeleted = null
        trainingSession.markDirty()
        TrainingSessionDataMapper.update(trainingSession)
    }

    /**
     * For every given Activity, check if it belongs to a TrainingSession and clean it up if it does.
     */
    suspend fun cleanUpTrainingSessionsByRemovedActivities(activities: List<Activity>) {
        val trainingSessions = TrainingSessionRepository.getTrainingSessionsOfActivities(activities)
        for (trainingSession in trainingSessions) {
            val remainingActivitiesForCurrentTrainingSession = trainingSession.activityInstances?.toMutableList() ?: mutableListOf()
            // Activities are removed by equality with the given list. If none remain, the update
            // below marks the session deleted.
            remainingActivitiesForCurrentTrainingSession.removeAll { activities.contains(it) }
            updateTrainingSessionActivitiesByGuid(remainingActivitiesForCurrentTrainingSession.mapNotNull { it.id }, trainingSession.guid)
        }
    }

    /**
     * Marks the TrainingSession with the given guid as deleted by removing all of its Activities.
     */
    suspend fun deleteTrainingSessionByGuid(guid: String) {
        updateTrainingSessionActivitiesByGuid(listOf(), guid)
    }

    /**
     * Completes the TrainingSession with the given guid.
     */
    suspend fun markTrainingSessionCompletedByGuid(guid: String) {
        updateByGuid(guid) { trainingSession ->
            trainingSession.completeIfOutdated()
        }
    }

    /**
     * Move a TrainingSession to another day.
     */
    suspend fun moveTrainingSessionByGuid(guid: String, newDate: Date) {
        updateByGuid(guid, { trainingSession ->
            trainingSession.performDate = newDate

            // Moving a TrainingSession to today or the past sets it as completed
            if (newDate.after(Timestamp.now().withTime(0, 0, 0).toDate())) {
                trainingSession.timestampCompleted = null
            } else {
                val now = Timestamp.now()
                trainingSession.timestampCompleted = now
            }

            trainingSession.markDirty()
        })
    }

    /**
     * A generic method to update attributes of a TrainingSession.
     */
    suspend fun updateByGuid(guid: String, updateFunction: (TrainingSession) -> Unit) {
        // Deleted sessions are excluded, so updating one by guid throws.
        val trainingSession = TrainingSessionRepository.getByGuid(guid, allowDeleted = false)!!
        updateFunction(trainingSession)
        TrainingSessionDataMapper.update(trainingSession)
    }

    /**
     * Update a TrainingSession's associated activities by their guid. To mark a TrainingSession as deleted, update it with an empty list of activities.
     */
    suspend fun updateTrainingSessionActivitiesByGuid(activityIds: List<Long>, trainingSessionGuid: String) {
        val trainingSession = TrainingSessionRepository.getByGuid(trainingSessionGuid, allowDeleted = true)!!

        // The whole activity list is replaced rather than merged. An empty list marks the session
        // deleted instead.
        if (activityIds.isNotEmpty()) {
            // Reset the delete timestamp in case a deleted TrainingSession is updated.
            trainingSession.timestampDeleted = null
            val activities = activityIds.map { activityId -> TrainingSessionActivity(trainingSessionGuid, activityId, null) }
            trainingSession.trainingSessionActivities = activities.toMutableList()
        } else {
            // A TrainingSession without Activities is marked as deleted
            trainingSession.markDeleted()
        }

        trainingSession.markDirty()
        TrainingSessionDataMapper.update(trainingSession)
    }

    /**
     * Stores a GPS path for the [trainingSession].
     */
    fun storeGpsPath(trainingSession: TrainingSession, gpsPath: List<GpsPoint>) {
        // The GPS path is written only once. An existing start point, or an empty path, leaves the
        // session untouched.
        if (trainingSession.gpsStartPoint == null) {
            if (gpsPath.isNotEmpty()) {
                val squashedGpsPath = GpsPointSquasher().squash(gpsPath)
                val firstPoint = squashedGpsPath.first()

                val gpsStartPoint = TrainingSessionGpsStartPointJsonModel(
                        latitude = firstPoint.latitude,
                        longitude = firstPoint.longitude,
                        accuracy = firstPoint.accuracy
                )
                val gsonStartPoint = Gson().toJson(gpsStartPoint).toString()
                // Relative path timestamps are based on timestampStarted, which must be set when a
                // path is stored.
                val gsonRelative = GpsPointJsonParser.toJson(squashedGpsPath, trainingSession.timestampStarted!!)

                trainingSession.gpsStartPoint = gsonStartPoint
                trainingSession.gpsRelativePath = gsonRelative
                trainingSession.markDirty()
            }
        }
    }

    /**
     * Stores certain [HeartRate]s inside a [TrainingSession]
     */
    fun storeHeartRateSession(trainingSession: TrainingSession, heartRateSession: List<HeartRate>) {
        // Heart rate data is written only once. Later calls never overwrite an existing session.
        if (trainingSession.heartRateSession == null) {
            if (heartRateSession.isNotEmpty()) {
                // Add a dynamic end value, so our time in zone calculation reflects the real time
                val heartRateAtTermination = heartRateSession + HeartRate(heartRateSession.last().bpm, Timestamp.now())
                val squashedHeartRateSession = HeartRateSessionSquasher().squash(heartRateAtTermination)
                val json = HeartRateJsonParser().toJson(squashedHeartRateSession, trainingSession.timestampStarted)
                trainingSession.heartRateSession = json
                // The HR start comes from the first unsquashed sample, not from the squashed
                // series.
                trainingSession.timestampHrStarted = heartRateSession[0].timestamp
                trainingSession.markDirty()
            }
        }
    }

    /**
     * Saves a new TrainingSession and attaches it to the provided Activity. This should be called when an "old" activity session is saved.
     */
    suspend fun saveAsTrainingSession(
            ownerId: Int,
            linkedActivityInstances: List<Activity>,
            timestampStarted: Timestamp?,
            heartRateSessionResults: List<HeartRate>,
            maxHeartRateManager: MaxHeartRateManager,
            heartRateCardioInteractor: HeartRateCardioSessionInteractor,
            gpsCardioSessionInteractor: GpsCardioSessionInteractor,
            gpsPath: List<GpsPoint>? = null,
            pauseTimeFrames: List<TrainingSessionPauseTimeFrame>? = null,
            hasStartedActivity: Boolean = true,
            setAverageHeartRateToActivityInstance: Boolean = true,
            assignRawHeartRateToTimestamp: Boolean = true,
            changeTimestampForEdits: Boolean = true
    ): TrainingSession? {
        // Without any linked activity nothing is created and null is returned.
        val firstActivityInstance = linkedActivityInstances.firstOrNull() ?: return null
        // Activities in the future are not saved as completed.
        var actuallyPerformedAt: Timestamp? = Timestamp.now()
        // A first activity dated in the future leaves the session without a performed-at
        // timestamp, so it is not saved as completed.
        if (firstActivityInstance.timestamp!!.isInFuture()) {
            actuallyPerformedAt = null
        }

        // Add a dynamic end value, so our time in zone calculation reflects the real time
        var heartRateAtTermination = heartRateSessionResults

        // The extra sample repeats the last bpm at the current time, so time in zone runs until
        // now. It is only added when no pause frames are given and timestamps may change for
        // edits. Otherwise the raw results are used as they are.
        if (heartRateSessionResults.isNotEmpty() && pauseTimeFrames.isNullOrEmpty() && changeTimestampForEdits) {
            heartRateAtTermination = heartRateSessionResults + HeartRate(heartRateSessionResults.last().bpm, Timestamp.now())
        }

        var storedGpsStartPoint: String? = null
        var storedGpsPath: String? = null
        var associatedHeartRateSession: List<HeartRate> = emptyList()

        // Process the heart rate session and apply it to the activity instance
        if (heartRateSessionResults.isNotEmpty()) {
            if (linkedActivityInstances.size == 1 && setAverageHeartRateToActivityInstance) {
                heartRateCardioInteractor.setAverageHeartRateToActivity(heartRateAtTermination, linkedActivityInstances.first())
            }

            // For edits, the session counts as performed at the last raw heart rate sample instead
            // of now. This overrides the future check above.
            if (!changeTimestampForEdits) {
                actuallyPerformedAt = heartRateSessionResults.last().timestamp
            }

            associatedHeartRateSession = HeartRateSessionSquasher().squash(heartRateAtTermination)
            val maxHeartRate = associatedHeartRateSession.maxOfOrNull { it.bpm }
            val storedMaxHeartRate = maxHeartRateManager.getStoredMaxHeartRate()
            val calculatedMaxHeartRate = maxHeartRateManager.getCalculatedMaxHeartRate()
            val estimatedMaxHeartRate = maxHeartRateManager.getEstimatedMaxHeartRate()
            // A stored max below the calculated one forces a persist, even when this session's
            // peak does not exceed the stored value.
            val storedMaxHeartRateLowerThanCalculated = storedMaxHeartRate < calculatedMaxHeartRate

            // Persist the new max-heart rate.
            if (associatedHeartRateSession.isNotEmpty() && maxHeartRate != null && (maxHeartRate > storedMaxHeartRate || storedMaxHeartRateLowerThanCalculated)) {
                // If the stored max heart rate is lower than the calculated one, use the estimated HR as the max HR value
                maxHeartRateManager.persist(if (storedMaxHeartRateLowerThanCalculated) maxOf(maxHeartRate, estimatedMaxHeartRate) else maxHeartRate)
            }
        }

        var processedGpsPath = gpsPath

        // Handle gps path post processing
        if (gpsPath != null && gpsPath.isNotEmpty()) {
            val squashedGpsPath = GpsPointSquasher().squash(gpsPath)

            // GPS data is applied to the activity only when the squashed path validates, the
            // activity was started, and exactly one activity is linked. The squashed path is still
            // stored either way.
            val isGpsPathCertain = GpsPathValidator.isValid(squashedGpsPath) && hasStartedActivity
            val isRecordedWithSingleActivity = linkedActivityInstances.size == 1
            if (isRecordedWithSingleActivity && isGpsPathCertain) {
                gpsCardioSessionInteractor.applyGpsPath(
                        referenceTimestamp = timestampStarted!!,
                        results = squashedGpsPath,
                        linkedActivity = linkedActivityInstances.first(),
                        pauseTimeFrames = pauseTimeFrames
                )
            }

            processedGpsPath = squashedGpsPath
        }

        // Raw heart rate is assigned only for a single linked activity, using the series that
        // already includes the dynamic end value.
        if (linkedActivityInstances.size == 1 && heartRateSessionResults.isNotEmpty() && assignRawHeartRateToTimestamp) {
            heartRateCardioInteractor.assignRawHeartRate(heartRateAtTermination, linkedActivityInstances.first())
        }

        val performedAt = firstActivityInstance.timestamp!!.toDate()
        val now = Timestamp.now()

        var firstHeartRateTimestamp: Timestamp? = null
        var storedHeartRateSession: String? = null
        var fitpoints: Int? = null

        if (associatedHeartRateSession.isNotEmpty()) {
            firstHeartRateTimestamp = associatedHeartRateSession[0].timestamp
            storedHeartRateSession = HeartRateJsonParser().toJson(associatedHeartRateSession, timestampStarted)
            // No fitpoints are given if the session is before the cutoff
            fitpoints = if (FitpointsCalculator.isSessionBeforeCutoff(associatedHeartRateSession[0].timestamp)) {
                0
            } else {
                val timeInHrZones = FitpointsCalculator.calculateMinutesPerZone(maxHeartRateManager.getStoredMaxHeartRate(), associatedHeartRateSession)
                // Fitpoints are the sum over heart rate zones of the zone's fitpoints times the
                // minutes spent in it, rounded to the nearest whole number. For example, 10.4
                // minutes at 2 points plus 5 minutes at 3 points gives 35.8, which is stored as
                // 36.
                round(timeInHrZones.entries.sumOf { (zone, minutes) -> (FitpointsCalculator.getFitpointsForZone(zone) * minutes).toDouble() }).toInt()
            }
        }

        if (!processedGpsPath.isNullOrEmpty()) {
            val referenceTimestamp = timestampStarted!!
            // Only keep the points recorded after the start of the session
            val filteredGpsPath = processedGpsPath.filter { it.timestamp - referenceTimestamp.getMillis() >= 0 }

            storedGpsStartPoint = filteredGpsPath.first().let { firstPoint ->
                Gson().toJson(TrainingSessionGpsStartPointJsonModel(
                        latitude = firstPoint.latitude,
                        longitude = firstPoint.longitude,
                        accuracy = firstPoint.accuracy
                )).toString()
            }

            storedGpsPath = GpsPointJsonParser.toJson(filteredGpsPath, referenceTimestamp)
        }

        val pauseFrames = if (!pauseTimeFrames.isNullOrEmpty()) {
            // Every pause frame must have an end here, otherwise this throws.
            TrainingSessionPausesJsonParser.serializePauses(pauseTimeFrames.map { TrainingSessionPauseJsonModel(it.pauseStart, it.pauseEnd!!) })
        } else {
            null
        }

        val trainingSession = TrainingSession(
                UUID.randomUUID().toString(),
                ownerId,
                performedAt,
                storedHeartRateSession,
                firstHeartRateTimestamp,
                now,
                timestampStarted,
                now,
                null,
                actuallyPerformedAt,
                true,
                null,
                linkedActivityInstances,
                storedGpsStartPoint,
                storedGpsPath,
                fitpoints,
                fitpoints != null && fitpoints > 0,
                pauseFrames
        )

        // Insert it into the DB
        TrainingSessionDataMapper.save(trainingSession)

        return trainingSession
    }

    /**
     * Delete activities and their associated training session
     */
    suspend fun deleteTrainingSessionsOfActivities(activities: List<Activity>) {
        // Sessions are marked deleted and updated concurrently on the Default dispatcher, so
        // updates may complete in any order.
        withContext(Dispatchers.Default) {
            TrainingSessionRepository
                    .getTrainingSessionsOfActivities(activities).forEachParallel { trainingSession ->
                        trainingSession.markDeleted()
                        TrainingSessionDataMapper.update(trainingSession)
                    }
        }
    }
}
