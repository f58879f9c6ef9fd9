/*
 * Turns a recorded GPS path into an activity's distance, moving time, speed and calories.
 * applyGpsPath does the work: it drops points before the reference time or inside a pause and sums
 * distance and time over consecutive pairs. It then writes the results to the activity, and the
 * calories too when the activity's definition is found. saveRouteAndGpsSessionData rebuilds
 * absolute points from a session's stored relative path and start point, runs applyGpsPath, and
 * then stores the activity and the session, marked dirty, in that order.
 */
package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.gpstracking.jsonmodel.TrainingSessionGpsStartPointJsonModel
import velrato.android.common.domain.conversion.Duration
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPointJsonParser
import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Applies a recorded GPS path to its activity: the distance covered and the time moved (pauses
 * left out), the speed and the calories that follow from them.
 */
class GpsCardioSessionInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    suspend fun applyGpsPath(
        referenceTimestamp: Timestamp,
        results: List<GpsPoint>,
        linkedActivity: Activity,
        pauseTimeFrames: List<TrainingSessionPauseTimeFrame>?
    ) {
        // A point counts when it is at or after the reference time and outside every pause. A
        // pause with no end covers everything from its start on.
        val points = results.filter { it.timestamp >= referenceTimestamp.getMillis() && !isPaused(it.timestamp, pauseTimeFrames) }
        // Fewer than two points give no pair to measure, so the activity is left as it is.
        if (points.size < 2) return
        var meters = 0.0
        var millis = 0L
        // Worked example: points at 0, 10000 and 20000 ms, with a pause that starts at 12000 ms
        // and ends before 20000, count only the first stretch, giving 10000 ms.
        points.zipWithNext { previous, next ->
            // A pause between two points breaks the path: that stretch counts neither way nor time.
            if (pauseTimeFrames.orEmpty().none { it.pauseStart >= previous.timestamp && it.pauseStart < next.timestamp }) {
                meters += previous.calculateDistanceBetween(next, false)
                millis += next.timestamp - previous.timestamp
            }
        }
        val unit = UserDetails.getDistanceUnit()
        // Meters are turned into kilometers and divided by the unit's factor, so 2500 m with a
        // factor of 1 gives 2.5.
        linkedActivity.updateDistance(Distance((meters / 1000.0 / unit.factor).toFloat(), unit))
        linkedActivity.updateDuration(Duration(millis, TimeUnit.MILLISECONDS))
        linkedActivity.recalculateSpeed()
        // Without a definition for the activity's definition id, the calories stay as they were.
        // Moving time is truncated to whole seconds for the calculation, and a result of 0 or less
        // is not written.
        val definition = activityDefinitionRepository.findByRemoteIdAsync(linkedActivity.definitionId)
        if (definition != null) {
            val calories = activityCalorieCalculator.calculateCalories(UserDetails.getWeightInKg(), definition.met, (millis / 1000).toInt())
            if (calories > 0) linkedActivity.updateCalories(calories)
        }
    }

    /** Applies the session's stored path to its only activity and stores the activity and the session. */
    suspend fun saveRouteAndGpsSessionData(clubMemberId: Long?, trainingSession: TrainingSession) {
        // A session without a path, a start time or exactly one activity is left unchanged, and
        // nothing is stored.
        val path = trainingSession.gpsRelativePath ?: return
        val start = trainingSession.timestampStarted ?: return
        val activity = trainingSession.activityInstances?.singleOrNull() ?: return
        // The path holds each point as its offset from the first, which the start point places.
        val origin = trainingSession.gpsStartPoint?.let {
            Gson().fromJson(it, TrainingSessionGpsStartPointJsonModel::class.java)
        }
        // Each point's timestamp is the start time plus its offset, and without a start point the
        // offsets are added to 0.0. A null parse result gives no points, so applyGpsPath changes
        // nothing, but the activity and the session are still stored.
        val points = GpsPointJsonParser.parseGpsPointsJson(path).orEmpty().map {
            GpsPoint((origin?.latitude ?: 0.0) + it.lat / 100000.0, (origin?.longitude ?: 0.0) + it.lng / 100000.0, it.alt, start.getMillis() + it.ts)
        }
        // The start time is also the reference time, so points with negative offsets drop out. No
        // pauses are applied here.
        applyGpsPath(start, points, activity, null)
        activityDataMapper.updateByLocalIdAsync(activity)
        trainingSession.markDirty()
        TrainingSessionDataMapper.update(trainingSession)
    }

    private fun isPaused(time: Long, pauseTimeFrames: List<TrainingSessionPauseTimeFrame>?): Boolean =
        pauseTimeFrames.orEmpty().any { time >= it.pauseStart && (it.pauseEnd == null || time <= it.pauseEnd!!) }
}
