package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetDurationFilterOptionItem

/**
 * Holds the filter criteria for a workout search; the result type passed in is not stored on the
 * instance.
 */
class WorkoutQueryBuilder(resultType: ResultType) {

    var searchQuery: String? = null
    var goals: List<Goal>? = null
    var difficulties: List<Difficulty> = emptyList()
    var durationOption: WorkoutDurationOption? = null

    var workoutTypes: Set<WorkoutType> = emptySet()
    var tags: Set<String> = emptySet()

    var limit: Int? = null
    /**
     * Declared as val, so the offset stays 0 for every builder.
     */
    val offset: Int? = 0
    var planIds: Set<Long> = emptySet()

    enum class PrivacySettingType(val id: Int?) {
        ONLY_ME(0),
        EMPLOYEES_IN_CLUB(3),
        EVERYONE_IN_CLUB(6),
        EVERYONE_OF_VIRTUAGYM(9);

        // Any id with no matching constant, including every id when the list is empty of matches,
        // falls back to ONLY_ME.
        fun fromInt(number: Int): PrivacySettingType {
            val foundType: List<WorkoutQueryBuilder.PrivacySettingType> = PrivacySettingType.values()
                    .filter { it.id != null && it.id == number }

            return foundType.firstOrNull() ?: ONLY_ME
        }
    }

    enum class WorkoutType {
        CLUB,
        CREATED_BY_USER,
        PLATFORM
    }

    enum class ResultType {
        COUNT,
        PLAN_DEFINITION
    }

    val emptyStrings = emptySet<String>()
    val emptyGoals = emptySet<Goal>()
    val emptyDifficulties = emptySet<Difficulty>()

    /**
     * Carries the chosen minutes range together with whether a duration must match it exactly; the
     * range may be null.
     */
    class WorkoutDurationOption(
            exactMatch: Boolean,
            minutesRange: BottomSheetDurationFilterOptionItem.DurationOption.MinutesRange?
    ) : BottomSheetDurationFilterOptionItem.DurationOption(minutesRange) {
        val exactMatch = exactMatch
        val durationRange = minutesRange
    }

    companion object
}
