package velrato.android.features.habits.presentation.bottomsheet

import androidx.annotation.StringRes
import velrato.android.features.habits.R
import velrato.android.features.habits.domain.model.habit.HabitType
import java.io.Serializable

/**
 * One page of the completion sheet: the habit whose goal was reached, whether it was the week's
 * goal, and a title and subtitle drawn once when the state is made.
 */
data class HabitCompletedBottomSheetState(
    val habitType: HabitType,
    val showCustomTextForDefault: Boolean = false,
    val isWeeklyGoal: Boolean = !showCustomTextForDefault,
) : Serializable {
    @StringRes
    val titleResId: Int = randomTitleRes()

    @StringRes
    val subtitleResId: Int = randomSubtitleRes()
}

/**
 * Picks one of four titles at random on each call, so repeated calls may differ.
 */
fun randomTitleRes(): Int = listOf(
    R.string.habits_completed_your_actions_count_everybody,
    R.string.habits_completed_your_actions_count_anybody,
    R.string.habits_completed_your_actions_matters,
    R.string.habits_completed_every_action_counts
).random()

/**
 * Picks one of three subtitles at random on each call.
 */
fun randomSubtitleRes(): Int = listOf(
    R.string.habits_completed_subtitle_dont_stop,
    R.string.habits_completed_subtitle_keep_going,
    R.string.habits_completed_subtitle_look_after_yourself
).random()
