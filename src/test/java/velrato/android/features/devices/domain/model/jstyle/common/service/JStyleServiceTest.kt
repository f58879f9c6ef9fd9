/*
 * Drives JStyleService directly, with no band connected, to check how one start command is handled
 * and how an answer packet is taken in. Each test builds a fresh service with a new
 * NeoHealthGoServiceBus and subscribes to that bus before acting. An emission is therefore only
 * seen if it happens during the call under test.
 */
package velrato.android.features.devices.domain.model.jstyle.common.service

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.libraries.bluetooth.model.Packet

/** The band's sync service: what its start mode does and how the band's answers are collected. */
@RunWith(RobolectricTestRunner::class)
class JStyleServiceTest {

    /**
     * get() without create() leaves onCreate unrun, so the bus has to be assigned here before any
     * test uses it.
     */
    private fun service(): JStyleService = Robolectric.buildService(JStyleService::class.java).get().apply {
        serviceBus = NeoHealthGoServiceBus()
    }

    @Test
    fun aDisabledModeDropsTheLinkReportsDisconnectedAndStops() {
        val service = service()
        var disconnected = 0
        val subscription = service.serviceBus.getDisconnectedObservable().subscribe { disconnected++ }
        val intent = Intent()
            .putExtra(NeoHealthGoController.EXTRA_SYNC_DATA, false)
            .putExtra(NeoHealthGoController.EXTRA_FIRMWARE_UPDATE, false)
        // With both sync and firmware update off, the service must emit exactly one disconnect and
        // stop itself.
        service.onStartCommand(intent, 0, 1)
        subscription.unsubscribe()
        assertEquals(1, disconnected)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aDayTotalsAnswerIsCollectedAndTheNextRequestMayGo() {
        val service = service()
        val queue = service.scheduler.packetQueue!!
        queue.items.addAll(listOf(Packet(byteArrayOf(0x07, 1)), Packet(byteArrayOf(0x43, 1))))
        // closed marks a request that is waiting for its answer; handling the answer must open the
        // queue again.
        queue.closed = true
        // -1 cannot be a real count, so the later check for 1 proves that the bus emitted.
        var left = -1
        val subscription = service.serviceBus.getPacketReceivedObservable().subscribe { left = it }
        // Day 1 back: 8000 steps, 5600 m, 310 kcal, 45 active minutes.
        service.onPacket(Packet(byteArrayOf(0x07, 1, 0, 0, 0x1F, 0x40, 0, 0, 0x15, 0xE0.toByte(), 0x01, 0x36, 0, 45)))
        subscription.unsubscribe()
        assertEquals(1, service.pendingPackets.size)
        assertEquals(8000, service.pendingPackets[0].steps)
        assertEquals(5600, service.pendingPackets[0].distanceInMeters)
        assertEquals(1, left)
        assertEquals(false, queue.closed)
    }
}
