package velrato.android.common.domain.api.schedule.jsonmodel

/**
 * What a club's class schedule can be filtered on: its schedules (event types), activities,
 * instructors and locations.
 */
class ScheduleFilterJsonModel {
    var schedules: List<Schedule> = emptyList()
    var activities: List<Activity> = emptyList()
    var instructors: List<ScheduleEventInstructorJsonModel> = emptyList()
    var locations: List<Location> = emptyList()

    class Schedule {
        var schedule_id: Int = 0
        var name: String = ""
        var deleted: Int = 0
    }

    class Activity {
        var activity_id: Long = 0
    }

    class Location {
        var id: Int = 0
        var name: String = ""
    }
}
