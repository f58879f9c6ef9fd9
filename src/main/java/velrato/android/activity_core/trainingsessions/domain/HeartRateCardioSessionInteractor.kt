package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.heartrate.domain.model.HeartRate
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

/**
 * Applies a recorded heart rate session to its activity (duration and the calories that the heart
 * rate gives) and closes and hands on the cardio sessions recorded at a club event.
 */
class HeartRateCardioSessionInteractor @Inject constructor() {

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    @Inject
    lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    @Inject
    lateinit var userDetails: UserDetails

    /** Sets the calories that the session's average heart rate burns over its span on the activity. */
    fun setAverageHeartRateToActivity(heartRates: List<HeartRate>, activity: Activity) {
        if (heartRates.size < 2) return
        val minutes = (heartRates.last().timestamp.getMillis() - heartRates.first().timestamp.getMillis()) / 60000f
        val averageBpm = heartRates.map { it.bpm }.average().toFloat()
        val calories = caloriesFromHeartRate(averageBpm, minutes)
        if (calories > 0) {
            activity.updateCalories(calories)
        }
    }

    /** The activity takes the span of the raw heart rate samples as its duration. */
    fun assignRawHeartRate(heartRates: List<HeartRate>, activity: Activity) {
        if (heartRates.size < 2) return
        val millis = heartRates.last().timestamp.getMillis() - heartRates.first().timestamp.getMillis()
        if (millis > 0) {
            activity.updateDuration(Duration(millis, TimeUnit.MILLISECONDS))
            activity.recalculateSpeed()
        }
    }

    /** Completes the session and applies its heart rate to its only activity, then stores both. */
    suspend fun updateHeartRateSessionStatsOnCloseSession(trainingSession: TrainingSession) {
        if (trainingSession.timestampCompleted == null) {
            trainingSession.timestampCompleted = Timestamp.now()
        }
        val heartRates = HeartRateJsonParser().parse(trainingSession.heartRateSession, trainingSession.timestampStarted)
        val activity = trainingSession.activityInstances?.singleOrNull()
        if (activity != null && heartRates.isNotEmpty()) {
            setAverageHeartRateToActivity(heartRates, activity)
            assignRawHeartRate(heartRates, activity)
            activity.markAsDone()
            activityDataMapper.updateByLocalIdAsync(activity)
        }
        trainingSession.markDirty()
        TrainingSessionDataMapper.update(trainingSession)
    }

    /**
     * Hands the session of a club event on to the sync: its activities take the event, and the
     * session is marked to be sent with its fitpoints.
     */
    suspend fun uploadCardioSession(userId: Int, clubMemberId: Long?, eventId: String, trainingSession: TrainingSession, maxHeartRate: Int) {
        trainingSession.activityInstances?.forEach { activity ->
            activity.eventId = eventId
            activity.markAsDirty()
            activityDataMapper.updateByLocalIdAsync(activity)
        }
        trainingSession.dirtyFitpoints = trainingSession.heartRateSession != null
        trainingSession.markDirty()
        TrainingSessionDataMapper.update(trainingSession)
    }

    /**
     * Calories from heart rate, weight, age and gender over the minutes given (Keytel et al.,
     * 2005); 0 without a weight or an age.
     */
    fun caloriesFromHeartRate(averageBpm: Float, minutes: Float): Int {
        val weight = UserDetails.getWeightInKg()
        val age = UserDetails.calculateAge(UserDetails.getBirthday())
        if (weight <= 0f || age <= 0 || minutes <= 0f) return 0
        val kcalPerMinute = if (UserDetails.getGender() == Gender.FEMALE) {
            (-20.4022 + 0.4472 * averageBpm - 0.1263 * weight + 0.074 * age) / 4.184
        } else {
            (-55.0969 + 0.6309 * averageBpm + 0.1988 * weight + 0.2017 * age) / 4.184
        }
        return (kcalPerMinute * minutes).roundToInt().coerceAtLeast(0)
    }
}
