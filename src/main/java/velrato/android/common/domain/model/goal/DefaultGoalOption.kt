package velrato.android.common.domain.model.goal

import android.content.res.Resources
import androidx.annotation.StringRes
import velrato.android.common.R

/** The goals every user can pick when the club has none of its own; the id is the platform's goal id. */
enum class DefaultGoalOption(val id: Long, val key: String, @StringRes val nameResId: Int) {
    LOSE_WEIGHT(1, "lose_weight", R.string.goal_lose_weight),
    BUILD_MUSCLE(2, "build_muscle", R.string.goal_build_muscle),
    GET_FIT(3, "get_fit", R.string.goal_get_fit),
    WELL_BEING(4, "well_being", R.string.goal_well_being),
    PERFORMANCE(5, "performance", R.string.goal_performance),
    REHAB(6, "rehab", R.string.goal_rehab);

    fun toGoal(resources: Resources): Goal = Goal(id, key, resources.getString(nameResId), isDefault = true)

    companion object {
        /** The default goal with this id, or null when there is none. */
        @JvmStatic
        fun getGoalById(id: Long, resources: Resources): Goal? = entries.firstOrNull { it.id == id }?.toGoal(resources)
    }
}
