package velrato.android.features.vod.presentation.screen.overview.model

import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

/**
 * The search text and the filter choices of the video workout lists; with none of them set
 * ([isEmpty]) the overview shows its collections instead of one filtered list.
 */
class VideoWorkoutFilter(var searchQuery: String? = null) {

    var categories: List<BottomSheetFilterOptionItem> = emptyList()

    var intensities: List<BottomSheetFilterOptionItem> = emptyList()

    var duration: BottomSheetDurationFilterOptionItem? = null

    /** The keys of the chosen equipment. */
    var equipmentIds: ArrayList<String> = ArrayList()

    /** The categories under the name that the overview's "show all" sets them by. */
    var selectedCategories: List<BottomSheetFilterOptionItem>
        get() = categories
        set(value) {
            categories = value
        }

    fun isEmpty(): Boolean = searchQuery.isNullOrBlank() && categories.isEmpty() && intensities.isEmpty() && duration == null && equipmentIds.isEmpty()
}
