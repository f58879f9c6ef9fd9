package velrato.android.activity_core.domain.model.activity

import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityCategory
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.sync.movetolibrary.SyncableObject
import java.io.Serializable

/**
 * One activity instance (a row of ActivityTable): a definition done or planned by a user on a day,
 * or a line of a workout day. exportedTimestamp is the day it is for, timestamp the moment it was
 * made; isSynced marks a local change that still has to be sent (the dirty column).
 */
class Activity(
    var serverId: Long?,
    var localId: Long?,
    var definitionId: Long,
    var userId: Long?,
    var restPeriod: Int?,
    var intensity: Int,
    var duration: Duration,
    var isToday: Boolean,
    var calories: Int,
    var speed: Speed,
    var distance: Distance,
    var incline: Long?,
    var gradient: Long?,
    var workoutId: Long?,
    var name: String?,
    var workoutDay: Int?,
    var order: Int,
    var exportedTimestamp: Timestamp?,
    var timestamp: Timestamp,
    var sets: MutableList<StrengthSet>,
    var setType: SetType,
    var description: String?,
    var coachMessage: String?,
    var rpe: ActivityRpe?,
    var exerciseGroupId: Long?,
    var isDone: Boolean,
    var guid: String,
    var pairId: Long?,
    var externalId: Long?,
    var isSynced: Boolean,
    var deleted: Boolean,
    var fieldTypes: List<String>?,
    var activityCategory: ActivityCategory?
) : SyncableObject(), Serializable {

    var lastModified: Timestamp = timestamp
    var steps: Int? = null
    var externalOrigin: ExternalOrigin? = null
    var externalActivityId: String? = null
    /** The sport type that the external source gave; null where it gave none. */
    var sportId: Int? = null
    var eventId: String? = null
    var planInstanceId: Long? = null
    var planInstanceLocalId: Long? = null
    var planDefinitionId: Long? = null
    var planDayIndex: Int? = null
    var dayName: String? = null
    var deviceId: Long? = null
    var originalActivityInstanceId: Long? = null
    var trainingSessionInstanceId: Long? = null
    /** Linked to the next activity in order: the two are done as one superset. */
    var isSuperSet: Boolean = false
    /** Grouped with the next activity (a superset): the player's timeline shows them as one item. */
    val isGrouped: Boolean get() = isSuperSet
    /** The keys of the muscle groups this activity trains, as its definition lists them. */
    var muscleGroups: List<String> = emptyList()
    /** Whether the list rows leave out the note marker of this activity. */
    var isNoteHidden: Boolean = false

    /** The local id; the remote one is serverId. */
    var id: Long?
        get() = localId
        set(value) { localId = value }

    var remoteId: Long?
        get() = serverId
        set(value) { serverId = value }

    val actinstId: Long? get() = serverId

    /** The notes a list row marks with an icon: the member's own note and the coach's message. */
    val primaryText: String? get() = description
    val secondaryText: String? get() = coachMessage

    val activityDefinitionId: Long get() = definitionId
    val activityDefinitionLocalId: Long get() = definitionId
    val activityDefinitionRemoteId: Long get() = definitionId
    val actDefId: Long get() = definitionId

    val orderIndex: Int get() = order
    var strengthSets: MutableList<StrengthSet>
        get() = sets
        set(value) {
            sets = value
        }
    var type: SetType
        get() = setType
        set(value) {
            setType = value
        }
    /** The activity's note, kept as its description. */
    var note: String?
        get() = description
        set(value) {
            description = value
        }
    val plannedFor: Timestamp? get() = exportedTimestamp
    val date: Timestamp? get() = exportedTimestamp
    val modified: Timestamp get() = lastModified
    val startTime: Timestamp get() = timestamp
    val uuid: String get() = guid
    val isTracked: Boolean get() = isDone
    val exercises: List<StrengthSet> get() = sets
    val clientId: String get() = guid

    var kcal: Int
        get() = calories
        set(value) { calories = value }

    var restPeriodAfterExercise: Int?
        get() = restPeriod
        set(value) { restPeriod = value }

    val workoutNote: String? get() = description
    val coachNote: String? get() = description
    val personalNote: String? get() = coachMessage

    val isExternal: Boolean get() = externalOrigin != null
    val isFinished: Boolean get() = isDone

    /** True when a set carries a weight above zero. */
    val hasWeights: Boolean get() = sets.any { it.weight.value() > 0f }

    /** Belongs to a plan instance, known locally or remotely. */
    val isPlanned: Boolean
        get() = (planInstanceLocalId ?: 0L) > 0L || (planInstanceId ?: 0L) > 0L

    /** The plan instance's local and remote ids. */
    val planInstancePair: Pair<Long?, Long?> get() = Pair(planInstanceLocalId, planInstanceId)

    /** Same rule as ActivityTable.planInstanceSelection: an id above zero on either side matches. */
    fun matchesPlanInstance(pair: Pair<Long?, Long?>): Boolean {
        val localMatch = planInstanceLocalId != null && planInstanceLocalId!! > 0 && planInstanceLocalId == pair.first
        val remoteMatch = planInstanceId != null && planInstanceId!! > 0 && planInstanceId == pair.second
        return localMatch || remoteMatch
    }

    fun markAsDirty() {
        isSynced = true
        lastModified = Timestamp.Factory.now()
    }

    fun markAsModified() {
        markAsDirty()
    }

    fun markAsDone() {
        isDone = true
    }

    fun updateDistance(distance: Distance) {
        this.distance = distance
    }

    fun updateDuration(duration: Duration) {
        this.duration = duration
    }

    fun updateKcal(kcal: Int) {
        calories = kcal
    }

    fun updateOrder(order: Int) {
        this.order = order
    }

    fun updateCalories(calories: Int) {
        this.calories = calories
    }

    /** Speed from distance over duration, in the distance's unit per hour. */
    fun recalculateSpeed() {
        val seconds = duration.toSeconds()
        if (seconds > 0) {
            val perHour = distance.value * ActivityCalorieCalculator.SECONDS_PER_HOUR / seconds
            speed = Speed(perHour, if (distance.getUnit() == velrato.android.common.data.unit.DistanceUnit.MILES) SpeedUnit.MPH else SpeedUnit.KPH)
        }
    }

    /** Recomputes the values derived from the others: the speed from distance and duration. */
    fun recalculate() {
        recalculateSpeed()
    }

    /** After the sets were replaced: the activity's set type follows theirs. */
    fun updateFromSets() {
        sets.firstOrNull()?.let { setType = it.type }
    }

    /** The strength set at [setIndex], or null when the activity has no such set. */
    fun findStrengthSet(setIndex: Int): StrengthSet? = sets.getOrNull(setIndex)
}
