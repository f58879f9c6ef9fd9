package androidx.compose.foundation.gestures.snapping

import rx.functions.Func1

/**
 * Rx step that reduces a query's rows, mapped to a list, to the first one; a query that matched
 * nothing fails the stream. The id names which of the shared lambdas this stands for.
 */
class FirstEntityFunction<T>(private val id: Int) : Func1<List<T>, T> {
    override fun call(rows: List<T>): T = rows.first()
}
