/*
 * Turns one participant of a finished ANT session into a stored, done activity owned by the club
 * member wearing that strap. save builds the activity from the session's start and end and lets
 * the heart-rate cardio interactor attach the average and raw readings. It then computes calories
 * from the mean bpm over the duration in minutes and inserts the activity through the activity
 * data mapper. The steps run in that order so the inserted row already carries the readings and
 * the calories.
 */
package velrato.android.features.devices.domain.ant.session

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Stores what each member did in the coach's ANT session: one done activity of the chosen
 * definition, for the member wearing the strap, with the member's heart rates and the calories
 * they give.
 */
class AntSessionSaveInteractor @Inject constructor() {

    @Inject lateinit var activityFactory: ActivityFactory
    @Inject lateinit var activityDataMapper: ActivityDataMapper
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityCalorieCalculator: ActivityCalorieCalculator
    /**
     * Supplies the heart-rate averaging, the raw-reading assignment and the calorie formula that
     * save relies on.
     */
    @Inject lateinit var heartRateCardioSessionInteractor: HeartRateCardioSessionInteractor
    @Inject lateinit var gpsCardioSessionInteractor: GpsCardioSessionInteractor
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var maxHeartRateManager: MaxHeartRateManager

    /**
     * Null for a participant with no member behind the strap or without heart rates: there is
     * nobody to store it for, or nothing was measured.
     */
    suspend fun save(participant: AntSessionDeviceParticipant, activityDefinitionId: Long, start: Timestamp, end: Timestamp): Activity? {
        // The activity belongs to the member behind the strap, not to whoever runs the session.
        val memberUserId = participant.clubMemberDevice?.userId ?: return null
        // This check also keeps the average below from being taken over an empty list.
        if (participant.heartRates.isEmpty()) return null
        // Whole seconds, by integer division: a span of 2,730,900 ms gives 2730 s, and the
        // fraction of a second is dropped.
        val seconds = (end.toMillis() - start.toMillis()) / 1000
        // Built as already done, unsynced, stamped at the session start and with a fresh random
        // guid. Calories, speed and distance start at zero; only calories are filled in below.
        val activity = Activity(
            serverId = null, localId = null, definitionId = activityDefinitionId, userId = memberUserId,
            restPeriod = null, intensity = 0, duration = Duration(seconds, TimeUnit.SECONDS), isToday = true,
            calories = 0, speed = Speed(0f, SpeedUnit.KPH), distance = Distance(0f, DistanceUnit.KM), incline = null,
            gradient = null, workoutId = null, name = null, workoutDay = null, order = 0, exportedTimestamp = start,
            timestamp = start, sets = mutableListOf(), setType = SetType.REPS, description = null, coachMessage = null,
            rpe = null, exerciseGroupId = null, isDone = true, guid = UUID.randomUUID().toString(), pairId = null,
            externalId = null, isSynced = false, deleted = false, fieldTypes = null, activityCategory = null
        )
        // Both calls get the same readings and change the activity in place before it is stored.
        heartRateCardioSessionInteractor.setAverageHeartRateToActivity(participant.heartRates, activity)
        heartRateCardioSessionInteractor.assignRawHeartRate(participant.heartRates, activity)
        // A plain mean of every reading, not weighted by time: readings of 120, 140 and 160 give
        // 140.0.
        val averageBpm = participant.heartRates.map { it.bpm }.average().toFloat()
        // Minutes as a fraction: 2730 s gives 45.5 minutes.
        activity.calories = heartRateCardioSessionInteractor.caloriesFromHeartRate(averageBpm, seconds / 60f)
        // Inserted only after the calories are set. The returned object is the same instance that
        // was inserted.
        activityDataMapper.insertActivity(activity)
        return activity
    }
}
