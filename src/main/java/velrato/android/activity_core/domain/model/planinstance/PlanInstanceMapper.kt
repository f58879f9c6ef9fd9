/*
 * Converts plan instances between plan_instance rows, ContentValues and the API's json model. Rows
 * use literal column names and hold times in milliseconds, while the API sends and takes times in
 * seconds, so a start date of 1000 seconds from the API is stored as 1000000 milliseconds. Only
 * remote ids cross to and from the API; local ids and dirty stay on the device.
 */
package velrato.android.activity_core.domain.model.planinstance

import android.content.ContentValues
import android.database.Cursor
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.activity_core.domain.db.flag
import velrato.android.activity_core.domain.db.longOrNull
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Maps plan_instance rows and the API's plan instances to PlanInstance objects and back. */
class PlanInstanceMapper @Inject constructor() : Mapper(),
    Mapper.CursorMapper<PlanInstance>,
    Mapper.ContentValuesMapper<PlanInstance>,
    Mapper.JsonModelMapper<PlanInstanceJsonModel, PlanInstance> {

    /**
     * A null start_date or end_date column reads as time 0 rather than failing.
     */
    override fun fromCursor(cursor: Cursor): PlanInstance = PlanInstance(
        localId = cursor.longOrNull("_id"),
        remoteId = cursor.longOrNull("plan_inst_id"),
        localPlanDefinitionId = cursor.longOrNull("local_plan_definition_id"),
        remotePlanDefinitionId = cursor.longOrNull("remote_plan_definition_id"),
        userId = cursor.longOrNull("user_id"),
        startDate = Timestamp(cursor.longOrNull("start_date") ?: 0L, TimeUnit.MILLISECONDS),
        endDate = Timestamp(cursor.longOrNull("end_date") ?: 0L, TimeUnit.MILLISECONDS),
        deleted = cursor.flag("deleted"),
        dirty = cursor.flag("dirty")
    )

    override fun toContentValues(entity: PlanInstance): ContentValues = ContentValues().apply {
        // _id is put only when the instance has a local id, so a new instance's values carry none.
        entity.localId?.let { put("_id", it) }
        put("plan_inst_id", entity.remoteId)
        put("local_plan_definition_id", entity.localPlanDefinitionId)
        put("remote_plan_definition_id", entity.remotePlanDefinitionId)
        put("user_id", entity.userId)
        // Milliseconds, matching the unit that fromCursor reads back.
        put("start_date", entity.startDate.toMillis())
        put("end_date", entity.endDate.toMillis())
        put("deleted", if (entity.deleted) 1 else 0)
        put("dirty", if (entity.dirty) 1 else 0)
    }

    /** A plan instance from the server: synced, so not dirty, and not stored yet (no local id). */
    override fun fromJsonModel(model: PlanInstanceJsonModel): PlanInstance = PlanInstance(
        localId = null,
        remoteId = model.plan_inst_id,
        localPlanDefinitionId = null,
        remotePlanDefinitionId = model.plan_id,
        userId = model.user_id,
        startDate = Timestamp(model.start_date ?: 0L, TimeUnit.SECONDS),
        endDate = Timestamp(model.end_date ?: 0L, TimeUnit.SECONDS),
        deleted = model.deleted == 1,
        dirty = false
    )

    /**
     * One instance per model, in the same order.
     */
    override fun fromJsonModels(models: List<PlanInstanceJsonModel>): List<PlanInstance> = models.map { fromJsonModel(it) }

    /**
     * Sends remote ids only, with deleted as 1 or 0; times go out in seconds, the unit that
     * fromJsonModel reads them in.
     */
    fun toJsonModel(entity: PlanInstance): PlanInstanceJsonModel = PlanInstanceJsonModel(
        plan_inst_id = entity.remoteId,
        plan_id = entity.remotePlanDefinitionId,
        user_id = entity.userId,
        start_date = entity.startDate.seconds,
        end_date = entity.endDate.seconds,
        deleted = if (entity.deleted) 1 else 0
    )
}
