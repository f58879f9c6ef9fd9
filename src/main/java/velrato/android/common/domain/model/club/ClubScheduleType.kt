package velrato.android.common.domain.model.club

/** How the club's class schedule works: a fixed timetable or a flexible one booked on the web. */
enum class ClubScheduleType {
    FIXED,
    FLEXIBLE
}
