/*
 * Holds the ticking subscription, the packet queue and the listener that
 * PacketSchedulerStartAction reads on each tick; stop ends the ticking and reopens the queue.
 */
package velrato.android.features.devices.domain.model.jstyle.common.service

import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import rx.Subscription

class PacketScheduler {
    var subscription: Subscription? = null
    var packetQueue: PacketQueue? = null
    var listener: Listener? = null

    interface Listener {
        fun sendPacket(packet: Packet?): Boolean
        fun onRetryLimitReached()
    }

    fun stop() {
        if (subscription != null && !subscription!!.isUnsubscribed) {
            subscription!!.unsubscribe()
        }

        if (packetQueue != null) {
            // Resetting closed to false lets the start action send from this queue again if
            // ticking resumes.
            packetQueue!!.closed = false
        }

        Logger.log("Stopped", null)
    }

    companion object
}
