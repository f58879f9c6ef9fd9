package velrato.android.features.habits.domain.db.habitstreak.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.features.habits.R

/** The unit a water habit is counted in; the goal is kept in glasses of 250 ml. */
enum class HabitWaterUnit(val technicalValue: String, @StringRes val labelResId: Int, val unitSizeMl: Int) {
    GLASS("glass", R.string.habit_water_unit_glasses, 250),
    MILLILITRES("ml", R.string.millilitres_short_unit_label, 1),
    LITRES("l", R.string.litres_short_unit_label, 1000);

    @get:StringRes
    val nameResId: Int get() = labelResId

    @get:DrawableRes
    val iconResId: Int get() = R.drawable.ic_habit

    companion object {
        fun fromTechnicalValue(value: String?): HabitWaterUnit = entries.firstOrNull { it.technicalValue == value } ?: GLASS
    }
}
