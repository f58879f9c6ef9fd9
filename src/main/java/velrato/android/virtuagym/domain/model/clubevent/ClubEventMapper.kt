/*
 * Converts booked club events between three forms: the API's JSON model, ContentValues for the
 * club event table, and a Cursor row read back. All three time fields travel as epoch seconds and
 * are wrapped in Timestamp in between, so JSON, rows and ClubEvent refer to the same instants.
 */
package velrato.android.virtuagym.domain.model.clubevent

import android.content.ContentValues
import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.clubevent.jsonmodel.ClubEventJsonModel
import velrato.android.virtuagym.domain.db.clubevent.ClubEventTable
import javax.inject.Inject

/**
 * Maps booked club events to and from rows of the club event table (times in seconds).
 */
class ClubEventMapper @Inject constructor() : Mapper(), Mapper.ContentValuesMapper<ClubEvent>, Mapper.CursorMapper<ClubEvent>,
    Mapper.JsonModelMapper<ClubEventJsonModel, ClubEvent> {

    /**
     * The JSON's timestamp becomes modified, and a null activity_id stays null.
     */
    override fun fromJsonModel(model: ClubEventJsonModel) = ClubEvent(
        eventId = model.event_id,
        userId = model.user_id,
        clubId = model.club_id,
        activityDefinitionId = model.activity_id,
        start = Timestamp.fromSeconds(model.start),
        end = Timestamp.fromSeconds(model.end),
        deleted = model.deleted,
        modified = Timestamp.fromSeconds(model.timestamp)
    )

    /**
     * Keeps the order and size of the input list.
     */
    override fun fromJsonModels(models: List<ClubEventJsonModel>) = models.map { fromJsonModel(it) }


    /**
     * The keys are ClubEventTable's column constants, and a null activityDefinitionId is put as
     * NULL.
     */
    override fun toContentValues(entity: ClubEvent) = ContentValues().apply {
        put(ClubEventTable.eventId, entity.eventId)
        put(ClubEventTable.userId, entity.userId)
        put(ClubEventTable.clubId, entity.clubId)
        put(ClubEventTable.activityDefinitionId, entity.activityDefinitionId)
        // getSeconds is the counterpart of the Timestamp.fromSeconds calls in fromCursor; storing
        // another unit here would shift every time that is read back.
        put(ClubEventTable.start, entity.start.getSeconds())
        put(ClubEventTable.end, entity.end.getSeconds())
        // SQLite has no boolean type, so deleted is stored as 1 or 0 and read back with
        // getBoolean.
        put(ClubEventTable.deleted, if (entity.deleted) 1 else 0)
        put(ClubEventTable.modified, entity.modified.getSeconds())
    }

    /**
     * Mirrors toContentValues. A NULL event id becomes an empty string, and getLongOrNull keeps a
     * NULL activity id as null rather than 0.
     */
    override fun fromCursor(cursor: Cursor) = ClubEvent(
        eventId = CursorHelper.getString(cursor, ClubEventTable.eventId).orEmpty(),
        userId = CursorHelper.getInt(cursor, ClubEventTable.userId),
        clubId = CursorHelper.getLong(cursor, ClubEventTable.clubId),
        activityDefinitionId = CursorHelper.getLongOrNull(cursor, ClubEventTable.activityDefinitionId),
        start = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ClubEventTable.start)),
        end = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ClubEventTable.end)),
        deleted = CursorHelper.getBoolean(cursor, ClubEventTable.deleted),
        modified = Timestamp.fromSeconds(CursorHelper.getLong(cursor, ClubEventTable.modified))
    )
}
