/*
 * Lists the habit categories a filter can pick, each tied to the string resource that names it.
 */
package velrato.android.features.habits.domain.model.habit

import androidx.annotation.StringRes

enum class HabitFilterType(@StringRes val nameResId: Int) {
    EXERCISE(R.string.habit_category_exercise),
    NUTRITION(R.string.int_habit_category_nutrition),
    RELAXATION(R.string.habit_category_relaxation),
    PRODUCTIVITY(R.string.int_habit_category_productivity),
    OTHER(R.string.habit_category_other)
}
