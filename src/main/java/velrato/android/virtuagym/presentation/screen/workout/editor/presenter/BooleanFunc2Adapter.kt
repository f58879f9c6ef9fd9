/*
 * Adapts a two-argument Kotlin lambda returning Boolean into an RxJava Func2 taking two nullable
 * values.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.presenter

import rx.functions.Func2

class BooleanFunc2Adapter(
    private val function: (Any?, Any?) -> Boolean,
    private val id: Int
) : Func2<Any?, Any?, Boolean> {
    // Every variant forwards to the wrapped function.
    override fun call(t1: Any?, t2: Any?): Boolean = when (id) {
        0 -> function(t1, t2)
        else -> function(t1, t2)
    }
}
