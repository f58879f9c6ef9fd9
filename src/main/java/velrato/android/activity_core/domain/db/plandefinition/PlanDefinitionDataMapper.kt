/*
 * Turns plan definitions into database writes: deletion, dirty-flag updates, refreshed summary
 * fields (equipment text, equipment keys, total duration) and server ids stored on a plan's
 * activities. Summary fields are refreshed on two paths. The Rx path zips an equipment lookup with
 * an activity-type lookup and then writes. The suspend path loads the plan, awaits the same
 * lookups one after another and writes on the IO dispatcher. Both paths share
 * calculateTotalDuration and end in an UpdatePlanDefinition keyed on the plan's local id.
 */
package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import android.text.TextUtils
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activity.operation.UpdateActivitiesByLocalId
import velrato.android.activity_core.domain.db.plandefinition.operation.DeletePlanDefinitionsByLocalId
import velrato.android.activity_core.domain.db.plandefinition.operation.UpdatePlanDefinition
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.ZipSinglesAction
import velrato.android.common.data.db.DataMapper
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.extensions.await
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The injected fields are needed only by the summary and activity-id methods. delete, markUnsynced
 * and updatePlanDefinition use none of them.
 */
class PlanDefinitionDataMapper @Inject constructor() : DataMapper() {

        fun delete(planDefinition: PlanDefinition): Single<*> {
            return if (planDefinition.remoteId == null) {
                // This is an item that was modified locally but that has not yet been synced, so we will delete it.
                DeletePlanDefinitionsByLocalId(listOf(planDefinition)).toSingle()
            } else {
                // A plan that has a remote id keeps its row. Both the deleted and dirty flags are
                // set to 1 instead, through the id-keyed update below.
                val contentValues = ContentValues()
                contentValues.put(PlanDefinitionTable.deleted, 1)
                contentValues.put(PlanDefinitionTable.dirty, 1)
                updatePlanDefinition(contentValues, planDefinition.localId)
            }
        }

        fun markUnsynced(planDefinition: PlanDefinition): Single<*> {
            val contentValues = ContentValues()
            // Writes only dirty = 0 on the row matching the plan's local id. No other column
            // changes.
            contentValues.put(PlanDefinitionTable.dirty, 0)
            return updatePlanDefinition(contentValues, planDefinition.localId)
        }

        @Deprecated("")
        fun updatePlanDefinition(contentValues: ContentValues, id: Long?): Single<Int> {
            // Matches the id column against the given id. The Single emits the Int produced by
            // UpdatePlanDefinition.
            val whereClause = whereClause(PlanDefinitionTable.id, id)
            val whereArgs = whereArgs(id)
            return UpdatePlanDefinition(contentValues, whereClause, whereArgs).toSingle()
        }

        /** A plan that the server refused to take is marked clean as well, so that it isn't sent again. */
        fun markAsFetchedOnFatalError(planDefinition: PlanDefinition): Single<*> = markUnsynced(planDefinition)

    /**
     * Reading any of these lateinit fields before injection has set it throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    internal lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    internal lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    internal lateinit var planDefinitionEquipmentRepository: PlanDefinitionEquipmentRepository

    @Inject
    internal lateinit var activityRepository: ActivityRepository

    @Inject
    internal lateinit var activityDurationCalculator: ActivityDurationCalculator

    @Inject
    internal lateinit var planDefinitionRepository: PlanDefinitionRepository

    // region Update plan.
    fun updatePlanDefinitionWithEquipment(planDefinition: PlanDefinition): Single<Int> {

        // Gather information.
        val activities = planDefinition.days.flatten()
        // The !! throws before any query is built if the plan has no local id.
        val equipmentSingle = planDefinitionEquipmentRepository.getEquipment(planDefinition.localId!!)
        val findTypeByActivity = activityRepository.findTypeByActivity(ArrayList(activities))

        // Run the queries.
        return Single.zip(equipmentSingle, findTypeByActivity, { result, map ->
            // Equipment for the grid items.
            if (result.equipment.isNotEmpty() == true) {
                // For example, equipment ["Mat", "Band"] is stored as the single string "Mat,
                // Band". An empty list stores null instead.
                planDefinition.equipment = TextUtils.join(", ", result.equipment)
            } else {
                planDefinition.equipment = null
            }
            // markModified is called after each of the three field updates, not only once at the
            // end.
            planDefinition.markModified()

            // Difficulty for the grid items.
            planDefinition.equipmentKeys = result.equipmentKeys
            planDefinition.markModified()

            // Duration for the grid items.
            planDefinition.duration = calculateTotalDuration(activities, LinkedHashMap(map)).toSeconds()
            planDefinition.markModified()

            // The zip result is ignored by flatMap, which uses the captured planDefinition. This
            // is the same object mutated above, so the content values include the new fields.
            planDefinition
        }).flatMap { updatePlanDefinition(planDefinitionMapper.toContentValues(planDefinition), planDefinition.localId) }
    }

    /**
     * Adds up each activity's duration in seconds. An activity whose activityDefinitionLocalId has
     * no type in the map counts as 0. For example, 30 s plus 45 s plus one activity with no type
     * gives Duration(75, SECONDS). An empty list gives 0 seconds.
     */
    fun calculateTotalDuration(activities: List<Activity>, activityDefinitionTypes: LinkedHashMap<Long, Type>): Duration {
        return Duration(activities.sumOf { activity ->
            activityDefinitionTypes[activity.activityDefinitionLocalId]?.let { type ->
                activityDurationCalculator.calculateDuration(activity, type, true).toSeconds()
            } ?: 0L
        }, TimeUnit.SECONDS)
    }

