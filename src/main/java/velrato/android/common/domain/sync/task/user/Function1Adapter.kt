/*
 * Wraps a one-argument Kotlin function as an rx Func1, so it can be passed where rx operators
 * expect one. call runs the wrapped function on its input, checks the result against the type
 * picked by the integer type code, and returns the same value unchanged. A result of the wrong
 * class throws ClassCastException. Null passes every branch because each cast is to a nullable
 * type.
 */
package velrato.android.common.domain.sync.task.user

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import rx.Single
import rx.functions.Func1

/**
 * Adapts a Kotlin function to an rx [Func1]; [type] selects the expected result type.
 */
class Function1Adapter(
    function: Function1<Any?, Any?>,
    type: Int
) : Func1<Any?, Any?> {

    @JvmField
    val type: Int = type

    @JvmField
    val function: Function1<Any?, Any?> = function

    override fun call(obj: Any?): Any? {
        // Code 0 expects Int; 4 and 17 expect Number; 5 expects Unit; 6 expects Activity; 9 and 12
        // expect LinkableActivityListItem. Every other code, including any outside 0 to 27,
        // expects a Single.
        return when (type) {
            0 -> function.invoke(obj) as Int?
            1 -> function.invoke(obj) as Single<*>?
            2 -> function.invoke(obj) as Single<*>?
            3 -> function.invoke(obj) as Single<*>?
            4 -> function.invoke(obj) as Number?
            5 -> function.invoke(obj) as Unit?
            6 -> function.invoke(obj) as Activity?
            7 -> function.invoke(obj) as Single<*>?
            8 -> function.invoke(obj) as Single<*>?
            9 -> function.invoke(obj) as LinkableActivityListItem?
            10 -> function.invoke(obj) as Single<*>?
            11 -> function.invoke(obj) as Single<*>?
            12 -> function.invoke(obj) as LinkableActivityListItem?
            13 -> function.invoke(obj) as Single<*>?
            14 -> function.invoke(obj) as Single<*>?
            15 -> function.invoke(obj) as Single<*>?
            16 -> function.invoke(obj) as Single<*>?
            17 -> function.invoke(obj) as Number?
            18 -> function.invoke(obj) as Single<*>?
            19 -> function.invoke(obj) as Single<*>?
            20 -> function.invoke(obj) as Single<*>?
            21 -> function.invoke(obj) as Single<*>?
            22 -> function.invoke(obj) as Single<*>?
            23 -> function.invoke(obj) as Single<*>?
            24 -> function.invoke(obj) as Single<*>?
            25 -> function.invoke(obj) as Single<*>?
            26 -> function.invoke(obj) as Single<*>?
            27 -> function.invoke(obj) as Single<*>?
            else -> function.invoke(obj) as Single<*>?
        }
    }
}
