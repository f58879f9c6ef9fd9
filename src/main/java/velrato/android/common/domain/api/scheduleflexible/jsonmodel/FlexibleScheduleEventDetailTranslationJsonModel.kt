package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/**
 * The name and description of an activity in one language.
 */
@JsonClass(generateAdapter = true)
class FlexibleScheduleEventDetailTranslationJsonModel(
    var description: String? = null,
    var name: String?
)
