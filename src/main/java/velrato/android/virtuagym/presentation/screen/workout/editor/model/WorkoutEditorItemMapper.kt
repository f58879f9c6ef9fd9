/*
 * Turns one cursor row into an editor item and expects the row to hold both activity and activity
 * definition columns. ActivityMapper builds the Activity from the same cursor. The ids, the day
 * and the link flag come from activity columns; the thumbnail, the name and the type come from
 * definition columns.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/**
 * Maps a row of the editor's query (an activity with its definition's name, thumbnail and type)
 * to a [WorkoutEditorActivityItem]; a timed activity shows its duration.
 */
class WorkoutEditorItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<WorkoutEditorActivityListItem> {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): WorkoutEditorActivityListItem {
        val activity = activityMapper.fromCursor(cursor)
        // The description is set only for a positive duration. A duration of 0 seconds gives a
        // null description, and 90 seconds gives the formatter's text for 90 seconds.
        val duration = activity.duration.takeIf { it.toSeconds() > 0 }?.let { durationFormatter.format(it) }
        // localId reads the activity id column and remoteId reads the actinst id column. The
        // editor's linking and detail navigation depend on these two ids.
        return WorkoutEditorActivityItem(
            localId = CursorHelper.getLong(cursor, ActivityTable.idColumn),
            remoteId = CursorHelper.getLong(cursor, ActivityTable.actinstIdColumn),
            dayId = CursorHelper.getInt(cursor, ActivityTable.dayIdColumn),
            thumbnail = CursorHelper.getString(cursor, ActivityDefinitionTable.thumbnailColumn),
            name = CursorHelper.getString(cursor, ActivityDefinitionTable.nameColumn),
            description = duration,
            definitionType = CursorHelper.getInt(cursor, ActivityDefinitionTable.typeColumn),
            activity = activity,
            linkedToNext = CursorHelper.getBoolean(cursor, ActivityTable.linkedToNextInOrderColumn)
        )
    }
}
