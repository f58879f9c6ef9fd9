package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.Type
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A logged or planned activity with what the activity habits read from it: its definition's type,
 * its distance and whether it was done. dateKey is its plan day as yyyy-MM-dd.
 */
class HabitActivity(
    val activity: Activity,
    val type: Type,
) {
    val distance: Float get() = activity.distance.value
    val isCompleted: Boolean get() = activity.isDone
    val dateKey: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(Date((activity.exportedTimestamp ?: activity.timestamp).getMillis()))
}
