/*
 * Turns one Health Connect exercise session into an unsynced, finished activity, or into null.
 * activity() first resolves the definition through definitionIdFor, which maps the exercise type
 * to the Google Fit type of the same sport and reads that type's virtuagymActDefId. It then
 * derives duration, calories and distance, rejects outliers, and builds the activity with zero
 * speed and distance in the injected units. A positive distance then replaces the zero one and the
 * speed is recalculated. Duration comes from the session times alone, and the calorie and distance
 * totals from the caller.
 */
package velrato.android.features.connections.domain.model.healthconnect

import androidx.health.connect.client.records.ExerciseSessionRecord
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.connections.domain.model.googlefit.GoogleFitActivityTypes
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Maps a Health Connect exercise session, with its aggregated calories and distance, to an
 * activity of origin [ExternalOrigin.HEALTH_CONNECT].
 */
class HealthConnectActivityMapper @Inject constructor() {

    /**
     * Gives the user id that each mapped activity carries.
     */
    @Inject lateinit var userDetails: UserDetails
    /**
     * Unit of the zero speed placeholder.
     */
    @Inject lateinit var speedUnit: SpeedUnit
    /**
     * Unit of the zero distance placeholder; a positive distance is later set in KM whatever this
     * unit is.
     */
    @Inject lateinit var distanceUnit: DistanceUnit

    /**
     * Returns null for an exercise type with no activity definition, or for values beyond the
     * limits that the Google Fit import also keeps (9999 kcal, 120 km).
     */
    fun activity(record: ExerciseSessionRecord, caloriesTotal: Double?, distanceTotal: Double?): Activity? {
        // An unmapped exercise type returns before any other value is read.
        val definitionId = definitionIdFor(record.exerciseType) ?: return null
        val start = Timestamp.fromMillis(record.startTime.toEpochMilli())
        // Whole seconds, truncated by Long division: a session from 10:00:00.000 to 10:30:45.900
        // lasts 1845900 ms, which gives 1845 s.
        val seconds = (record.endTime.toEpochMilli() - record.startTime.toEpochMilli()) / 1000
        // A missing total counts as 0; roundToInt rounds a tie upward, so 312.5 kcal gives 313.
        val calories = caloriesTotal?.roundToInt() ?: 0
        // The total is used as kilometres with no conversion, so the caller must pass kilometres;
        // a missing total gives 0.
        val kilometres = distanceTotal?.toFloat() ?: 0f
        // Both limits are strict: 9999 kcal and exactly 120 km pass, while 10000 kcal or 120.5 km
        // are rejected.
        if (calories > 9999 || kilometres > 120) return null
        // A new entry: no server or local id, not synced, not deleted, done, with a random guid,
        // and both timestamps set to the session start.
        val activity = Activity(
            serverId = null, localId = null, definitionId = definitionId.toLong(),
            userId = userDetails.getUserId().toLong(), restPeriod = null, intensity = 0,
            duration = Duration(seconds, TimeUnit.SECONDS), isToday = false, calories = calories,
            speed = Speed(0f, speedUnit), distance = Distance(0f, distanceUnit), incline = null,
            gradient = null, workoutId = null, name = record.title, workoutDay = null, order = 0,
            exportedTimestamp = start, timestamp = start, sets = mutableListOf(), setType = SetType.REPS,
            description = record.notes, coachMessage = null, rpe = null, exerciseGroupId = null,
            isDone = true, guid = UUID.randomUUID().toString(), pairId = null, externalId = null,
            isSynced = false, deleted = false, fieldTypes = null, activityCategory = null
        )
        activity.externalOrigin = ExternalOrigin.HEALTH_CONNECT
        // Keeps the session's metadata id, so the activity can be linked back to its record.
        activity.externalActivityId = record.metadata.id
        // A zero or missing distance leaves the zero placeholder distance and speed in place.
        if (kilometres > 0) {
            activity.updateDistance(Distance(kilometres, DistanceUnit.KM))
            // Runs after updateDistance so that the speed is derived from the new distance.
            activity.recalculateSpeed()
        }
        return activity
    }

    /** The definition of the matching Google Fit type, which names the same sports. */
    private fun definitionIdFor(exerciseType: Int): Int? {
        // Every type not listed here, including an unknown one, gives null; for example
        // EXERCISE_TYPE_SOCCER maps to ACTIVITY_FOOTBALL_SOCCER.
        val fitType = when (exerciseType) {
            ExerciseSessionRecord.EXERCISE_TYPE_RUNNING -> GoogleFitActivityTypes.ACTIVITY_RUNNING
            ExerciseSessionRecord.EXERCISE_TYPE_RUNNING_TREADMILL -> GoogleFitActivityTypes.ACTIVITY_RUNNING_TREADMILL
            ExerciseSessionRecord.EXERCISE_TYPE_WALKING -> GoogleFitActivityTypes.ACTIVITY_WALKING
            ExerciseSessionRecord.EXERCISE_TYPE_HIKING -> GoogleFitActivityTypes.ACTIVITY_HIKING
            ExerciseSessionRecord.EXERCISE_TYPE_BIKING -> GoogleFitActivityTypes.ACTIVITY_BIKING
            ExerciseSessionRecord.EXERCISE_TYPE_BIKING_STATIONARY -> GoogleFitActivityTypes.ACTIVITY_STATIONARY_BIKING
            ExerciseSessionRecord.EXERCISE_TYPE_SWIMMING_POOL -> GoogleFitActivityTypes.ACTIVITY_SWIMMING_SWIMMING_POOL
            ExerciseSessionRecord.EXERCISE_TYPE_SWIMMING_OPEN_WATER -> GoogleFitActivityTypes.ACTIVITY_SWIMMING_OPEN_WATER
            ExerciseSessionRecord.EXERCISE_TYPE_ROWING_MACHINE -> GoogleFitActivityTypes.ACTIVITY_ROWING_MACHINE
            ExerciseSessionRecord.EXERCISE_TYPE_STRENGTH_TRAINING -> GoogleFitActivityTypes.ACTIVITY_STRENGTH_TRAINING
            ExerciseSessionRecord.EXERCISE_TYPE_YOGA -> GoogleFitActivityTypes.ACTIVITY_YOGA
            ExerciseSessionRecord.EXERCISE_TYPE_ELLIPTICAL -> GoogleFitActivityTypes.ACTIVITY_ELLIPTICAL
            ExerciseSessionRecord.EXERCISE_TYPE_HIGH_INTENSITY_INTERVAL_TRAINING -> GoogleFitActivityTypes.ACTIVITY_HIIT
            ExerciseSessionRecord.EXERCISE_TYPE_BOXING -> GoogleFitActivityTypes.ACTIVITY_BOXING
            ExerciseSessionRecord.EXERCISE_TYPE_DANCING -> GoogleFitActivityTypes.ACTIVITY_DANCING
            ExerciseSessionRecord.EXERCISE_TYPE_BADMINTON -> GoogleFitActivityTypes.ACTIVITY_BADMINTON
            ExerciseSessionRecord.EXERCISE_TYPE_BASKETBALL -> GoogleFitActivityTypes.ACTIVITY_BASKETBALL
            ExerciseSessionRecord.EXERCISE_TYPE_SOCCER -> GoogleFitActivityTypes.ACTIVITY_FOOTBALL_SOCCER
            ExerciseSessionRecord.EXERCISE_TYPE_GOLF -> GoogleFitActivityTypes.ACTIVITY_GOLF
            else -> null
        }
        // A null type stays null; otherwise the Int id is returned, and activity() turns it into a
        // Long.
        return fitType?.virtuagymActDefId
    }
}
