/*
 * Loads the habits that SelvaNixWidget displays. Inside a coroutine in the presenter's scope, it
 * fetches habits for the current timestamp, keeps only open-ended ones, sorts them and passes the
 * list to the attached View. The view must be assigned before that coroutine reaches showHabits.
 */
package velrato.android.features.habits.presentation.widget.selvanix.presenter

import android.content.Context
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import kotlinx.coroutines.launch
import javax.inject.Inject

class SelvaNixWidgetPresenter @Inject constructor() : Presenter() {

    /**
     * Assigned by SelvaNixWidget.onShown. Because it is lateinit, reading it before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var navigator: NavigatorHabits

    @Inject
    lateinit var habitInteractor: HabitInteractor

    @Inject
    lateinit var userDetails: UserDetails

    fun loadHabits() {
        scope.launch {
            val date = Timestamp.Factory.now()
            // Only habits without an end, ordered by their localized type name
            val list = habitInteractor.getHabits(date).filter { it.hasNoEnd() }.sortedBy { context.getString(it.habitType.nameResId) }
            view.showHabits(list)
        }
    }

    interface View {
        fun showHabits(habits: List<Habit>)
    }
}
