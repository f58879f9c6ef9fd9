/*
 * Turns the video workout activity ids of one diary row into list items by reading the activity
 * table joined with the activity definitions. Both public overloads end in the one taking a
 * DiaryDayInfo, which runs on the IO dispatcher and calls readItems once per content type, then
 * joins the two lists. No ORDER BY is set, so the order within one type is the order the database
 * returns.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutContentType
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The video workouts of a diary row, read from their activities: first those of the on-demand
 * library, then the club's. The row's training session tells whether they carry a heart rate.
 */
class DiaryVideoWorkoutItemInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * hasMenuActions is passed unchanged to every item built here. Its default is true, so callers
     * that leave it out get menu actions.
     */
    suspend fun getDiaryVideoWorkoutItems(info: DiaryDayInfo, hasMenuActions: Boolean = true): List<DiaryVideoWorkoutItem> =
        withContext(Dispatchers.IO) {
            // This flag comes from the row, not from each activity, so every video item of the row
            // gets the same value. A null or empty heart rate gives false.
            val hasHeartRate = !info.heartRate.isNullOrEmpty()
            readItems(info.vodVideoWorkoutInstanceIds, VideoWorkoutContentType.VOD_VIDEO, hasHeartRate, hasMenuActions) +
                readItems(info.clubVideoWorkoutInstanceIds, VideoWorkoutContentType.CLUB_VIDEO, hasHeartRate, hasMenuActions)
        }

    /**
     * Unwraps the group's row and forwards it. This overload has no default, so callers must
     * choose hasMenuActions.
     */
    suspend fun getDiaryVideoWorkoutItems(group: DiaryDayActivityGroup, hasMenuActions: Boolean): List<DiaryVideoWorkoutItem> =
        getDiaryVideoWorkoutItems(group.info, hasMenuActions)

    private fun readItems(localIds: List<Long>, type: VideoWorkoutContentType, hasHeartRate: Boolean, hasMenuActions: Boolean): List<DiaryVideoWorkoutItem> {
        // With no ids, it returns before any query is built, so no database read happens.
        if (localIds.isEmpty()) return emptyList()
        val activity = ActivityTable.tableName
        val definition = ActivityDefinitionTable.tableName
        // Each column gets an alias because the cursor reads below look it up by that short name.
        // The left join keeps an activity whose definition row is missing. Its name then becomes
        // an empty string and its thumbnail stays null.
        val query = SqlQueryBuilder()
            .select(
                "$activity.${ActivityTable.idColumn} AS local_id",
                "$activity.${ActivityTable.activityDefinitionIdColumn} AS definition_id",
                "$activity.timestamp AS timestamp",
                "$activity.${ActivityTable.doneColumn} AS done",
                "$activity.${ActivityTable.kcalColumn} AS kcal",
                "$activity.${ActivityTable.durationColumn} AS duration",
                "$definition.${ActivityDefinitionTable.nameColumn} AS name",
                "$definition.${ActivityDefinitionTable.thumbnailColumn} AS thumbnail"
            )
            .from(activity)
            .join(
                " left join $definition on $activity.${ActivityTable.activityDefinitionIdColumn} = " +
                    "$definition.${ActivityDefinitionTable.idColumn}"
            )
            .where("$activity.${ActivityTable.idColumn}")
            .whereIn(localIds)
            .build()
        val items = ArrayList<DiaryVideoWorkoutItem>()
        // use closes the cursor even if building an item throws.
        SelectDatabaseOperation(query).execute().use { cursor ->
            while (cursor.moveToNext()) {
                // The timestamp column is read as milliseconds, while the duration is read as
                // seconds. For example, a duration of 1800 becomes 30 minutes.
                items.add(
                    DiaryVideoWorkoutItem(
                        contentType = type,
                        hasMenuActions = hasMenuActions,
                        timestamp = Timestamp.fromMillis(CursorHelper.getLong(cursor, "timestamp")),
                        thumbUrl = CursorHelper.getString(cursor, "thumbnail"),
                        name = CursorHelper.getString(cursor, "name").orEmpty(),
                        isDone = CursorHelper.getBoolean(cursor, "done"),
                        calories = CursorHelper.getInt(cursor, "kcal"),
                        duration = Duration(CursorHelper.getLong(cursor, "duration"), TimeUnit.SECONDS),
                        videoId = CursorHelper.getLong(cursor, "definition_id"),
                        videoActivityLocalId = CursorHelper.getLong(cursor, "local_id"),
                        hasHeartRateSession = hasHeartRate,
                    )
                )
            }
        }
        return items
    }
}
