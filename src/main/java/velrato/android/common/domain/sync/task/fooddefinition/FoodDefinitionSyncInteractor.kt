package velrato.android.common.domain.sync.task.fooddefinition

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.domain.db.fooddefinition.FoodDefinitionDataMapper
import velrato.android.common.domain.model.fooddefinition.FoodDefinition
import velrato.android.common.domain.model.fooddefinition.FoodDefinitionMapper
import velrato.android.common.domain.sync.movetolibrary.SyncableObjectInteractor
import java.util.Locale
import javax.inject.Inject

/**
 * The food definitions that the sync sends (the user's own new, changed and deleted ones), and
 * what it needs to know before it fetches: whether the base foods came, and whether the stored
 * ones are in another language than the device's.
 */
class FoodDefinitionSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodDefinition>() {

    @Inject
    lateinit var mapper: FoodDefinitionMapper

    /** Set by the first sync once the base foods are stored. */
    fun areBaseFoodsSynced(): Boolean = VelratoAppBase.prefs.getBoolean("base_foods_synced", false)

    /** True when the stored definitions' language is not the device's language (any more). */
    fun shouldRefreshFoodDefinitions(): Boolean =
        VelratoAppBase.prefs.getString(FoodDefinitionDataMapper.CONTENT_LANGUAGE_KEY) != Locale.getDefault().language

    /** Deleted definitions that the server knows. */
    override suspend fun findDeleted(): List<FoodDefinition> = select("deleted = 1 AND id IS NOT NULL")

    /** New or changed definitions not deleted; a put creates or updates them alike. */
    override suspend fun findUnsynced(): List<FoodDefinition> = select("dirty = 1 AND deleted = 0")

    override fun updateSyncTimestamp(objectId: Long, timestamp: Long?) {
        VelratoAppBase.syncPrefs.setSyncTimestamp(objectId, "food_definition")
    }

    private fun select(where: String): List<FoodDefinition> {
        val query = SqlQueryBuilder().apply { rawQuery("SELECT * FROM food_definition WHERE $where") }.build()
        return mapper.fromCursorToList(SelectDatabaseOperation(query).execute())
    }
}
