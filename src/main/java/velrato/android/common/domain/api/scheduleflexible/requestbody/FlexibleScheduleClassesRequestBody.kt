package velrato.android.common.domain.api.scheduleflexible.requestbody

/**
 * Asks for the events of one type from one date to another (yyyy-MM-dd); lite leaves out the
 * details, published only the published events.
 */
data class FlexibleScheduleClassesRequestBody(
    val event_type: String,
    val date_from: String,
    val date_to: String,
    val lite: Boolean,
    val published: Boolean,
)
