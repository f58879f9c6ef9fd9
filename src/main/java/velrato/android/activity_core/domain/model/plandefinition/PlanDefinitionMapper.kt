/*
 * Converts plan definitions between three forms: database rows read through a Cursor, API json
 * models, and ContentValues for writing rows. fromCursor and toContentValues work as a pair over
 * the same PlanDefinitionTable columns, with times in milliseconds and booleans as 1 or 0.
 * fromJsonModel reads the API's times as seconds, so a plan fetched from the API and then stored
 * keeps the same instant. The goal field goes through goalOf, which needs resourceRetriever
 * injected before either read method runs.
 */
package velrato.android.activity_core.domain.model.plandefinition

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.activity_core.domain.db.flag
import velrato.android.activity_core.domain.db.intOrNull
import velrato.android.activity_core.domain.db.longOrNull
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.stringOrNull
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.DefaultGoalOption
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.resource.ResourceRetriever
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Maps PlanDefinitionTable rows to PlanDefinition objects and back. A row holds the plan only:
 * days comes back empty and is filled from ActivityTable by the repository.
 */
class PlanDefinitionMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<PlanDefinition>,
    Mapper.ContentValuesMapper<PlanDefinition>,
    Mapper.JsonModelMapper<PlanDefinitionJsonModel, PlanDefinition?> {

    @Inject
    lateinit var activityMapper: ActivityMapper

    /**
     * Supplies the resources that goalOf names default goals with. As a lateinit property it must
     * be injected before fromCursor or fromJsonModel runs, or reading it throws.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Missing columns fall back to defaults rather than failing: an empty name and description,
     * time 0, order 0, NOVICE difficulty, goal id 0, and repeat and daysPerWeek of 1. Any privacy
     * value that Privacy does not know becomes MYSELF. For example, a row whose perWeek column is
     * null gives daysPerWeek 1.
     */
    override fun fromCursor(cursor: Cursor): PlanDefinition {
        return PlanDefinition(
            localId = cursor.longOrNull(PlanDefinitionTable.id),
            remoteId = cursor.longOrNull(PlanDefinitionTable.planId),
            name = cursor.stringOrNull(PlanDefinitionTable.name) ?: "",
            modified = Timestamp(cursor.longOrNull(PlanDefinitionTable.modified) ?: 0L, TimeUnit.MILLISECONDS),
            order = cursor.longOrNull(PlanDefinitionTable.order) ?: 0L,
            thumbnail = cursor.stringOrNull(PlanDefinitionTable.thumbnail),
            description = cursor.stringOrNull(PlanDefinitionTable.description) ?: "",
            difficulty = Difficulty.fromId(cursor.intOrNull(PlanDefinitionTable.difficulty) ?: Difficulty.NOVICE.id),
            duration = cursor.longOrNull(PlanDefinitionTable.duration) ?: 0L,
            goal = goalOf(cursor.longOrNull(PlanDefinitionTable.goal) ?: 0L),
            privacy = Privacy.fromTechnicalValue(cursor.intOrNull(PlanDefinitionTable.privacySetting)),
            equipment = cursor.stringOrNull(PlanDefinitionTable.equipment),
            equipmentKeys = commaSeperatedStringToList(cursor.stringOrNull(PlanDefinitionTable.equipmentKeys)),
            dayNames = jsonFormattedStringToList(cursor.stringOrNull(PlanDefinitionTable.dayNames)) ?: emptyList(),
            isMissingActivityData = cursor.flag(PlanDefinitionTable.isMissingActivityData),
            repeat = cursor.intOrNull(PlanDefinitionTable.repeat) ?: 1,
            proOnly = cursor.flag(PlanDefinitionTable.pro),
            daysPerWeek = cursor.intOrNull(PlanDefinitionTable.perWeek) ?: 1,
            isCustom = cursor.flag(PlanDefinitionTable.isCustom),
            isPublic = cursor.flag(PlanDefinitionTable.isPublic),
            isMine = cursor.flag(PlanDefinitionTable.isMine),
            isCircuitTraining = cursor.flag(PlanDefinitionTable.isCircuitTraining),
            clubId = cursor.longOrNull(PlanDefinitionTable.clubId),
            deleted = cursor.flag(PlanDefinitionTable.deleted),
            dirty = cursor.flag(PlanDefinitionTable.dirty),
            days = emptyList()
        )
    }

    /**
     * A plan from the API, not yet stored (no local id) and not dirty. Its activities come with
     * the plan's details, so days stays empty here.
     */
    override fun fromJsonModel(model: PlanDefinitionJsonModel): PlanDefinition? {
        // The API's modified value is in seconds: a model with modified 1500 gives a Timestamp of
        // 1500 seconds, which toContentValues later writes as 1500000 milliseconds. Each flag is
        // true only for exactly 1, so null or any other number reads as false. Although the return
        // type allows null, this body always builds a plan.
        return PlanDefinition(
            localId = null,
            remoteId = model.planid,
            name = model.name ?: "",
            modified = Timestamp(model.modified ?: 0L, TimeUnit.SECONDS),
            order = model.ord ?: 0L,
            thumbnail = model.thumbnail,
            description = model.descr ?: "",
            difficulty = Difficulty.fromId(model.difficulty ?: Difficulty.NOVICE.id),
            duration = model.duration ?: 0L,
            goal = goalOf(model.goal?.toLong() ?: 0L),
            privacy = Privacy.fromTechnicalValue(model.privacy_setting),
            equipment = model.equipment,
            equipmentKeys = commaSeperatedStringToList(model.equipment_keys),
            dayNames = jsonFormattedStringToList(model.day_names) ?: emptyList(),
            isMissingActivityData = (model.is_missing_activity_data == 1),
            repeat = model.repeat ?: 1,
            proOnly = (model.pro == 1),
            daysPerWeek = model.perweek ?: 1,
            isCustom = (model.is_custom == 1),
            isPublic = (model.is_public == 1),
            isMine = (model.is_mine == 1),
            isCircuitTraining = (model.is_circuit_training == 1),
            clubId = model.clubid,
            deleted = (model.deleted == 1),
            dirty = false,
            days = emptyList()
        )
    }

    /**
     * One result per model, in the models' order.
     */
    override fun fromJsonModels(models: List<PlanDefinitionJsonModel>): List<PlanDefinition?> =
        models.map { fromJsonModel(it) }

    /** The default goal with this id, named in the app's language; else a goal known by its id only. */
    private fun goalOf(id: Long): Goal = DefaultGoalOption.getGoalById(id, resourceRetriever.resources) ?: Goal(id, "", "")

    /**
     * Writes the same columns that fromCursor reads, so a plan stored and read back keeps its
     * fields except days, which this table does not hold.
     */
    override fun toContentValues(entity: PlanDefinition): ContentValues {
        val cv = ContentValues()
        // The id column is put only for a plan that already has a local id, so a new plan's values
        // carry no id.
        entity.localId?.let { cv.put(PlanDefinitionTable.id, it) }
        cv.put(PlanDefinitionTable.planId, entity.remoteId)
        cv.put(PlanDefinitionTable.name, entity.name)
        // Milliseconds, the unit that fromCursor reads this column in.
        cv.put(PlanDefinitionTable.modified, entity.modified.toMillis())
        cv.put(PlanDefinitionTable.order, entity.order)
        cv.put(PlanDefinitionTable.thumbnail, entity.thumbnail)
        cv.put(PlanDefinitionTable.description, entity.description)
        cv.put(PlanDefinitionTable.difficulty, entity.difficulty.id)
        cv.put(PlanDefinitionTable.duration, entity.duration)
        cv.put(PlanDefinitionTable.goal, entity.goal.id)
        // The technical value, which Privacy.fromTechnicalValue turns back into the same constant.
        cv.put(PlanDefinitionTable.privacySetting, entity.privacy.technicalValue)
        cv.put(PlanDefinitionTable.equipment, entity.equipment)
        // The keys are joined into one comma-separated string, which fromCursor splits back with
        // commaSeperatedStringToList.
        cv.put(PlanDefinitionTable.equipmentKeys, toCommaSeparatedString(entity.equipmentKeys))
        // Day names go in as a JSON-formatted string; fromCursor parses them back and uses an
        // empty list when that gives null.
        cv.put(PlanDefinitionTable.dayNames, listToJsonFormattedString(entity.dayNames))
        // Booleans are stored as 1 or 0, which cursor.flag reads back.
        cv.put(PlanDefinitionTable.isMissingActivityData, if (entity.isMissingActivityData) 1 else 0)
        cv.put(PlanDefinitionTable.repeat, entity.repeat)
        cv.put(PlanDefinitionTable.pro, if (entity.proOnly) 1 else 0)
        cv.put(PlanDefinitionTable.perWeek, entity.daysPerWeek)
        cv.put(PlanDefinitionTable.isCustom, if (entity.isCustom) 1 else 0)
        cv.put(PlanDefinitionTable.isPublic, if (entity.isPublic) 1 else 0)
        cv.put(PlanDefinitionTable.isMine, if (entity.isMine) 1 else 0)
        cv.put(PlanDefinitionTable.isCircuitTraining, if (entity.isCircuitTraining) 1 else 0)
        cv.put(PlanDefinitionTable.clubId, entity.clubId)
        cv.put(PlanDefinitionTable.deleted, if (entity.deleted) 1 else 0)
        cv.put(PlanDefinitionTable.dirty, if (entity.dirty) 1 else 0)
        return cv
    }
}
