package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import rx.Single
import rx.functions.Func1

/**
 * Wraps a mapping function as a [Func1]; [resultKind] selects the expected type of the result.
 */
class Func1Adapter(
    val mapper: (Any?) -> Any?,
    val resultKind: Int
) : Func1<Any?, Any?> {
    override fun call(t: Any?): Any? {
        // A mapper result that is not the expected type causes a ClassCastException. Kinds 0 and 2
        // both expect a Single, and any value other than 0, 1 or 2 expects an Activity.
        return when (resultKind) {
            0 -> mapper(t) as Single<*>
            1 -> mapper(t) as ActivityInfo
            2 -> mapper(t) as Single<*>
            else -> mapper(t) as Activity
        }
    }
}
