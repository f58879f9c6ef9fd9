package velrato.android.common.domain.model.difficulty

import androidx.annotation.StringRes
import velrato.android.common.R

/** Workout and exercise level; the id is the value the platform and the database store. */
enum class Difficulty(val id: Int, @StringRes val titleResId: Int) {
    BEGINNER(1, R.string.difficulty_beginner),
    NOVICE(2, R.string.difficulty_novice),
    INTERMEDIATE(3, R.string.difficulty_intermediate),
    ADVANCED(4, R.string.difficulty_advanced),
    EXPERT(5, R.string.difficulty_expert);

    /** A sentence on what the level means, shown when the user picks it. */
    @get:StringRes
    val descriptionResId: Int
        get() = when (this) {
            BEGINNER -> R.string.difficulty_beginner_description
            NOVICE -> R.string.difficulty_novice_description
            INTERMEDIATE -> R.string.difficulty_intermediate_description
            ADVANCED -> R.string.difficulty_advanced_description
            EXPERT -> R.string.difficulty_expert_description
        }

    companion object {
        /** The level with this id; an unknown id throws IllegalArgumentException. */
        @JvmStatic
        fun fromId(id: Int): Difficulty = entries.firstOrNull { it.id == id }
            ?: throw IllegalArgumentException("No difficulty with id $id")

        /** The level stored in a database column; unknown values read as BEGINNER. */
        @JvmStatic
        fun fromValue(value: Int): Difficulty = entries.firstOrNull { it.id == value } ?: BEGINNER
    }
}
