/*
 * Wraps a two-argument Kotlin function as an RxJava 1 Func2, casting its result according to the
 * type code.
 */
package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import rx.functions.Func2

class Func2Adapter(val transform: (Any?, Any?) -> Any?, val type: Int) : Func2<Any?, Any?, Any?> {

    /**
     * Codes 0 to 2 cast to a plan, 3 to a Pair and any other code to a List, so a result of
     * another class throws ClassCastException.
     */
    override fun call(a: Any?, b: Any?): Any? = when (type) {
        0 -> transform(a, b) as PlanDefinition?
        1 -> transform(a, b) as PlanDefinition?
        2 -> transform(a, b) as PlanDefinition?
        3 -> transform(a, b) as Pair<Int?, List<PlanDefinition>?>?
        else -> transform(a, b) as List<PlanDefinition>?
    }
}
