package velrato.android.features.vod.presentation.screen.overview.model

import com.squareup.moshi.Moshi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.features.vod.domain.api.jsonmodel.CategoryJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.DifficultyJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.IdentifiableJsonModel
import javax.inject.Inject

/**
 * The filter options of the on-demand videos, read from the options that the VOD sync stores in
 * the "video_on_demand." preferences, sorted by id.
 */
class VideoWorkoutVodFilterInteractor @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    enum class Type {
        CATEGORY,
        INTENSITY,
    }

    /** Categories or difficulty levels as sheet options; the option's id is the library's id. */
    suspend fun getOptions(type: Type): List<BottomSheetFilterOptionItem> = withContext(Dispatchers.IO) {
        when (type) {
            Type.CATEGORY -> readOptions("video_on_demand.category_options_json", CategoryJsonModel::class.java)
                .map { BottomSheetFilterOptionItem(it.id.toLong(), it.name, it.code) }
            Type.INTENSITY -> readOptions("video_on_demand.difficulty_options_json", DifficultyJsonModel::class.java)
                .map { BottomSheetFilterOptionItem(it.id.toLong(), it.name, null) }
        }
    }

    /** The equipment of the on-demand videos; the item's key is the equipment's id. */
    suspend fun retrieveEquipmentItems(): List<FilterEquipmentItem> = withContext(Dispatchers.IO) {
        readOptions("video_on_demand.equipment_options_json", EquipmentJsonModel::class.java)
            .map { FilterEquipmentItem(it.id.toString(), it.name, false) }
    }

    private fun <T : IdentifiableJsonModel> readOptions(key: String, type: Class<T>): List<T> {
        val adapter = Moshi.Builder().build().adapter(type)
        return VelratoAppBase.prefs.getStringSet(key, emptySet())
            .mapNotNull { adapter.fromJson(it) }
            .sortedBy { it.id }
    }
}
