/*
 * Turns one row of the activity and definition join into a HabitActivity: the activity's own
 * columns go through ActivityMapper, and the type comes from the column aliased as
 * DEFINITION_TYPE, which the query has to select.
 */
package velrato.android.features.habits.domain.model.habitactivity

import android.database.Cursor
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import javax.inject.Inject

/** Reads an activity row joined with its definition's type (0 cardio, 1 strength). */
class HabitActivityMapper @Inject constructor() : Mapper.CursorMapper<HabitActivity> {

    @Inject
    lateinit var activityMapper: ActivityMapper

    override fun fromCursor(cursor: Cursor): HabitActivity {
        val typeId = CursorHelper.getInt(cursor, DEFINITION_TYPE)
        // Any type id other than strength's, including an unknown one, maps to CARDIO.
        return HabitActivity(
            activity = activityMapper.fromCursor(cursor),
            type = if (typeId == Type.STRENGTH.id) Type.STRENGTH else Type.CARDIO
        )
    }

    companion object {
        /** The alias the definition's type column is selected under. */
        const val DEFINITION_TYPE = "definition_type"
        /**
         * HabitActivityRepository puts this in its SELECT, so the alias the mapper reads is
         * defined in one place.
         */
        const val DEFINITION_TYPE_SELECTION = "${ActivityDefinitionTable.tableName}.${ActivityDefinitionTable.typeColumn} AS $DEFINITION_TYPE"
    }
}
