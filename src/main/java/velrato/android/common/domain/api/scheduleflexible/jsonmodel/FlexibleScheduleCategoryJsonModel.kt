package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * A category that the flexible schedule can be filtered on.
 */
class FlexibleScheduleCategoryJsonModel(
    var category_guid: String,
    var name: String,
)
