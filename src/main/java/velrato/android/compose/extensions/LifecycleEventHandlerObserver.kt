package velrato.android.compose.extensions

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A [LifecycleEventObserver] that invokes the given [eventHandler] when [event] occurs, or for
 * every event when [event] is [Lifecycle.Event.ON_ANY].
 */
class LifecycleEventHandlerObserver(
        private val event: Lifecycle.Event,
        private val eventHandler: State<(Lifecycle.Event) -> Unit>
    ): LifecycleEventObserver {
        /**
         * The handler is read through State at call time, so the latest lambda runs without
         * re-registering the observer.
         */
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            val handler = eventHandler
            // Filters on the configured event, and ON_ANY passes every event through.
            if (this.event == event || this.event == Lifecycle.Event.ON_ANY) {
                handler.value(event)
            }
        }
    }
