package velrato.android.common.domain.db.fooddefinition

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseTransaction
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import java.util.Locale
import javax.inject.Inject

/**
 * Writes food definitions to the food_definition table. A definition that the server sends again
 * replaces its row under the same local id, so the food instances that point at it stay linked.
 */
class FoodDefinitionDataMapper @Inject constructor() : DataMapper() {

    @Inject
    lateinit var mapper: FoodDefinitionMapper

    /** Inserts the definitions, or replaces the rows of those whose remote id is stored already. */
    fun save(definitions: Array<FoodDefinition>): Int = transaction {
        val localIdQuery = database.compileStatement("SELECT _id FROM food_definition WHERE id = ? LIMIT 1")
        definitions.count { definition ->
            if (definition.localId == null && definition.remoteId != null) {
                localIdQuery.clearBindings()
                localIdQuery.bindString(1, definition.remoteId)
                definition.localId = runCatching { localIdQuery.simpleQueryForLong() }.getOrNull()
            }
            val rowId = database.insertWithOnConflict("food_definition", null, mapper.toContentValues(definition), SQLiteDatabase.CONFLICT_REPLACE)
            if (rowId > 0) definition.localId = rowId
            rowId > 0
        }
    }

    /** Saves the definitions as [save] does, and keeps the content language they are in. */
    fun saveForNewContentLanguage(definitions: Array<FoodDefinition>): Int {
        val saved = save(definitions)
        VelratoAppBase.prefs.putString(CONTENT_LANGUAGE_KEY, Locale.getDefault().language)
        return saved
    }

    fun update(definition: FoodDefinition): Int = updateRow(definition, mapper.toContentValues(definition))

    fun updateNameOrDescriptionOfFoodDefinition(definition: FoodDefinition): Int =
        updateRow(definition, ContentValues().apply {
            put("name", definition.name)
            put("description", definition.description)
        })

    /** Stores the remote id, url id and image that the server gave the definition; its row is clean then. */
    fun updateRemoteIdFromOldId(definition: FoodDefinition, remoteId: String, urlId: String?, image: String?): Int {
        definition.remoteId = remoteId
        definition.urlId = urlId
        definition.image = image
        definition.dirty = false
        return updateRow(definition, ContentValues().apply {
            put("id", remoteId)
            put("url_id", urlId)
            put("image", image)
            put("dirty", 0)
        })
    }

    fun delete(definition: FoodDefinition): Int = transaction {
        database.delete("food_definition", whereClause("_id", definition.localId), whereArgs(definition.localId))
    }

    private fun updateRow(definition: FoodDefinition, values: ContentValues): Int = transaction {
        database.update("food_definition", values, whereClause("_id", definition.localId), whereArgs(definition.localId))
    }

    private fun transaction(block: AsyncDatabaseTransaction.() -> Int): Int =
        object : AsyncDatabaseTransaction() {
            override fun execute(): Int = block()
        }.execute()

    companion object {
        /** The language of the stored definitions' names (the device's language when they came). */
        const val CONTENT_LANGUAGE_KEY = "food_definition.content_language"
    }
}
