/*
 * Diary row for a habit with its progress and display text, serializable, with the habit view
 * type.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.model

import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.habits.domain.model.habit.Habit
import java.io.Serializable

data class DiaryHabitItem(
    val habit: Habit,
    val bodyMetricMaxValue: Float,
    val progress: Float,
    val progressAndGoal: String,
) : ListItem,
    DoableDiaryItem,
    Serializable {

    override fun getViewType(): Int {
        return DiaryViewType.HABIT
    }

    /**
     * Habit rows always count as done.
     */
    override fun isDone(): Boolean {
        return true
    }

    /**
     * All habit rows share one id, the view type.
     */
    override val uniqueId: Long get() {
        return getViewType().toLong()
    }
}
