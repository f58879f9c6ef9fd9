package velrato.android.common.domain.api.scheduleflexible.jsonmodel

/**
 * The activity (class type) of a flexible schedule event, with its booking rules.
 */
class FlexibleScheduleEventActivityJsonModel(
    var activity_id: Long,
    var capacity: Int,
    var waiting_list_capacity: Int = 0,
    /** 0 is published. */
    var visibility: Int = 0,
    var description: String? = null,
    var trans: FlexibleScheduleEventDetailTranslationJsonModel? = null,
    var category: FlexibleScheduleEventCategoryJsonModel,
    var costs: List<FlexibleScheduleEventDetailCostJsonModel>? = null,
    var settings: Settings,
) {
    /**
     * Booking rules, each a time range in milliseconds.
     */
    class Settings(
        var bookable_till_range: Long = 0,
        var booking_closes_range: Long = 0,
        var free_cancellation_range: Long = 0,
        var min_time_between_bookings_range: Long = 0,
    )
}
