package velrato.android.common.extensions

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking

/** Runs x for every entry side by side and waits for all, like Iterable.forEachParallel. */
inline fun <K, V> Map<K, V>.forEachParallel(crossinline x: suspend (Map.Entry<K, V>) -> Unit) {
    runBlocking {
        entries.map { async { x(it) } }.awaitAll()
    }
}

/** forEachParallel with the items as argument. */
inline fun <T> forEachParallel(items: Iterable<T>, crossinline x: suspend (T) -> Unit) = items.forEachParallel(x)

/** forEachParallel under the name some callers use. */
inline fun <T> Iterable<T>.parallelForEach(crossinline x: suspend (T) -> Unit) = forEachParallel(x)

/** Runs x for every item side by side and suspends until all have finished. */
suspend fun <T> Iterable<T>.forEachAsync(x: suspend (T) -> Unit) {
    coroutineScope { map { async { x(it) } }.awaitAll() }
}
