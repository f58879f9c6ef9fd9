/*
 * Exercises PacketSchedulerStartAction as a ticking timer action over a scheduler that holds one
 * packet. Its listener either accepts or refuses every send. The send count and the limit flag are
 * test fields that JUnit creates fresh for each test.
 */
package velrato.android.features.devices.domain.model.jstyle.common.service

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.libraries.bluetooth.model.Packet

/** The band's packets go one at a time, and a band that never takes one is given up on. */
@RunWith(RobolectricTestRunner::class)
class PacketSchedulerStartActionTest {

    private var sent = 0
    private var retryLimitReached = false

    private fun scheduler(accepts: Boolean) = PacketScheduler().apply {
        packetQueue = PacketQueue().apply { items.add(Packet(byteArrayOf(1, 2))) }
        listener = object : PacketScheduler.Listener {
            override fun sendPacket(packet: Packet?): Boolean {
                sent++
                return accepts
            }

            override fun onRetryLimitReached() {
                retryLimitReached = true
            }
        }
    }

    @Test
    fun aSentPacketClosesTheQueueUntilTheBandAnswers() {
        val scheduler = scheduler(accepts = true)
        val action = PacketSchedulerStartAction(scheduler)
        // The second tick finds the queue closed and sends nothing, which is why sent stays at 1.
        action.call(0L)
        action.call(1L)
        assertEquals(1, sent)
        assertTrue(scheduler.packetQueue!!.closed)
        assertEquals(1, action.retryCount)
    }

    @Test
    fun morethanSixtyFailedSendsStopTheSchedulerAndReportIt() {
        val scheduler = scheduler(accepts = false)
        val action = PacketSchedulerStartAction(scheduler)
        // Ticks 0 to 59 are 60 refused sends and stay under the limit. The 61st tick passes it,
        // reports once and resets retryCount to 0. It leaves the queue open, because no send was
        // ever accepted.
        repeat(60) { action.call(it.toLong()) }
        assertFalse(retryLimitReached)
        action.call(60L)
        assertTrue(retryLimitReached)
        assertEquals(0, action.retryCount)
        assertFalse(scheduler.packetQueue!!.closed)
    }
}
