/*
 * Checks that ConfirmationTextFactory builds its confirmation sentences from the app's real
 * resources, choosing plural forms by count and naming the day relative to today.
 */
package velrato.android.common.presentation.widget.confirmation

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetrieverImpl
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory

@RunWith(RobolectricTestRunner::class)
class ConfirmationTextFactoryTest {

    /**
     * ResourceRetrieverImpl over the Robolectric application gives the factory the real strings,
     * so the expected English texts must match the resources exactly.
     */
    private val factory = ConfirmationTextFactory().apply {
        resourceRetriever = ResourceRetrieverImpl(RuntimeEnvironment.getApplication())
    }

    @Test
    fun bookedCountPicksThePluralAndNamesTheDay() {
        assertEquals("1 class booked today", factory.formatCountAtDate(1, Timestamp.Factory.now()))
        // today() plus one day lands on tomorrow's date, which the factory names as tomorrow, and
        // a count of 3 takes the plural form.
        assertEquals("3 classes booked tomorrow", factory.formatCountAtDate(3, Timestamp.Factory.today().plusDays(1)))
        // No timestamp counts as today.
        assertEquals("2 classes booked today", factory.formatCountAtDate(2, null))
    }

    @Test
    fun eventTextsNameTheEventAndTheDay() {
        assertEquals("Yoga started yesterday", factory.formatEventStarted("Yoga", Timestamp.Factory.today().plusDays(-1)))
        assertEquals("Spinning ended today", factory.formatEventEnded("Spinning", Timestamp.Factory.now()))
    }
}
