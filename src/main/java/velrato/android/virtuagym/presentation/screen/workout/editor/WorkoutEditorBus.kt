package velrato.android.virtuagym.presentation.screen.workout.editor

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * Clicks on the day buttons of the workout editor: a day's number, or the add-day button.
 */
class WorkoutEditorBus @Inject constructor() : RxBus() {

    val dayItemClickedObservable: PublishSubject<Int>
        get() = dayClicks

    val addDayItemClickedObservable: PublishSubject<Void>
        get() = addDayClicks

    fun clickedDayButton(dayNumber: Int) {
        dayClicks.onNext(dayNumber)
    }

    fun clickedDayButtonAdd() {
        addDayClicks.onNext(null)
    }

    companion object {
        @JvmField
        val dayClicks: PublishSubject<Int> = PublishSubject.create()

        @JvmField
        val addDayClicks: PublishSubject<Void> = PublishSubject.create()
    }
}
