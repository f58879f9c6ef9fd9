/*
 * Wraps a Kotlin function as an RxJava Func1 and casts its result by index. Indexes 0 and 3 expect
 * a Single, 1 a RemovalState, 2 a Boolean and 5 a Single; 4 and any other index expect an
 * ActivityDiaryDayItem. A result of the wrong class throws ClassCastException.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import rx.Single
import rx.functions.Func1

class Func1Adapter<T, R>(private val function: (T) -> R, private val index: Int) :
    Func1<T, R> {

    override fun call(t: T): R {

        @Suppress("UNCHECKED_CAST")
        return when (index) {

            0 -> function(t) as Single<ActivityDiaryDayItem>

            1 -> function(t) as ActivityDiaryDayFuturePlanDayRemoveInteractor.RemovalState

            2 -> function(t) as Boolean

            3 -> function(t) as Single<ActivityDiaryDayItem>

            4 -> function(t) as ActivityDiaryDayItem

            5 -> function(t) as Single<Boolean>

            else -> function(t) as ActivityDiaryDayItem
        } as R
    }
}
