package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.unit.Timestamp

/**
 * One row of [DiaryActivityItemRepository.getDiaryDayInfoList]: the activities of one day that
 * share a plan instance and a training session, with their counts, names and thumbnails, the
 * session's heart rate and GPS data, and the plan's name, image and day.
 */
data class DiaryDayInfo(
    val day: String?,
    val timestamp: Timestamp,
    val duration: Long,
    val diaryInfo: String?,
    val heartRate: String?,
    val timestampCompleted: Long,
    val gpsStartPoint: String?,
    val gpsRelativePath: String?,
    val pauses: String?,
    val amountOfSingleActivities: Int,
    val amountOfDoneActivities: Int,
    val amountOfExternalActivities: Int,
    val singleActivityThumbs: List<String>,
    val activityName: String?,
    val externalActivityThumbs: List<String>,
    val externalActivityName: String?,
    val externalActivityOrigins: List<String>,
    val vodVideoWorkoutInstanceIds: List<Long>,
    val clubVideoWorkoutInstanceIds: List<Long>,
    val amountOfDoneVideoWorkouts: Int,
    val amountOfCardioActivities: Int,
    val amountOfActivitiesInPlan: Int,
    val totalSteps: Int,
    val localPlanInstanceId: Long?,
    val remotePlanInstanceId: Long?,
    val planName: String?,
    val planThumb: String?,
    val dayNames: String?,
    val planDescription: String?,
    val dayId: Int,
    val trainingSessionGuid: String?
) {
    val isPlan: Boolean get() = (localPlanInstanceId ?: 0L) > 0L

    val hasTrainingSession: Boolean get() = !trainingSessionGuid.isNullOrEmpty()
}
