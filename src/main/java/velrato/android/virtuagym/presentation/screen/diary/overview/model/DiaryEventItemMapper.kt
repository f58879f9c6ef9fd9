package velrato.android.virtuagym.presentation.screen.diary.overview.model

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import javax.inject.Inject

/**
 * Maps a row of [DiaryEventItemInteractor]'s event query (a joined club event with its activity
 * definition and the counts of its logged activities) to a [DiaryEventItem].
 */
class DiaryEventItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<DiaryEventItem> {

    override fun fromCursor(cursor: Cursor): DiaryEventItem {
        val end = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ClubEventTable.end))
        val activityCount = CursorHelper.getInt(cursor, COLUMN_ACTIVITY_COUNT)
        val doneCount = CursorHelper.getInt(cursor, COLUMN_DONE_COUNT)
        // An event with logged activities is done when all of them are; one without any is done
        // once it has ended.
        val isDone = if (activityCount > 0) doneCount >= activityCount else end.getMillis() <= Timestamp.now().getMillis()
        return DiaryEventItem(
            eventId = CursorHelper.getString(cursor, ClubEventTable.eventId).orEmpty(),
            clubId = CursorHelper.getLong(cursor, ClubEventTable.clubId),
            title = CursorHelper.getString(cursor, COLUMN_TITLE)?.takeIf { it.isNotEmpty() },
            image = CursorHelper.getString(cursor, COLUMN_IMAGE),
            timestamp = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ClubEventTable.start)),
            end = end,
            done = isDone,
            hasHeartRate = CursorHelper.getInt(cursor, COLUMN_DEVICE_COUNT) > 0
        )
    }

    companion object {
        const val COLUMN_TITLE = "event_title"
        const val COLUMN_IMAGE = "event_image"
        const val COLUMN_ACTIVITY_COUNT = "amount_of_activities"
        const val COLUMN_DONE_COUNT = "amount_of_done_activities"
        const val COLUMN_DEVICE_COUNT = "amount_of_device_activities"
    }
}
