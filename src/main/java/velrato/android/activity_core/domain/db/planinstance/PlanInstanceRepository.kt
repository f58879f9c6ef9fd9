/*
 * Reads plan instance rows by building queries with SqlQueryBuilder and mapping each cursor
 * through the injected PlanInstanceMapper. The suspend lookups switch to the IO dispatcher
 * themselves. findDirty and findDirtyNotDeleted run on the caller's thread through the base
 * Repository's query. The companion's selectLocalId returns an rx Single that reads the newest
 * undeleted row's ids and closes the cursor itself.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.database.DatabaseUtils
import com.dravanex.scale.wsp.ble.ViewQueryHelpers
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

/**
 * Interface with the persistent storage around plan instances.
 */
class PlanInstanceRepository @Inject constructor() : Repository<PlanInstance>() {

    @Inject internal lateinit var mapper: PlanInstanceMapper

    suspend fun findDeleted(): List<PlanInstance> {
        return withContext(Dispatchers.IO) {
            val builder = SqlQueryBuilder()
            builder.from("plan_instance")
            builder.where("deleted")
            builder.value(1)
            builder.column("plan_inst_id")
            builder.distinct()
            builder.column("dirty")
            builder.value(1)

            val query = builder.build()

            // Filters on deleted = 1 together with dirty = 1, which is how markDeleted in
            // PlanInstanceDataMapper leaves a row.
            SelectDatabaseOperation(query).execute().mapCursorWith(mapper)
        }
    }

    suspend fun findPlanInstanceByLocalId(planInstanceLocalId: Long): PlanInstance? {
        return withContext(Dispatchers.IO) {
            val builder = SqlQueryBuilder()
            builder.from("plan_instance")
            builder.where("_id")
            builder.value(planInstanceLocalId)

            val query = builder.build()

            // firstOrNull gives null when no row has this _id, and PlanInstanceDurationInteractor
            // then returns without changing anything.
            SelectDatabaseOperation(query).execute().mapCursorWith(mapper).firstOrNull()
        }
    }

    /**
     * Unlike the suspend lookups above, this method and findDirtyNotDeleted run their query on the
     * caller's thread.
     */
    fun findDirty(): ArrayList<PlanInstance> {
        val builder = SqlQueryBuilder()
        builder.from("plan_instance")
        builder.where("plan_inst_id")
        builder.groupBy()
        builder.column("remote_plan_definition_id")
        builder.distinct()
        builder.column("dirty")
        builder.value(1)

        val query = builder.build()

        return query(query, mapper)
    }

    /**
     * Selects rows with deleted = 0 and dirty = 1, which are local changes to live plan instances,
     * apart from the deletions that findDeleted returns.
     */
    fun findDirtyNotDeleted(): ArrayList<PlanInstance> {
        val builder = SqlQueryBuilder()
        builder.from("plan_instance")
        builder.where("deleted")
        builder.value(0)
        builder.column("plan_inst_id")
        builder.distinct()
        builder.column("dirty")
        builder.value(1)

        val query = builder.build()

        return query(query, mapper)
    }

    companion object {

        fun selectLocalId(): Single<Pair<Long, Long>> {
            val builder = SqlQueryBuilder()
            builder.selectAll("_id, plan_inst_id")
            builder.from("plan_instance")
            builder.where("deleted")
            builder.value(0)
            builder.column("_id")
            builder.distinct()
            // Descending _id order with a limit of 1 keeps only the undeleted row with the highest
            // local id.
            builder.orderBy("_id DESC")
            builder.limit(1)

            val query = ViewQueryHelpers.selectOperation(builder.build())

            // The mapping runs when the Single is subscribed. It logs the whole cursor before
            // reading it and closes the cursor on both paths.
            return query.map { cursor ->
                Logger.logMessage(DatabaseUtils.dumpCursorToString(cursor))
                // An empty result has no row to read, so both ids are 0, the unset id.
                if (!cursor.moveToFirst()) {
                    cursor.close()
                    return@map 0L to 0L
                }

                val localId = CursorHelper.getLong(cursor, "_id")
                val remoteId = CursorHelper.getLong(cursor, "plan_inst_id")

                cursor.close()

                localId to remoteId
            }
        }
    }
}
