/*
 * Maps a 1–10 effort rating onto five levels. Each level covers two adjacent display values and
 * carries selected and unselected emoji drawables, plus separate description strings for cardio
 * and strength activities. Lookups go through the display values, so every integer from 1 to 10
 * resolves to exactly one level.
 */
package velrato.android.activity_core.domain.model.activity

import androidx.annotation.StringRes
import velrato.android.activity_core.R

/**
 * Each level's id equals the lower value of its displayIds pair, and the pairs do not overlap.
 */
enum class ActivityRpe(val id: Int, val displayIds: List<Int>, val selectedDrawableResId: Int, val unselectedDrawableResId: Int, @StringRes val descriptionCardioResId: Int, @StringRes val descriptionStrengthResId: Int) {
    TOO_EASY(1, listOf(1, 2), R.drawable.ic_emoji_too_easy, R.drawable.ic_emoji_too_easy_unselected, R.string.activity_rpe_too_easy_description_cardio, R.string.activity_rpe_too_easy_description_strength),
    EASY(3, listOf(3, 4), R.drawable.ic_emoji_easy, R.drawable.ic_emoji_easy_unselected, R.string.activity_rpe_easy_description_cardio, R.string.activity_rpe_easy_description_strength),
    NORMAL(5, listOf(5, 6), R.drawable.ic_emoji_normal, R.drawable.ic_emoji_normal_unselected, R.string.activity_rpe_normal_description_cardio, R.string.activity_rpe_normal_description_strength),
    DIFFICULT(7, listOf(7, 8), R.drawable.ic_emoji_difficult, R.drawable.ic_emoji_difficult_unselected, R.string.activity_rpe_difficult_description_cardio, R.string.activity_rpe_difficult_description_strength),
    TOO_DIFFICULT(9, listOf(9, 10), R.drawable.ic_emoji_too_difficult, R.drawable.ic_emoji_too_difficult_unselected, R.string.activity_rpe_too_difficult_description_cardio, R.string.activity_rpe_too_difficult_description_strength);

    companion object {

        @JvmStatic
        fun fromInt(value: Int): ActivityRpe? = findByDisplayId(value)

        @JvmStatic
        fun findByDisplayId(id: Int): ActivityRpe? = values().find { it.displayIds.contains(id) }
    }
}
