/*
 * Turns one row of the diary query into a DiaryDayInfo. Comma-separated columns become trimmed
 * lists without empty entries, and id lists keep only numeric values. Thumbnails are taken from
 * the column matching the user's gender, falling back to the other gender's column when that one
 * is empty.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor
import javax.inject.Inject

/**
 * Maps the rows of [DiaryActivityItemRepository]'s diary query to [DiaryDayInfo]; the thumbnails
 * follow the member's gender, as the query gives both.
 */
class DiaryDayInfoMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<DiaryDayInfo> {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Read on every fromCursor call for the gender, so it must be injected before mapping.
     */
    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var trainingSessionGpsPathInteractor: TrainingSessionGpsPathInteractor

    /** A millisecond column as a [Timestamp]; a missing or empty value gives the epoch. */
    fun readTimestamp(cursor: Cursor, column: String): Timestamp = Timestamp.fromMillis(CursorHelper.getLong(cursor, column))

    /**
     * Reads only the row the cursor is on and does not move the cursor.
     */
    override fun fromCursor(cursor: Cursor): DiaryDayInfo {
        val female = userDetails.getGender() == Gender.FEMALE
        // A null column gives an empty list. For example, " a, ,b " becomes ["a", "b"].
        fun list(column: String) = CursorHelper.getString(cursor, column)
            ?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        // For a female user with an empty female column and "x.png" in the male column, this gives
        // ["x.png"].
        fun thumbs(prefix: String) = list(if (female) "${prefix}_female_thumbs" else "${prefix}_male_thumbs")
            .ifEmpty { list(if (female) "${prefix}_male_thumbs" else "${prefix}_female_thumbs") }
        // Entries that are not numbers are dropped. For example, "12,abc,7" gives [12, 7].
        fun ids(column: String) = list(column).mapNotNull { it.toLongOrNull() }

        // The plan instance ids are read with getLongOrNull, so a row without a plan keeps null
        // and isPlan is false.
        return DiaryDayInfo(
            day = CursorHelper.getString(cursor, "day"),
            timestamp = readTimestamp(cursor, "timestamp"),
            duration = CursorHelper.getLong(cursor, "duration"),
            diaryInfo = CursorHelper.getString(cursor, "diary_info"),
            heartRate = CursorHelper.getString(cursor, "heart_rate"),
            timestampCompleted = CursorHelper.getLong(cursor, "timestamp_completed"),
            gpsStartPoint = CursorHelper.getString(cursor, "gps_start_point"),
            gpsRelativePath = CursorHelper.getString(cursor, "gps_relative_path"),
            pauses = CursorHelper.getString(cursor, "pauses"),
            amountOfSingleActivities = CursorHelper.getInt(cursor, "amount_of_single_activities"),
            amountOfDoneActivities = CursorHelper.getInt(cursor, "amount_of_done_activities"),
            amountOfExternalActivities = CursorHelper.getInt(cursor, "amount_of_external_activities"),
            singleActivityThumbs = thumbs("single_activities"),
            activityName = CursorHelper.getString(cursor, "activity_name"),
            externalActivityThumbs = thumbs("external_activities"),
            externalActivityName = CursorHelper.getString(cursor, "external_activity_name"),
            externalActivityOrigins = list("external_activity_origins"),
            vodVideoWorkoutInstanceIds = ids("vod_video_workout_instance_ids"),
            clubVideoWorkoutInstanceIds = ids("club_video_workout_instance_ids"),
            amountOfDoneVideoWorkouts = CursorHelper.getInt(cursor, "amount_of_done_video_workouts"),
            amountOfCardioActivities = CursorHelper.getInt(cursor, "amount_of_cardio_activities"),
            amountOfActivitiesInPlan = CursorHelper.getInt(cursor, "amount_of_activities_in_plan"),
            totalSteps = CursorHelper.getInt(cursor, "total_steps_for_section"),
            localPlanInstanceId = CursorHelper.getLongOrNull(cursor, "local_plan_instance_id"),
            remotePlanInstanceId = CursorHelper.getLongOrNull(cursor, "remote_plan_instance_id"),
            planName = CursorHelper.getString(cursor, "plan_name"),
            planThumb = CursorHelper.getString(cursor, "plan_thumb"),
            dayNames = CursorHelper.getString(cursor, "day_names"),
            planDescription = CursorHelper.getString(cursor, "plan_description"),
            dayId = CursorHelper.getInt(cursor, "day_id"),
            trainingSessionGuid = CursorHelper.getString(cursor, "training_session_guid")
        )
    }
}
