/*
 * Builds a WorkoutDetailActivityItem from the current row of a cursor that joins activities with
 * their definitions. It maps the Activity first and resolves the definition type. It then reads
 * the definition's MET value and estimates calories from the user's weight and the activity's
 * calculated duration. The remaining fields come from the ActivityItemMapper helpers. Both
 * injected fields must be set before fromCursor runs. The cursor must sit on a row that holds
 * every column the repository selects.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activity.ActivityMapper
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityinfo.ActivityCalorieCalculator
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.InvalidCursorException
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.WeightConverter
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityItemMapper
import javax.inject.Inject

class WorkoutDetailActivityItemMapper @Inject constructor() : ActivityItemMapper(), Mapper.CursorMapper<WorkoutDetailActivityItem> {

    @Inject
    lateinit var activityMapper: ActivityMapper

    @Inject
    lateinit var activityCalorieCalculator: ActivityCalorieCalculator

    override fun fromCursor(cursor: Cursor): WorkoutDetailActivityItem {

        // This mapping runs outside the try block, so only the type lookup's failure below is
        // turned into InvalidCursorException.
        val activity = activityMapper.fromCursor(cursor)

        try {
            // An unknown type id throws UnknownActivityDefinitionType, which the catch block wraps
            // as InvalidCursorException.
            val type = Type.fromId(getDefinitionType(cursor))

            val activityDefinitionMet = CursorHelper.getFloat(cursor, ActivityDefinitionTable.metColumn)

            val weight = WeightConverter.toWeight(activityCalorieCalculator.getUserDetails().getUserWeight())
            val duration: Duration =
                activityCalorieCalculator.durationCalculator.calculateDuration(activity, type, false)

            // The weight, the MET and the duration are unwrapped to plain numbers before the
            // calculation, so all three must already be in the units the calculator expects.
            val calories =
                activityCalorieCalculator.calculateCalories(weight.getValue(),
                    activityDefinitionMet,
                    duration.getValue()
                )

            // The order of the arguments must match the item's constructor: the definition name
            // goes in as the accessory and the active flag as selectable.
            return WorkoutDetailActivityItem(
                getActivityId(cursor),
                getDefinitionId(cursor),
                getDisplayName(cursor),
                getDefinitionTitle(cursor),
                formatSummary(cursor),
                getDefinitionName(cursor),
                isDefinitionActive(cursor),
                CursorHelper.getInt(cursor, ActivityTable.dayIdColumn),
                CursorHelper.getStringList(cursor, ActivityDefinitionTable.primaryMuscleGroupsColumn),
                CursorHelper.getStringList(cursor, ActivityDefinitionTable.secondaryMuscleGroupsColumn),
                type,
                calories,
                activity

            )
        } catch (e: Type.UnknownActivityDefinitionType) {
            throw InvalidCursorException(e)
        }
    }
}
