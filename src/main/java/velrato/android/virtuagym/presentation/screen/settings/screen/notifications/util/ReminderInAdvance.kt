/*
 * Lists the reminder lead times as seconds paired with a unit string, formats each for display,
 * and maps stored durations back to their entries.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.util

import android.content.Context
import androidx.annotation.StringRes
import velrato.android.common.R.string

enum class ReminderInAdvance(val timeInSeconds: Long, @param:StringRes val nameResId: Int) {
    FIVE_MINUTES(5 * 60L, string.workout_planner_event_reminder_minutes),
    FIFTEEN_MINUTES(15 * 60L, string.workout_planner_event_reminder_minutes),
    THIRTY_MINUTES(30 * 60L, string.workout_planner_event_reminder_minutes),
    ONE_HOUR(60 * 60L, string.workout_planner_event_reminder_hours),
    ONE_DAY(24 * 60 * 60L, string.workout_planner_event_reminder_days);

    /**
     * Divides the seconds by the unit of the entry's string, so FIFTEEN_MINUTES formats 900 / 60 =
     * 15 and ONE_DAY formats 86400 / 86400 = 1.
     */
    fun toDisplayableString(context: Context): String = when (this) {
        FIVE_MINUTES -> context.getString(nameResId, timeInSeconds / 60)
        FIFTEEN_MINUTES -> context.getString(nameResId, timeInSeconds / 60)
        THIRTY_MINUTES -> context.getString(nameResId, timeInSeconds / 60)
        ONE_HOUR -> context.getString(nameResId, timeInSeconds / (60 * 60))
        ONE_DAY -> context.getString(nameResId, timeInSeconds / (24 * 60 * 60))
    }

    /**
     * All five durations differ, so each constant gets its own key, and an unlisted duration gets
     * null.
     */
    companion object {
        // Looks up a reminder by its duration in seconds.
        @JvmField
        val map: Map<Long, ReminderInAdvance> = values().associateBy { it.timeInSeconds }
    }
}
