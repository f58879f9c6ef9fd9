/*
 * Turns one Google Fit aggregation bucket into an app Activity, or returns null. fromBucket scans
 * every data point, keeping the calories, the distance in kilometres and an Activity built from
 * the activity summary. It then applies the calories, and converts the distance to the user's
 * length unit when the matching definition tracks distance. Results beyond fixed limits are logged
 * and dropped.
 */
package velrato.android.features.connections.domain.model.googlefit

import com.google.android.gms.fitness.data.Bucket
import com.google.android.gms.fitness.data.Field
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DistanceConverter
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.unitsystem.LengthUnitSystem
import velrato.android.logging.Logger
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

class GoogleFitActivityMapper @Inject constructor() : Mapper() {

    @Inject lateinit var lengthUnitSystem: LengthUnitSystem
    @Inject lateinit var speedUnit: SpeedUnit
    @Inject lateinit var distanceUnit: DistanceUnit
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    /**
     * Map a Google Fit Bucket to an Activity.
     *
     * @param bucket       The Bucket to map from
     * @return An activity that is readable by the app. Returns null if the mapping failed or the values are beyond the limits.
     */
    suspend fun fromBucket(bucket: Bucket): Activity? {
        // These three values are overwritten, not summed. The last matching data point across all
        // data sets wins.
        var activity: Activity? = null
        var distance = 0.0f
        var calories = 0
        for (dataSet in bucket.dataSets) {
            for (dataPoint in dataSet.dataPoints) {
                when (dataPoint.dataSource.dataType.name) {
                    "com.google.calories.expended" -> {
                        val field = dataPoint.dataSource.dataType.fields.firstOrNull { it.name == "calories" }
                        if (field == null) {
                            // A calories data type without a "calories" field resets the value to
                            // 0, even if an earlier point had set it.
                            calories = 0
                        } else {
                            val calValue = dataPoint.getValue(field)
                            calories = calValue.asFloat().roundToInt()
                        }
                    }
                    "com.google.distance.delta" -> {
                        val field = dataPoint.dataSource.dataType.fields.firstOrNull { it.name == "distance" }
                        if (field == null) {
                            distance = 0.0f
                        } else {
                            val distValue = dataPoint.getValue(field)
                            // Converts metres to kilometres; for example 5230 becomes 5.23.
                            distance = distValue.asFloat() / 1000
                        }
                    }
                    "com.google.activity.summary" -> {
                        val fitActivityId = dataPoint.getValue(Field.FIELD_ACTIVITY).asInt()
                        val activityTypes = GoogleFitActivityTypes.values()
                        // A Google Fit id with no entry in GoogleFitActivityTypes maps to 0, which
                        // means no activity.
                        val activityType = activityTypes.firstOrNull { it.googleFitId == fitActivityId }
                        val actDefId = activityType?.virtuagymActDefId ?: 0

                        if (actDefId != 0) {
                            // The duration field divided by 1000 becomes the duration in seconds;
                            // for example 1800000 gives 1800.
                            val starTime = dataPoint.getValue(Field.FIELD_DURATION).asInt() / 1000L
                            // Calories, speed and distance start at zero here and are only filled
                            // in after the loop.
                            activity = Activity(
                                    serverId = null, localId = null,
                                    definitionId = actDefId.toLong(),
                                    userId = userDetails.getUserId().toLong(),
                                    restPeriod = null, intensity = 0,
                                    duration = Duration(starTime, TimeUnit.SECONDS),
                                    isToday = false, calories = 0,
                                    speed = Speed(0f, speedUnit),
                                    distance = Distance(0f, distanceUnit),
                                    incline = null, gradient = null, workoutId = null, name = null, workoutDay = null, order = 0,
                                    exportedTimestamp = Timestamp.fromMillis(dataPoint.getTimestamp(TimeUnit.MILLISECONDS)).normalized(),
                                    timestamp = Timestamp.now(),
                                    sets = mutableListOf(),
                                    setType = SetType.REPS,
                                    description = null, coachMessage = null, rpe = null, exerciseGroupId = null, isDone = true,
                                    guid = UUID.randomUUID().toString(),
                                    pairId = null, externalId = null, isSynced = false, deleted = false, fieldTypes = null, activityCategory = null
                            ).apply {
                                // Stores the Google Fit activity type id as the external activity
                                // id.
                                externalActivityId = fitActivityId.toString()
                                externalOrigin = ExternalOrigin.GOOGLE_FIT
                            }
                        } else {
                            // An unmapped summary point discards any Activity built from an
                            // earlier summary point.
                            activity = null
                        }
                    }
                }
            }
        }

        // Without a mapped summary there is nothing to return, whatever calories or distance were
        // seen.
        if (activity == null) {
            return null
        }

        activity.updateCalories(calories)
        var activityDef: ActivityDefinition? = null
        // The definition is looked up only for a positive distance. A zero distance therefore
        // leaves both distance and speed at zero.
        if (distance > 0) {
            activityDef = activityDefinitionRepository.findByRemoteIdAsync(activity.actDefId)
        }
        if (activityDef != null && activityDef.hasDistance) {
            if (lengthUnitSystem.isMetric) {
                // Metric users keep kilometres, for example 5.23 km. Other users get miles, about
                // 3.25 for the same value.
                activity.updateDistance(Distance(distance, DistanceUnit.KM))
            } else {
                val miles = DistanceConverter.kmToMiles(distance)
                activity.updateDistance(Distance(miles, DistanceUnit.MILES))
            }
            // Runs only after a distance update, so speed stays at zero whenever distance was not
            // applied.
            activity.recalculateSpeed()
        }

        val actualCalories = activity.calories
        val actualDuration = activity.duration.inSeconds()
        val actualDistance = activity.distance.value
        val actualSpeed = activity.speed.value
        // The limits compare values in their stored units, so 120 means kilometres for metric
        // users and miles otherwise. Duration is logged but never checked. For example, 130 km
        // fails and 100 km passes.
        val isWithinLimits = actualCalories <= 9999 && actualDistance <= 120 && actualSpeed <= 80

        // An out-of-limit activity is logged in full and reported as an exception, which is never
        // thrown.
        if (!isWithinLimits) {
            val activityValuesMessage = "Values: $actualDuration seconds | $actualCalories kcal | $actualDistance distance | $actualSpeed speed"
            Logger.log("Activity: " + activity)
            Logger.log(activityValuesMessage)
            val exception = Exception("Google Fit Activity Data Beyond Limit")
            Logger.logException(exception)
        }

        return if (isWithinLimits) activity else null
    }

    companion object
}
