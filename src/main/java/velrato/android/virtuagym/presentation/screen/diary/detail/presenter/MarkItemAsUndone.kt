/*
 * Callback for a diary item marked undone. It ignores the item, flags the presenter as changed,
 * and reloads the items, just as the done callback does.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

class MarkItemAsUndone(private val presenter: TrainingDetailsPresenter) : (ActivityDiaryDayItem) -> Unit {
    override fun invoke(item: ActivityDiaryDayItem) {
        presenter.hasChanges = true
        presenter.loadItems(false)
    }
}
