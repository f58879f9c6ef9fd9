package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * The category of a flexible schedule activity.
 */
@JsonClass(generateAdapter = true)
class FlexibleScheduleEventCategoryJsonModel(
    var guid: String,
    var category_guid: String,
    var name: String,
    var type: Int
)
