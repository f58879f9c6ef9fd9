package velrato.android.features.vod.presentation.screen.overview.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable as T
import velrato.android.activity_core.domain.db.activitydefinition.ActivityQueryBuilder
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import javax.inject.Inject

/** The filter options of the club's video workouts, taken from the videos the club has. */
class VideoWorkoutClubFilterInteractor @Inject constructor() {

    @Inject
    lateinit var equipmentItemRepository: ActivityFilterEquipmentItemRepository

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** The categories of the club's videos; an option's id is the category's name resource. */
    suspend fun getCategoryOptions(): List<BottomSheetFilterOptionItem> = withContext(Dispatchers.IO) {
        VideoWorkoutRetrieveInteractor.clubCategories().map {
            VideoWorkoutRetrieveInteractor.clubCategoryOption(it, resourceRetriever.getString(it.nameResId))
        }
    }

    /** The difficulty levels of the club's videos, easiest first; an option's id is the level's id. */
    suspend fun getIntensityOptions(): List<BottomSheetFilterOptionItem> = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder.SqlQuery(
            "SELECT DISTINCT ${T.difficultyColumn} FROM ${T.tableName} WHERE ${T.contentTypeColumn} = 1 AND ${T.deletedColumn} = 0",
            emptyArray()
        )
        val levels = mutableSetOf<Difficulty>()
        SelectDatabaseOperation(query).execute().use { cursor ->
            while (cursor.moveToNext()) {
                levels += Difficulty.fromValue(CursorHelper.getInt(cursor, T.difficultyColumn))
            }
        }
        levels.sortedBy { it.id }.map { BottomSheetFilterOptionItem(it.id.toLong(), resourceRetriever.getString(it.titleResId), null) }
    }

    /** The equipment of the definitions that the club made, none of it chosen. */
    suspend fun getEquipmentItems(): List<FilterEquipmentItem> =
        equipmentItemRepository.findEquipmentList(
            ActivityQueryBuilder(ActivityQueryBuilder.ResultType.EQUIPMENT_LIST_ACTIVITY_DEFINITION).apply {
                excludeDeletionStatus = true
                builtIn = false
            }
        )
}
