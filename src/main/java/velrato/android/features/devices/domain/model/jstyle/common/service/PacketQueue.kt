package velrato.android.features.devices.domain.model.jstyle.common.service

import velrato.android.libraries.bluetooth.model.Packet

/**
 * The packets waiting to be sent to the band, first in line first. While closed, a packet is on
 * its way and the next waits for the band's answer.
 */
class PacketQueue {
    val items: MutableList<Packet> = ArrayList()
    var closed: Boolean = false
}
