/*
 * Feeds each value from an Rx stream to the training details presenter, with the meaning set by
 * mode. Mode 0 treats the value as an error, and any other mode treats it as a timestamp.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.presentation.screen.diary.detail.model.ActivityDiaryDayFuturePlanDayRemoveInteractor
import rx.functions.Action1

class TrainingDetailsActionHandler(val presenter: TrainingDetailsPresenter, val mode: Int) : Action1<Any> {

    override fun call(any: Any?) {

        when (mode) {
            // Handle an error
            0 -> {
                // Only this one exception type gets a response; any other Throwable is ignored.
                when (any as Throwable) {
                    is ActivityDiaryDayFuturePlanDayRemoveInteractor.UnsupportedActionRemoveFutureSupersetsException -> {
                        presenter.view.hideRefreshing()
                    }
                }
            }

            // Handle a new heart rate result
            else -> {
                val timestamp: Timestamp = any as Timestamp
                if (timestamp.isSameDay(presenter.view.timestamp)) {
                    // Heart rate measured for this date
                    presenter.heartRateListening = true
                    presenter.loadItems(false)
                }
            }
        }
    }
}
