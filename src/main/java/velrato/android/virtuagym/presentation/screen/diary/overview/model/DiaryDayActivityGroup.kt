package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor

/**
 * One row of the diary query ([DiaryDayInfo]) under the names that [DiaryItemMapper] and the
 * calendar widget read. Each member notes the value of the row it carries: a "habit" here is a
 * plan day (a plan instance), whose local id keys the map of the plan's days.
 */
class DiaryDayActivityGroup(val info: DiaryDayInfo, val activityGoal: Int = 0) {

    val timestamp: Timestamp get() = info.timestamp

    /** The row is a day of a plan. */
    fun isHabit(): Boolean = info.isPlan

    /** The row holds on-demand or club video workouts. */
    fun isVideoWorkout(): Boolean =
        info.vodVideoWorkoutInstanceIds.isNotEmpty() || info.clubVideoWorkoutInstanceIds.isNotEmpty()

    /** The local plan instance id. */
    val habitId: Long get() = info.localPlanInstanceId ?: 0L

    /** The remote plan instance id. */
    val habitName: Long get() = info.remotePlanInstanceId ?: 0L

    /** The plan day. */
    val milestoneIndex: Int get() = info.dayId

    /** The names of the plan's days, the first day at index 1. */
    val milestoneDescriptions: List<String>
        get() = info.dayNames?.split(',')?.map { it.trim() }?.let { listOf("") + it }.orEmpty()

    /** The plan's activities of the day. */
    val totalVolume: Int get() = info.amountOfActivitiesInPlan

    /** The done activities. */
    val totalDuration: Int get() = info.amountOfDoneActivities

    /** The activities that another application logged. */
    val totalCalories: Int get() = info.amountOfExternalActivities

    /** The plan's name, image and description. */
    val goalRegularity: String get() = info.planName.orEmpty()
    val activityType: String get() = info.planThumb.orEmpty()
    val subtitle: String get() = info.planDescription.orEmpty()

    /** The training session's guid, its completion and its heart rate. */
    val color: String? get() = info.trainingSessionGuid
    val isGrouped: Boolean get() = info.timestampCompleted > 0
    val isLocked: Boolean get() = !info.heartRate.isNullOrEmpty()

    /** The session's GPS path, its duration in seconds, and whether it has points to split. */
    val gpsPath: List<GpsPathPoint> by lazy {
        if (info.gpsStartPoint.isNullOrEmpty()) emptyList()
        else TrainingSessionGpsPathInteractor.createGpsPathPoints(info.gpsStartPoint, info.gpsRelativePath, info.pauses)
    }
    val distance: Long get() = info.duration
    val isIndoor: Boolean get() = gpsPath.size > 1

    /** The single activities (outside plans): their number, name and thumbnails. */
    val trainingSessionGuid: Int get() = info.amountOfSingleActivities
    val averagePace: String? get() = info.activityName
    val averageHeartRate: List<String> get() = info.singleActivityThumbs

    /** The activities of other applications: their origin, thumbnails and names. */
    val externalOriginTechnicalName: String? get() = info.externalActivityOrigins.firstOrNull()
    val externalActivityTypes: List<String> get() = info.externalActivityThumbs
    val externalOriginName: String? get() = info.externalActivityName

    val steps: Int get() = info.totalSteps

    /** The counts of the calendar's day indicator. */
    val plannedActivityCount: Int get() = info.amountOfActivitiesInPlan
    val doneActivityCount: Int get() = info.amountOfDoneActivities
    val loggedItemCount: Int get() = info.amountOfSingleActivities + info.amountOfExternalActivities
    val completedItemCount: Int
        get() = info.amountOfDoneVideoWorkouts + if (info.isPlan) 0 else info.amountOfDoneActivities
    val plannedWorkoutCount: Int get() = if (info.isPlan) 1 else 0
    val doneWorkoutCount: Int
        get() = if (info.isPlan && info.amountOfActivitiesInPlan > 0 &&
            info.amountOfDoneActivities >= info.amountOfActivitiesInPlan) 1 else 0

    fun hasPlannedWorkout(): Boolean = info.isPlan

    fun hasActivityGoal(): Boolean = activityGoal > 0
}
