/*
 * Wraps a Kotlin function as an RxJava Func1 and casts each result to Single when kind is 0, and
 * to PlanDefinition for any other kind.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.Single
import rx.functions.Func1

class Func1Adapter(
    val transform: Function1<Any?, Any?>,
    val kind: Int
) : Func1<Any?, Any?> {
    // kind selects the expected result type of the transform
    override fun call(t: Any?): Any? = when (kind) {
        0 -> transform.invoke(t) as Single<*>
        1 -> transform.invoke(t) as PlanDefinition
        else -> transform.invoke(t) as PlanDefinition
    }
}
