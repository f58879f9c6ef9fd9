/*
 * Lists the leaderboard periods, each with a stored technical name and a display string resource.
 * periodValue turns the option into a period key such as week_N_Y or month_N_Y, built from the
 * current time.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard.model

import androidx.annotation.StringRes
import velrato.android.common.data.unit.Timestamp
import java.util.Calendar
import java.util.Locale

enum class LeaderboardPeriodOption (
    val technicalName: String,
    @StringRes val nameResId: Int
) {
    THIS_WEEK("this_week", R.string.this_week),
    THIS_MONTH("this_month", R.string.this_month),
    PREVIOUS_MONTH("previous_month", R.string.previous_month),
    PREVIOUS_WEEK("previous_week", R.string.previous_week);

    /**
     * The key is recomputed from Timestamp.now() on every read, so it changes as time passes.
     */
    val periodValue: String get() {
        val timestamp = Timestamp.now()

        return when (this) {
            // Week number and its week-based year come from the same calendar, so around New Year
            // a week is paired with the year it belongs to.
            THIS_WEEK -> "week_${getWeekOfYear(timestamp)}_${getWeekYear(timestamp)}"
            // One is added to Timestamp.getMonth before formatting, so a month value of 0 prints
            // as month_1.
            THIS_MONTH -> "month_${Timestamp.getMonth(timestamp) + 1}_${Timestamp.getYear(timestamp)}"
            PREVIOUS_WEEK -> "week_${getWeekOfYear(timestamp.previousWeek())}_${getWeekYear(timestamp.previousWeek())}"
            // The month and the year are both read from the same timestamp shifted back one month,
            // so the two values belong together.
            PREVIOUS_MONTH -> "month_${Timestamp.getMonth(timestamp.addMonths(-1)) + 1}_${Timestamp.getYear(timestamp.addMonths(-1)) }"
        }
    }

    companion object
}

private fun getWeekOfYear(timestamp: Timestamp): Int {
    // The British locale gives weeks that start on Monday, and the first week of the year must
    // have at least four days.
    val calendar = Calendar.getInstance(Locale("en", "GB"))
    calendar.timeInMillis = timestamp.getMillis()

    return calendar.get(Calendar.WEEK_OF_YEAR)
}

private fun getWeekYear(timestamp: Timestamp): Int {
    val calendar = Calendar.getInstance(Locale("en", "GB"))
    calendar.timeInMillis = timestamp.getMillis()

    // This week-year can differ from the calendar year, so a late-December day may fall in week 1
    // of the next week-year.
    return calendar.weekYear
}
