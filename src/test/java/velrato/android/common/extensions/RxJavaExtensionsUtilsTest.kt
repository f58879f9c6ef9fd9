package velrato.android.common.extensions

import android.app.Application
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rx.Single

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxJavaExtensionsUtilsTest {

    /** Runs the main looper until the io-to-main work has delivered, or two seconds have passed. */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 2000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun combineToSingleGivesTheResultsInTheOrderOfTheSingles() {
        // An empty input answers at once with an empty list.
        assertEquals(emptyList<Any>(), combineToSingle(arrayListOf()).toBlocking().value())

        var result: Any? = null
        val slow = Single.fromCallable { Thread.sleep(50); "first" }
        combineToSingle(arrayListOf(slow, Single.just(2))).subscribe { result = it }
        awaitMain { result != null }
        assertEquals(listOf("first", 2), result)
    }

    @Test
    fun aFailingSingleIsLoggedAndNeverReachesTheSuccessCallback() {
        var called = false
        // The error goes to the logging handler instead of crashing the subscriber.
        subscribeOnSuccess(Single.error<Int>(IllegalStateException("boom"))) { called = true }
        assertFalse(called)
    }

    @Test
    fun runDelayedRunsTheFunctionOnTheMainThreadAfterTheTimer() {
        var thread: Thread? = null
        val subscription = runDelayed(10L) { thread = Thread.currentThread() }
        awaitMain { thread != null }
        assertEquals(Looper.getMainLooper().thread, thread)
        assertEquals(true, subscription.isUnsubscribed)
    }
}
