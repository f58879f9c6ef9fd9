/*
 * Base for channel-backed flow operators whose upstream x is collected through the abstract k.
 * When capacity is OPTIONAL_CHANNEL, collect avoids creating a channel as long as the requested
 * context adds no new dispatcher: it calls k directly or switches context undispatched. In every
 * other case ChannelFlow's channel path runs collectTo in a producer, which calls k with a
 * SendingCollector that feeds the channel.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Channel flow whose values come from collecting the upstream flow [x] through [k].
 */
public abstract class ChannelFlowOperator<S, T>(
    capacity: Int,
    context: CoroutineContext,
    onBufferOverflow: BufferOverflow,
    @JvmField
    public val x: Flow<S>
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override suspend fun collect(collector: FlowCollector<T>) {
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            // no channel needed: collect directly, or undispatched when only the non-dispatcher context differs
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context)
            // An unchanged context needs no switch, so the upstream runs inline in the caller's
            // coroutine.
            if (newContext == collectContext) {
                return k(collector)
            }
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                // SendingCollector and NopCollector are passed unchanged; any other collector is
                // wrapped with the caller's context so its emissions run there.
                val safeCollector = if (collector is SendingCollector || collector is NopCollector) {
                    collector
                } else {
                    UndispatchedContextCollector(collector, coroutineContext)
                }
                return withContextUndispatched(newContext, safeCollector, threadContextElements(newContext)) { k(it) }
            }
        }
        // A different dispatcher or a non-optional capacity needs a real channel, which
        // ChannelFlow sets up.
        return super.collect(collector)
    }

    public override suspend fun collectTo(scope: ProducerScope<T>) =
        k(SendingCollector(scope))

    /**
     * Collects the upstream into the given [collector].
     */
    abstract suspend fun k(collector: FlowCollector<T>)

    override fun toString(): String = "$x -> ${super.toString()}"
}