    /**
     * idList is read as one inner list of remote ids per group of planDefinition.days, matched by
     * position. Group i's activity j gets idList[i][j], so every inner list must be at least as
     * long as its group, or the index lookup throws.
     */
    fun updateActivityRemotePlanIds(planDefinition: PlanDefinition, planDefinitionLocalId: Long, idList: ArrayList<*>): Single<Int> {
        val reducedObservables = ArrayList<Single<Int>>()
        var i = 0
        // The outer loop is bounded by idList, not by days. idList must therefore have no more
        // entries than planDefinition.days, or days[i] throws.
        val activityLocalIdLength = idList.size
        while (i < activityLocalIdLength) {
            // Each entry must be a List, or the cast throws ClassCastException.
            val remoteIdList = idList[i] as List<*>

            var j = 0
            val activities = planDefinition.days[i]
            while (j < activities.size) {
                val activity = activities[j]
                // Any Number is accepted here, for example an Int or a Long. toLong turns both
                // into the stored remote id.
                val remoteId = (remoteIdList[j] as Number).toLong()

                val contentValues = ContentValues()
                // Each activity row receives its remote id and the plan's local id, and is marked
                // clean with dirty = 0.
                contentValues.put(ActivityTable.actinstIdColumn, remoteId)
                contentValues.put(ActivityTable.planDefinitionIdColumn, planDefinitionLocalId)
                contentValues.put(ActivityTable.dirtyColumn, 0)

                val updateActivitiesByLocalId = UpdateActivitiesByLocalId(activity, contentValues).toSingle()

                val flattenedObservable = updateActivitiesByLocalId.flatMap {
                    Single.just(it)
                }

                reducedObservables.add(flattenedObservable)

                j++
            }

            i++
        }

        // The per-activity update Singles reach ZipSinglesAction in day-then-activity order.
        val singleZipFunction = ZipSinglesAction(reducedObservables)
        return Single.create(singleZipFunction)
    }
    // endregion

    // region Async Update plan.
    suspend fun updatePlanDefinitionActivityDataAsync(planDefinitionId: Long): PlanDefinition {
        // Suspends until the repository Single emits the plan with its days of activities filled
        // in.
        val planDefinition = planDefinitionRepository.findByLocalIdWithActivities(planDefinitionId).await()
        val activities = planDefinition.days.flatten()
        // The !! throws if the loaded plan has no local id.
        val equipmentResult = planDefinitionEquipmentRepository.getEquipmentAsync(planDefinition.localId!!)
        val activityDefinitionTypes = activityRepository.findTypeByActivityAsync(activities)

        // Equipment for the grid items.
        if (equipmentResult.equipment.isNotEmpty() == true) {
            // Follows the same equipment rule as the Rx path: joined with ", " when the list is
            // non-empty, null otherwise.
            planDefinition.equipment = TextUtils.join(", ", equipmentResult.equipment)
        } else {
            planDefinition.equipment = null
        }
        planDefinition.markModified()

        // Difficulty for the grid items.
        planDefinition.equipmentKeys = equipmentResult.equipmentKeys
        planDefinition.markModified()

        // Duration for the grid items.
        planDefinition.duration = calculateTotalDuration(activities, LinkedHashMap(activityDefinitionTypes)).toSeconds()
        planDefinition.markModified()

        // The content values are built on the caller's dispatcher. Only the database update itself
        // moves to Dispatchers.IO.
        val contentValues = planDefinitionMapper.toContentValues(planDefinition)
        val localId = planDefinition.localId
        withContext(Dispatchers.IO) {
            // The result of run() is discarded, so the caller gets the plan back rather than a row
            // count.
            UpdatePlanDefinition(contentValues, whereClause(PlanDefinitionTable.id, localId), whereArgs(localId)).run()
        }

        // Returns the instance loaded above, now holding the recomputed equipment, equipmentKeys
        // and duration.
        return planDefinition
    }
    // endregion
}
