package velrato.android.features.progress.domain.model.bodymetricdefinition

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.bodymetricdefinition.BodyMetricDefinitionTable
import velrato.android.common.extensions.mapCursorWith
import javax.inject.Inject

/** Reads the stored body metric definitions; a type has at most one. */
class BodyMetricDefinitionRepository @Inject constructor() {

    @Inject
    lateinit var bodyMetricDefinitionMapper: BodyMetricDefinitionMapper

    /** The same mapper, as some callers name it. */
    var mapper: BodyMetricDefinitionMapper
        get() = bodyMetricDefinitionMapper
        set(value) { bodyMetricDefinitionMapper = value }

    /** The definition of the type, or null. */
    suspend fun findByType(type: String): BodyMetricDefinition? = withContext(Dispatchers.IO) {
        select("SELECT * FROM ${BodyMetricDefinitionTable.TABLE} WHERE ${BodyMetricDefinitionTable.TYPE} = ?", type).firstOrNull()
    }

    suspend fun find(id: String): BodyMetricDefinition? = findByType(id)

    suspend fun getDefinition(type: String): BodyMetricDefinition? = findByType(type)

    /** A challenge's technical name is the type of the metric it tracks. */
    suspend fun findByTechnicalName(technicalName: String): BodyMetricDefinition? = findByType(technicalName)

    /** Every stored definition, by name. */
    suspend fun findAll(): List<BodyMetricDefinition> = withContext(Dispatchers.IO) {
        select("SELECT * FROM ${BodyMetricDefinitionTable.TABLE} ORDER BY ${BodyMetricDefinitionTable.NAME} ASC")
    }

    /** The definitions of the types, in the order of the types; unknown types are left out. */
    suspend fun findByTypes(types: List<String>): List<BodyMetricDefinition> {
        val byType = findAll().associateBy { it.type }
        return types.mapNotNull { byType[it] }
    }

    private fun select(sql: String, vararg args: String): List<BodyMetricDefinition> =
        SelectDatabaseOperation(query = SqlQueryBuilder.SqlQuery(sql, arrayOf(*args))).execute()
            .use { it.mapCursorWith(bodyMetricDefinitionMapper) }
}
