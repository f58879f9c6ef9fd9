/*
 * On each tick the head packet is offered to the listener only while the queue is open. A
 * successful send closes the queue and resets the retry count. A failed send, or a tick spent
 * while the queue is closed, adds one retry. After every tick the action checks the queue and the
 * count to decide whether to stop.
 */
package velrato.android.features.devices.domain.model.jstyle.common.service

import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import rx.functions.Action1

// Sends the next queued packet on every tick and stops the scheduler once the queue is empty or too many attempts failed.
class PacketSchedulerStartAction(val scheduler: PacketScheduler) : Action1<Long> {
    /**
     * Counts consecutive failed or closed ticks for this action instance, and only a successful
     * send or the limit resets it.
     */
    var retryCount = 0

    override fun call(time: Long?) {
        if (!scheduler.packetQueue!!.closed) {
            var packet: Packet? = null
            val queue = scheduler.packetQueue!!.items
            if (!queue.isEmpty()) {
                // The head is read but not removed here, so the empty-queue stop below depends on
                // items being removed outside this method.
                packet = queue[0]
            }
            if (packet != null) {
                if (scheduler.listener!!.sendPacket(packet)) {
                    scheduler.packetQueue!!.closed = true
                    Logger.log("Next packet in line send", null)

                    retryCount = 0
                } else {
                    Logger.log("Package unsuccessfully send", null)

                    retryCount++
                    Logger.log("------------------------------------------------", null)
                }
            }
        } else {
            Logger.log("Queue closed", null)

            retryCount++
        }

        if (scheduler.packetQueue!!.items.isEmpty()) {
            Logger.log("Nothing in queue", null)

            scheduler.stop()
        } else if (retryCount > 60) {
            Logger.log("Retry count reached", null)

            retryCount = 0
            scheduler.stop()
            scheduler.listener!!.onRetryLimitReached()
        }
    }
}
