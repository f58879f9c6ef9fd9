package velrato.android.virtuagym.domain.model.schedule

/**
 * Booking state of a schedule event for the logged-in member, as worked out by
 * [ScheduleEvent.getBookingState].
 */
enum class ScheduleEventState {
    BOOKABLE,
    BOOKED,
    COMPLETED,
    COMPLETED_WITH_HEART_RATE,
    FULL,
    FULL_NO_WAITING_LIST,
    IN_PROGRESS,
    NOT_BOOKABLE,
    NOT_BOOKABLE_IN_TIME_FRAME,
    NOT_CANCELABLE,
    NOT_ENOUGH_CREDITS,
    ON_WAITING_LIST_BOOKABLE,
    ON_WAITING_LIST_FULL,
    ON_WAITING_LIST_NOT_ENOUGH_CREDITS,
    TOO_EARLY_TO_BOOK,
    TOO_LATE_TO_BOOK,
    TOO_LATE_TO_CANCEL,
    WAITING_LIST_FULL
}
