/*
 * Converts activities between ActivityTable rows (fromCursor, toContentValues), server JSON models
 * (fromJsonModel, toJsonRequestBody) and Activity objects. Each read path builds the Activity
 * through its constructor and then sets the properties that live outside it, so a new field needs
 * handling in both places. Units are not stored with the numbers: every distance, speed and weight
 * read is tagged with the injected DistanceUnit, SpeedUnit and WeightUnit, so these must be
 * injected before any mapping runs. Rows keep times in milliseconds, JSON in seconds, and strength
 * sets travel as parallel lists of values, weights and rests.
 */
package velrato.android.activity_core.domain.model.activity

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.api.activity.jsonmodel.ActivityJsonModel
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.flag
import velrato.android.activity_core.domain.db.floatOrNull
import velrato.android.activity_core.domain.db.intOrNull
import velrato.android.activity_core.domain.db.longOrNull
import velrato.android.activity_core.domain.db.stringOrNull
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps ActivityTable rows to Activity objects and back. Distances, speeds and weights are stored
 * in the user's units, as they are sent to the server. The timestamp column holds the day the
 * activity is for (exportedTimestamp), the modified column the last change.
 */
class ActivityMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<Activity>,
    Mapper.ContentValuesMapper<Activity>,
    Mapper.JsonModelMapper<ActivityJsonModel, Activity> {

    /**
     * The unit every distance read from a row or JSON model is tagged with; toContentValues writes
     * only the number, so stored values carry no unit of their own.
     */
    @Inject
    lateinit var distanceUnit: DistanceUnit

    /**
     * The unit given to every speed read back, in the same way distanceUnit is for distances.
     */
    @Inject
    lateinit var speedUnit: SpeedUnit

    /**
     * The unit given to the weight of each strength set built in readSets and fromJsonModel.
     */
    @Inject
    lateinit var weightUnit: WeightUnit

    /**
     * Builds an Activity from the cursor's current row; null columns fall back to defaults
     * (definition id 0, order 0, duration 0, calories 0, set type REPS, empty guid, modified time
     * 0) rather than failing.
     */
    override fun fromCursor(cursor: Cursor): Activity {
        // The set type is read first because readSets tags every set with it.
        val setType = SetType.fromId(cursor.intOrNull(ActivityTable.setTypeColumn) ?: SetType.REPS.id)
        // The modified column feeds both the constructor's timestamp and lastModified below, so
        // the two start equal.
        val modified = Timestamp(cursor.longOrNull(ActivityTable.modifiedColumn) ?: 0L, TimeUnit.MILLISECONDS)

        // workoutId comes from the plan definition local id column, the key AddActivitiesToPlans
        // groups activities by; description reads the coach note column and coachMessage the
        // personal note column. isDone, isSynced and deleted are true only for a stored 1, any
        // other value or null reads as false. Calories are stored as a float and truncated, so a
        // stored 250.7 becomes 250.
        val activity = Activity(
            serverId = cursor.longOrNull(ActivityTable.actinstIdColumn),
            localId = cursor.longOrNull(ActivityTable.idColumn),
            definitionId = cursor.longOrNull(ActivityTable.activityDefinitionIdColumn) ?: 0L,
            userId = cursor.longOrNull(ActivityTable.userIdColumn),
            restPeriod = cursor.intOrNull(ActivityTable.instRestAfterExerciseColumn),
            intensity = 0,
            duration = Duration((cursor.longOrNull(ActivityTable.durationColumn) ?: 0L), TimeUnit.SECONDS),
            isToday = false,
            calories = (cursor.floatOrNull(ActivityTable.kcalColumn) ?: 0f).toInt(),
            speed = Speed(cursor.floatOrNull(ActivityTable.speedColumn) ?: 0f, speedUnit),
            distance = Distance(cursor.floatOrNull(ActivityTable.distanceColumn) ?: 0f, distanceUnit),
            incline = null,
            gradient = null,
            workoutId = cursor.longOrNull(ActivityTable.planDefinitionLocalIdColumn),
            name = null,
            workoutDay = cursor.intOrNull(ActivityTable.dayIdColumn),
            order = cursor.intOrNull(ActivityTable.ordColumn) ?: 0,
            exportedTimestamp = cursor.longOrNull(ActivityTable.timestampColumn)
                ?.let { Timestamp(it, TimeUnit.MILLISECONDS) },
            timestamp = modified,
            sets = readSets(cursor, setType),
            setType = setType,
            description = cursor.stringOrNull(ActivityTable.coachNoteColumn),
            coachMessage = cursor.stringOrNull(ActivityTable.personalNoteColumn),
            rpe = cursor.intOrNull(ActivityTable.rpeColumn)?.let { ActivityRpe.fromInt(it) },
            exerciseGroupId = null,
            isDone = (cursor.intOrNull(ActivityTable.doneColumn) ?: 0) == 1,
            guid = cursor.stringOrNull(ActivityTable.clientIdColumn) ?: "",
            pairId = null,
            externalId = cursor.longOrNull(ActivityTable.originalActivityInstanceIdColumn),
            isSynced = (cursor.intOrNull(ActivityTable.dirtyColumn) ?: 0) == 1,
            deleted = (cursor.intOrNull(ActivityTable.deletedColumn) ?: 0) == 1,
            fieldTypes = null,
            activityCategory = null
        )
        // Reassigned from the modified column so lastModified does not depend on how the
        // constructor initialises it.
        activity.lastModified = modified
        activity.steps = cursor.intOrNull(ActivityTable.stepsColumn)
        // isExternal on Activity is true only when this lookup yields a non-null origin.
        activity.externalOrigin = ExternalOrigin.fromTechnicalName(cursor.stringOrNull(ActivityTable.externalOriginColumn))
        activity.externalActivityId = cursor.stringOrNull(ActivityTable.externalActivityIdColumn)
        activity.eventId = cursor.stringOrNull(ActivityTable.eventIdColumn)
        activity.planInstanceId = cursor.longOrNull(ActivityTable.planinstIdColumn)
        activity.planInstanceLocalId = cursor.longOrNull(ActivityTable.planinstLocalIdColumn)
        activity.planDefinitionId = cursor.longOrNull(ActivityTable.planDefinitionIdColumn)
        // planDayIndex mirrors workoutDay, both from the day id column; toContentValues writes
        // workoutDay first and falls back to planDayIndex, so the round trip keeps the day.
        activity.planDayIndex = activity.workoutDay
        activity.dayName = cursor.stringOrNull(ActivityTable.dayNameColumn)
        activity.deviceId = cursor.longOrNull(ActivityTable.deviceIdColumn)
        // originalActivityInstanceId and externalId hold the same column value, and
        // toContentValues writes externalId back to it.
        activity.originalActivityInstanceId = activity.externalId
        // The linked-to-next column becomes isSuperSet, which Activity also exposes as isGrouped.
        activity.isSuperSet = cursor.flag(ActivityTable.linkedToNextInOrderColumn)
        return activity
    }

    /**
     * Writes every persisted field, nullable ones as SQL null, so an update with these values
     * overwrites all the listed columns, not just changed ones.
     */
    override fun toContentValues(entity: Activity): ContentValues {
        val cv = ContentValues()
        // The id column is set only when a local id exists; otherwise the values carry no id entry
        // at all.
        entity.localId?.let { cv.put(ActivityTable.idColumn, it) }
        cv.put(ActivityTable.actinstIdColumn, entity.serverId)
        cv.put(ActivityTable.activityDefinitionIdColumn, entity.definitionId)
        cv.put(ActivityTable.userIdColumn, entity.userId)
        cv.put(ActivityTable.ordColumn, entity.order)
        cv.put(ActivityTable.doneColumn, if (entity.isDone) 1 else 0)
        // Calories go in as a float and come back truncated by fromCursor, so whole numbers
        // survive the round trip unchanged.
        cv.put(ActivityTable.kcalColumn, entity.calories.toFloat())
        cv.put(ActivityTable.coachNoteColumn, entity.description)
        cv.put(ActivityTable.personalNoteColumn, entity.coachMessage)
        // The dirty column is written from isSynced, the flag markAsDirty sets to true, and
        // fromCursor reads it back into the same field.
        cv.put(ActivityTable.dirtyColumn, if (entity.isSynced) 1 else 0)
        cv.put(ActivityTable.deletedColumn, if (entity.deleted) 1 else 0)
        // exportedTimestamp, the day the activity is for, goes to the timestamp column in
        // milliseconds, or null when unset.
        cv.put(ActivityTable.timestampColumn, entity.exportedTimestamp?.toMillis())
        cv.put(ActivityTable.modifiedColumn, entity.lastModified.toMillis())
        cv.put(ActivityTable.setTypeColumn, entity.setType.id)
        // All three set lists are built from the same set order, so entry i of each belongs to set
        // i; readSets depends on this pairing.
        cv.put(ActivityTable.repsColumn, toCommaSeparatedString(entity.sets.map { it.value }))
        cv.put(ActivityTable.weightsColumn, toCommaSeparatedString(entity.sets.map { it.weight.value() }))
        cv.put(ActivityTable.restsAfterSetsColumn, toCommaSeparatedString(entity.sets.map { it.position }))
        cv.put(ActivityTable.distanceColumn, entity.distance.value)
        cv.put(ActivityTable.speedColumn, entity.speed.value)
        // Duration is stored in whole seconds, the unit fromCursor reads it in.
        cv.put(ActivityTable.durationColumn, entity.duration.toSeconds())
        cv.put(ActivityTable.instRestAfterExerciseColumn, entity.restPeriod)
        cv.put(ActivityTable.stepsColumn, entity.steps)
        cv.put(ActivityTable.planDefinitionLocalIdColumn, entity.workoutId)
        cv.put(ActivityTable.planDefinitionIdColumn, entity.planDefinitionId)
        cv.put(ActivityTable.planinstIdColumn, entity.planInstanceId)
        cv.put(ActivityTable.planinstLocalIdColumn, entity.planInstanceLocalId)
        // workoutDay wins; planDayIndex is written only when workoutDay is null.
        cv.put(ActivityTable.dayIdColumn, entity.workoutDay ?: entity.planDayIndex)
        cv.put(ActivityTable.dayNameColumn, entity.dayName)
        cv.put(ActivityTable.externalActivityIdColumn, entity.externalActivityId)
        cv.put(ActivityTable.externalOriginColumn, entity.externalOrigin?.technicalName)
        cv.put(ActivityTable.clientIdColumn, entity.guid)
        cv.put(ActivityTable.eventIdColumn, entity.eventId)
        cv.put(ActivityTable.deviceIdColumn, entity.deviceId)
        cv.put(ActivityTable.originalActivityInstanceIdColumn, entity.externalId)
        cv.put(ActivityTable.rpeColumn, entity.rpe?.id)
        cv.put(ActivityTable.linkedToNextInOrderColumn, if (entity.isSuperSet) 1 else 0)
        return cv
    }

    /**
     * An activity from the server, in the units the request named (the user's). Times come in
     * seconds; the server's copy is synced, so the row isn't flagged for sending.
     */
    override fun fromJsonModel(model: ActivityJsonModel): Activity {
        // The set type is resolved once and given to every set built from the reps list.
        val setType = SetType.fromId(model.set_type)
        // The server sends modified in seconds; a missing value becomes time 0.
        val modified = Timestamp(model.modified ?: 0L, TimeUnit.SECONDS)
        // The reps list decides how many sets there are; weights and rests missing at an index
        // become 0, e.g. reps [10, 8] with weights [20] and rests [60] give sets (10, 20, 60) and
        // (8, 0, 0).
        val reps = model.reps.orEmpty()
        // localId, workoutId and planInstanceLocalId stay null because the model carries no local
        // row ids. isSynced false means the dirty column is written as 0 when this activity is
        // stored.
        val activity = Activity(
            serverId = model.act_inst_id,
            localId = null,
            definitionId = model.act_id,
            userId = model.user_id,
            restPeriod = model.inst_rest_after_exercise,
            intensity = 0,
            duration = Duration(model.duration, TimeUnit.SECONDS),
            isToday = false,
            calories = model.kcal.toInt(),
            speed = Speed(model.speed, speedUnit),
            distance = Distance(model.distance, distanceUnit),
            incline = null,
            gradient = null,
            workoutId = null,
            name = null,
            workoutDay = model.day_id,
            order = model.order,
            exportedTimestamp = model.timestamp?.let { Timestamp(it, TimeUnit.SECONDS) },
            timestamp = modified,
            sets = reps.mapIndexed { i, value ->
                StrengthSet(
                    value,
                    Weight(model.weights?.getOrNull(i) ?: 0f, weightUnit),
                    setType,
                    model.rests_after_sets?.getOrNull(i) ?: 0
                )
            }.toMutableList(),
            setType = setType,
            description = model.coach_note,
            coachMessage = model.personal_note,
            rpe = model.rpe?.let { ActivityRpe.fromInt(it) },
            exerciseGroupId = null,
            isDone = model.done == 1,
            guid = model.client_id ?: "",
            pairId = null,
            externalId = model.original_activity_instance_id,
            isSynced = false,
            deleted = model.deleted == 1,
            fieldTypes = null,
            activityCategory = null
        )
        // lastModified is set to the server's modified time, matching the constructor's timestamp.
        activity.lastModified = modified
        activity.steps = model.steps
        activity.externalOrigin = ExternalOrigin.fromTechnicalName(model.external_origin)
        activity.externalActivityId = model.external_activity_id
        activity.eventId = model.event_id
        activity.planInstanceId = model.planinst_id
        activity.planDefinitionId = model.plan_id
        // Both day fields take day_id, so toJsonRequestBody and toContentValues get the same day
        // whichever they read.
        activity.planDayIndex = model.day_id
        activity.dayName = model.day_name
        activity.deviceId = model.device_id
        activity.originalActivityInstanceId = model.original_activity_instance_id
        return activity
    }

    /**
     * Maps each model in order; an empty list gives an empty list.
     */
    override fun fromJsonModels(models: List<ActivityJsonModel>): List<Activity> = models.map { fromJsonModel(it) }

    /** The activity as the server takes it (times in seconds, units as the request names them). */
    fun toJsonRequestBody(entity: Activity): ActivityJsonModel = ActivityJsonModel(
        act_inst_id = entity.serverId,
        act_id = entity.definitionId,
        client_id = entity.guid,
        user_id = entity.userId,
        timestamp = entity.exportedTimestamp?.seconds,
        modified = entity.lastModified.seconds,
        done = if (entity.isDone) 1 else 0,
        deleted = if (entity.deleted) 1 else 0,
        order = entity.order,
        kcal = entity.calories.toFloat(),
        duration = entity.duration.toSeconds(),
        distance = entity.distance.value,
        speed = entity.speed.value,
        steps = entity.steps,
        set_type = entity.setType.id,
        reps = entity.sets.map { it.value },
        weights = entity.sets.map { it.weight.value() },
        rests_after_sets = entity.sets.map { it.position },
        inst_rest_after_exercise = entity.restPeriod,
        coach_note = entity.description,
        personal_note = entity.coachMessage,
        planinst_id = entity.planInstanceId,
        plan_id = entity.planDefinitionId,
        day_id = entity.workoutDay ?: entity.planDayIndex,
        day_name = entity.dayName,
        external_activity_id = entity.externalActivityId,
        external_origin = entity.externalOrigin?.technicalName,
        event_id = entity.eventId,
        device_id = entity.deviceId,
        original_activity_instance_id = entity.externalId,
        rpe = entity.rpe?.id
    )

    /** Sets are stored as parallel comma separated lists: reps (or seconds), weights and rests. */
    private fun readSets(cursor: Cursor, setType: SetType): MutableList<StrengthSet> {
        // A null result from the split becomes an empty list, so a row without reps has no sets.
        val values = commaSeperatedStringToList(cursor.stringOrNull(ActivityTable.repsColumn)) ?: emptyList()
        val weights = commaSeperatedStringToList(cursor.stringOrNull(ActivityTable.weightsColumn)) ?: emptyList()
        val rests = commaSeperatedStringToList(cursor.stringOrNull(ActivityTable.restsAfterSetsColumn)) ?: emptyList()
        // Blank entries are dropped before indexing, so i counts kept values and the i-th weight
        // and rest go with the i-th kept value. A missing or unparseable weight or rest becomes 0,
        // while a non-numeric value throws NumberFormatException. E.g. values 10,8 with weights
        // 20.5 and rests 60,90 give sets (10, 20.5, 60) and (8, 0 is not used, 90) only if weights
        // has a second entry, else (8, 0, 90).
        return values.filter { it.isNotBlank() }.mapIndexed { i, value ->
            StrengthSet(
                value.trim().toInt(),
                Weight(weights.getOrNull(i)?.trim()?.toFloatOrNull() ?: 0f, weightUnit),
                setType,
                rests.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            )
        }.toMutableList()
    }
}
