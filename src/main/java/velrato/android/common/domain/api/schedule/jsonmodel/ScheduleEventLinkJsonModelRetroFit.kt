package velrato.android.common.domain.api.schedule.jsonmodel

/**
 * A link of an event (e.g. to an online class), which may stay hidden until the member books.
 */
data class ScheduleEventLinkJsonModelRetroFit(
    var title: String = "",
    var url: String = "",
    var is_visible_before_booking: Boolean = false,
)
