/*
 * Calls LifecycleEventHandlerObserver.onStateChanged directly to check its filter: only the
 * configured event reaches the handler, or every event when ON_ANY is configured. The handler is
 * read from its MutableState at each call, so a replaced value is the one used.
 */
package velrato.android.compose.extensions

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import org.junit.Assert.assertEquals
import org.junit.Test

class LifecycleEventHandlerObserverTest {

    /**
     * The getter throws, so any read of the owner's lifecycle by the observer fails the test.
     */
    private val owner = object : LifecycleOwner {
        override val lifecycle: Lifecycle get() = throw UnsupportedOperationException()
    }

    @Test
    fun observerPassesOnlyTheConfiguredEventAndCallsTheLatestHandler() {
        val seen = mutableListOf<String>()
        val handler = mutableStateOf<(Lifecycle.Event) -> Unit>({ seen += "old:$it" })
        val observer = LifecycleEventHandlerObserver(Lifecycle.Event.ON_RESUME, handler)

        observer.onStateChanged(owner, Lifecycle.Event.ON_START)
        observer.onStateChanged(owner, Lifecycle.Event.ON_RESUME)
        handler.value = { seen += "new:$it" }
        observer.onStateChanged(owner, Lifecycle.Event.ON_RESUME)

        // ON_START is dropped; the two ON_RESUME calls reach the old lambda and then the new one.
        assertEquals(listOf("old:ON_RESUME", "new:ON_RESUME"), seen)
    }

    @Test
    fun observerForOnAnyPassesEveryEvent() {
        val seen = mutableListOf<Lifecycle.Event>()
        val observer = LifecycleEventHandlerObserver(Lifecycle.Event.ON_ANY, mutableStateOf({ e: Lifecycle.Event -> seen += e }))

        observer.onStateChanged(owner, Lifecycle.Event.ON_CREATE)
        observer.onStateChanged(owner, Lifecycle.Event.ON_PAUSE)

        assertEquals(listOf(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_PAUSE), seen)
    }
}
