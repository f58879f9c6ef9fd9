/*
 * Reads food definitions from the local food_definition table. Each lookup builds a query with
 * SqlQueryBuilder, runs it through SelectDatabaseOperation on the IO dispatcher, and turns the
 * cursor into models with the injected mapper. The WithPortions variants then attach a portion
 * list from FoodPortionRepository, with a gram / ml entry always placed first. Lookups that start
 * from a FoodInstance try the local id first and fall back to the remote id. When that fallback
 * succeeds, the instance's stored local id is rewritten through FoodInstanceDataMapper.
 */
package velrato.android.common.domain.db.fooddefinition

import android.database.Cursor
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.foodinstance.FoodInstanceDataMapper
import velrato.android.common.domain.db.foodportion.FoodPortionRepository
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import velrato.android.common.domain.model.foodinstance.FoodInstance
import velrato.android.common.domain.model.foodportion.FoodPortion
import velrato.android.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import javax.inject.Inject

class FoodDefinitionRepository @Inject constructor() {

    /**
     * These lateinit fields must be filled by injection before any method runs; reading one
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mapper: FoodDefinitionMapper

    @Inject
    lateinit var foodPortionRepository: FoodPortionRepository

    @Inject
    lateinit var foodInstanceDataMapper: FoodInstanceDataMapper

    suspend fun findByLocalIdAsync(definitionLocalId: Long): FoodDefinition? = withContext(Dispatchers.IO) {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from("food_definition")
        queryBuilder.where("_id")
        queryBuilder.value(definitionLocalId)
        // Keeps the cursor to at most one row; selectOne would still take only the first row if
        // more came back.
        queryBuilder.limit(1)

        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        selectOne(cursor)
    }

    suspend fun findByRemoteIdAsync(definitionRemoteId: String): FoodDefinition? = withContext(Dispatchers.IO) {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from("food_definition")
        // Matches the remote id column "id", not the local "_id" used by findByLocalIdAsync.
        queryBuilder.where("id")
        queryBuilder.value(definitionRemoteId)
        queryBuilder.limit(1)

        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        selectOne(cursor)
    }

    // Meals owned by the user that are not deleted and not reported
    suspend fun findMyMealsAsync(userIdOwner: Int): List<FoodDefinition> = withContext(Dispatchers.IO) {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from("food_definition")
        queryBuilder.where("user_id_owner")
        queryBuilder.value(userIdOwner)
        queryBuilder.and("type")
        queryBuilder.value(1)
        queryBuilder.and("deleted")
        queryBuilder.value(0)
        // isNull matches only NULL, so a row whose reported column holds 0 is also left out.
        queryBuilder.and("reported")
        queryBuilder.isNull()

        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        mapper.fromCursorToList(cursor)
    }

    suspend fun findByUrlIdWithPortions(urlId: String): FoodDefinition? = withContext(Dispatchers.IO) {
        val queryBuilder = SqlQueryBuilder()
        queryBuilder.from("food_definition")
        queryBuilder.where("url_id")
        queryBuilder.value(urlId)
        queryBuilder.limit(1)

        val query = queryBuilder.build()
        val cursor = SelectDatabaseOperation(query).execute()
        val definition = selectOne(cursor) ?: return@withContext null

        // Portions are looked up by the local id of the row that was found, not by the url id; a
        // null localId throws here.
        definition.portions = findPortionsByLocalIdAsync(definition.localId!!)

        definition
    }

    suspend fun findByRemoteIdWithPortions(definitionRemoteId: String): FoodDefinition? =
        withContext(Dispatchers.IO) {
            val definition = findByRemoteIdAsync(definitionRemoteId) ?: return@withContext null

            definition.portions = findPortionsByLocalIdAsync(definition.localId!!)

            definition
        }

    suspend fun findByLocalIdWithPortions(definitionLocalId: Long): FoodDefinition = withContext(Dispatchers.IO) {
        // Unlike the nullable variant, this throws NullPointerException when no row has this local
        // id.
        findByLocalIdWithPortionsAsync(definitionLocalId)!!
    }

    // Loads the definition and its portions in parallel
    suspend fun findByLocalIdWithPortionsAsync(definitionLocalId: Long): FoodDefinition? =
        withContext(Dispatchers.IO) {
            var definition: FoodDefinition? = null
            var portions: List<FoodPortion> = ArrayList()

            listOf(
                async { definition = findByLocalIdAsync(definitionLocalId) },
                async { portions = findPortionsByLocalIdAsync(definitionLocalId) }
            ).awaitAll()

            definition?.also { it.portions = portions }
        }

    suspend fun findByInstanceWithPortions(instance: FoodInstance): FoodDefinition? = withContext(Dispatchers.IO) {
        val definitionLocalId = instance.definitionLocalId

        // Example: a local id of 5 with no matching row goes to applyCorrectionAndRetry. A local
        // id of 0 with remote id "abc" uses the remote lookup. A local id of 0 with a blank remote
        // id yields null.
        val definition = if (definitionLocalId > 0) {
            findByLocalIdWithPortionsAsync(definitionLocalId) ?: applyCorrectionAndRetry(instance)
        } else if (!instance.definitionRemoteId.isNullOrBlank()) {
            findByRemoteIdWithPortions(instance.definitionRemoteId!!)
        } else {
            null
        }

        // When applyCorrectionAndRetry already returned null it has logged once, so this path
        // writes the warning a second time.
        if (definition == null) {
            logNullDefinition(instance)
        }

        definition
    }

    // Looks the definition up by its remote id when the local id of the instance is stale
    private suspend fun applyCorrectionAndRetry(instance: FoodInstance): FoodDefinition? {
        // takeUnless turns a blank remote id into null, so blank and null are handled alike.
        val definitionRemoteId = instance.definitionRemoteId.takeUnless { it.isNullOrBlank() }
        if (definitionRemoteId == null) {
            logNullDefinition(instance)
            return null
        }

        val definition = findByRemoteIdWithPortions(definitionRemoteId)
        if (definition != null) {
            Logger.i(
                "Food Definition - name: ${definition.name} | " +
                    "local id : ${definition.localId} | " +
                    "remote id : ${definition.remoteId} | " +
                    "type : ${definition.type} | " +
                    "club id : ${definition.clubId} | " +
                    "user id owner : ${definition.userIdOwner}"
            )
            // The exception is only created and handed to Logger.send to record that a correction
            // happened; it is never thrown.
            Logger.send(Exception("Log - apply food instance local definition id correction"))

            // Stores the found definition's local id on the instance, so the next lookup succeeds
            // in the local-id branch.
            foodInstanceDataMapper.updateDefinitionLocalId(instance, definition)
            return definition
        }

        logNullDefinition(instance)
        return null
    }

    // A gram / ml portion is always offered in front of the stored portions
    private suspend fun findPortionsByLocalIdAsync(definitionLocalId: Long): List<FoodPortion> {
        val portions = foodPortionRepository.findByLocalIdAsync(definitionLocalId)
        // The gram portion is built anew on each call and is not read from the portion table.
        val gramPortion = FoodPortion(FoodPortion.GRAM_PORTION_ID, "gram / ml", 1, 50.0, "gram / ml", false, false)
        // Example: three stored portions give a list of four, with gram / ml at index 0, returned
        // as a new mutable list.
        return (listOf(gramPortion) + portions).toMutableList()
    }

    private fun selectOne(cursor: Cursor): FoodDefinition? {
        // An empty mapped list gives null; a null list from the mapper throws instead.
        val firstDefinition = { definitions: List<FoodDefinition>? -> definitions!!.firstOrNull() }
        return firstDefinition(mapper.fromCursorToList(cursor))
    }

    /**
     * Logs the instance day as epoch millis next to both definition ids, so a stale local id can
     * be compared with its remote id.
     */
    private fun logNullDefinition(foodInstance: FoodInstance) {
        Logger.w(
            "Food Definition null - food instance: instance remote id ${foodInstance.remoteId} | " +
                "instance day ${foodInstance.date.getMillis()} | " +
                "definition local id ${foodInstance.definitionLocalId} | " +
                "definition remote id ${foodInstance.definitionRemoteId}"
        )
    }
}
