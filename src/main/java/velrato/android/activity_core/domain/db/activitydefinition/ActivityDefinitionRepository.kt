/*
 * Reads activity definitions from the local table, each time by building a query on the definition
 * table and turning the cursor rows into ActivityDefinition objects with the injected mapper. The
 * Rx methods return a Single of the mapped cursor. The suspend methods run the query through
 * SelectDatabaseOperation and map the cursor directly. The mapper is field-injected, so it must be
 * set before any query runs.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import com.dravanex.scale.wsp.ble.a_2
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.db.MapCursorToEntitiesFunction
import velrato.android.common.data.db.Repository
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapCursorWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Single
import javax.inject.Inject

class ActivityDefinitionRepository @Inject constructor() : Repository<ActivityDefinition>() {

    @Inject
    lateinit var mapper: ActivityDefinitionMapper

    /**
     * All given ids go into one IN condition on the remote id column. Ids with no stored row are
     * simply absent from the result, so the list can be shorter than the input.
     */
    fun findAllByRemoteIds(activityDefinitionRemoteIds: ArrayList<Long>): Single<List<ActivityDefinition>> {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.select()
        queryBuilder.from(ActivityDefinitionTable.tableName)
        queryBuilder.where(ActivityDefinitionTable.idColumn)
        queryBuilder.isIn(activityDefinitionRemoteIds)
        val cursorActivityDefinition = a_2.select(queryBuilder.build())
        return cursorActivityDefinition
            .map(MapCursorToEntitiesFunction(mapper))
    }

    suspend fun findAllByRemoteIdAsync(remoteIds: List<Long>): List<ActivityDefinition> {
        val queryBuilder = a_2.selectAllQuery(null)
        queryBuilder.from(ActivityDefinitionTable.tableName)
        queryBuilder.where(ActivityDefinitionTable.idColumn)
        queryBuilder.isIn(remoteIds)
        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        return cursor.mapCursorWith(mapper)
    }

    /**
     * Selects only definitions whose club id column is not null, that is, those tied to a club.
     */
    suspend fun findAllFromClubs(): List<ActivityDefinition> {
        val queryBuilder = a_2.selectAllQuery(null)
        queryBuilder.from(ActivityDefinitionTable.tableName)
        queryBuilder.where(ActivityDefinitionTable.clubIdColumn)
        queryBuilder.isNotNull()
        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        return cursor.mapCursorWith(mapper)
    }

    fun findByRemoteId(remoteId: Long): Single<ActivityDefinition> {
        val query = a_2.selectAllQuery()
        query.from(ActivityDefinitionTable.tableName)
        query.where(ActivityDefinitionTable.idColumn)
        query.isEqualTo(remoteId)
        return a_2.select(query.build())
            .map(MapCursorToEntitiesFunction(mapper))
            .map(androidx.compose.foundation.gestures.snapping.FirstEntityFunction(1))
    }

    /**
     * Runs on Dispatchers.IO and yields the first mapped row, or null when no definition has that
     * remote id.
     */
    suspend fun findByRemoteIdAsync(remoteId: Long): ActivityDefinition? = withContext(Dispatchers.IO) {
        val queryBuilder = a_2.selectAllQuery(null)
        queryBuilder.from(ActivityDefinitionTable.tableName)
        queryBuilder.where(ActivityDefinitionTable.idColumn)
        queryBuilder.isEqualTo(remoteId)
        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        // firstOrNull keeps only one entity even if several rows share the id.
        val mappedResult = cursor.mapCursorWith(mapper).firstOrNull()
        return@withContext mappedResult
    }
}
