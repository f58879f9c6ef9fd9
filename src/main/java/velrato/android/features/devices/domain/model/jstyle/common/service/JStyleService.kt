package velrato.android.features.devices.domain.model.jstyle.common.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import rx.Observable
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.injection.CommonInjector
import velrato.android.features.devices.domain.model.jstyle.common.response.mapper.ActivityForDayMapper
import velrato.android.features.devices.domain.model.jstyle.common.response.mapper.DetailedActivityForDayMapper
import velrato.android.features.devices.domain.model.jstyle.common.response.model.ActivityForDay
import velrato.android.features.devices.domain.model.jstyle.common.response.model.DetailedActivityForDay
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoController
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.devices.injection.component.ExternalDevicesApplicationComponent
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.libraries.bluetooth.BluetoothDeviceInteractor
import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The JStyle band's sync service, started by NeoHealthGoController with a mode in its extras:
 * syncing reads the band's last days of totals and sleep into body metrics and diary activities;
 * a firmware update only frees the band for the update screen; disabled drops the link and stops.
 *
 * STAND-IN for the band's protocol: the band's own command and answer bytes are not known here, so
 * the packets use a plain layout of this file's own (see [requestPackets] and [onPacket]). The
 * link, the queue, the storing and the bus messages are the real flow.
 */
class JStyleService : Service(), BluetoothDeviceInteractor.LinkListener, PacketScheduler.Listener {

    @Inject lateinit var activityInteractor: JStyleActivityInteractor
    @Inject lateinit var activityUserDetails: UserDetails
    @Inject lateinit var serviceBus: NeoHealthGoServiceBus
    @Inject lateinit var neoHealthGo: NeoHealthGo

    val activityForDayMapper = ActivityForDayMapper()
    val detailedActivityForDayMapper = DetailedActivityForDayMapper()
    val bluetoothInteractor by lazy { BluetoothDeviceInteractor(this) }
    val subscriptions = CompositeSubscription()
    val pendingPackets: MutableList<ActivityForDay> = ArrayList()
    val responsePackets: MutableList<DetailedActivityForDay> = ArrayList()
    val scheduler = PacketScheduler().also {
        it.packetQueue = PacketQueue()
        it.listener = this
    }

    override fun onCreate() {
        super.onCreate()
        (CommonInjector.factory.provide(ExternalDevicesApplicationComponent::class) as ExternalDevicesApplicationComponent)
            .injectJStyleService(this)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val syncData = intent?.getBooleanExtra(NeoHealthGoController.EXTRA_SYNC_DATA, false) ?: false
        val firmwareUpdate = intent?.getBooleanExtra(NeoHealthGoController.EXTRA_FIRMWARE_UPDATE, false) ?: false
        val address = intent?.getStringExtra(NeoHealthGoController.EXTRA_MAC_ADDRESS).orEmpty()
        when {
            // The update screen talks to the band itself: the link is freed and the sync reported done.
            firmwareUpdate -> bluetoothInteractor.disconnect(JStyleServiceAction(this, JStyleServiceAction.action.SET_DISCONNECTED_STATE))
            syncData -> sync(address)
            else -> bluetoothInteractor.disconnect(JStyleServiceAction(this, JStyleServiceAction.action.ON_SYNC_COMPLETE))
        }
        return START_NOT_STICKY
    }

    private fun sync(address: String) {
        pendingPackets.clear()
        responsePackets.clear()
        if (!bluetoothInteractor.connect(address, NeoHealthGo.SERVICE_UUID, this)) {
            onConnectionFailed()
        }
    }

    /** The band's days, one request for the totals and one for the sleep of each day back. */
    private fun requestPackets(): List<Packet> =
        (0 until DAYS).flatMap { day -> listOf(Packet(byteArrayOf(CMD_TOTALS, day.toByte())), Packet(byteArrayOf(CMD_SLEEP, day.toByte()))) }

    override fun onConnected() {
        val queue = scheduler.packetQueue!!
        queue.items.clear()
        queue.items.addAll(requestPackets())
        queue.closed = false
        scheduler.subscription = Observable.interval(TICK_MILLIS, TimeUnit.MILLISECONDS)
            .subscribe(PacketSchedulerStartAction(scheduler))
    }

    /**
     * The answer to the packet at the head of the queue: the command, the day back, then for the
     * totals steps (4 bytes), distance in metres (4), calories (2) and active minutes (2), and for
     * the sleep the restful light minutes (2) and the deep minutes (2), big-endian.
     */
    override fun onPacket(packet: Packet) {
        val data = packet.data
        if (data.size < 2) return
        val day = Timestamp.now().withTime(0, 0, 0).plusDays(-(data[1].toInt() and 0xFF))
        when (data[0]) {
            CMD_TOTALS -> if (data.size >= 14) {
                JStyleServiceAction(this, JStyleServiceAction.action.INSERT_BASIC_PACKET)
                    .call(ActivityForDay(day, int(data, 2, 4), int(data, 6, 4), int(data, 10, 2), int(data, 12, 2)))
            }
            CMD_SLEEP -> if (data.size >= 6) {
                JStyleServiceAction(this, JStyleServiceAction.action.INSERT_DETAILED_PACKET)
                    .call(DetailedActivityForDay(day, int(data, 2, 2), int(data, 4, 2)))
            }
            else -> return
        }
        val queue = scheduler.packetQueue!!
        if (queue.items.isNotEmpty()) queue.items.removeAt(0)
        queue.closed = false
        serviceBus.postPacketReceived(queue.items.size)
        if (queue.items.isEmpty()) {
            scheduler.stop()
            serviceBus.postPacketQueueEmpty()
            JStyleServiceAction(this, JStyleServiceAction.action.ON_SYNC_COMPLETE).call(null)
        }
    }

    override fun onConnectionFailed() {
        scheduler.stop()
        serviceBus.postDeviceNotFound()
        stopSelf()
    }

    override fun sendPacket(packet: Packet?): Boolean = packet != null && bluetoothInteractor.write(packet)

    override fun onRetryLimitReached() {
        serviceBus.postDeviceNotFound()
        bluetoothInteractor.disconnect(JStyleServiceAction(this, JStyleServiceAction.action.ON_SYNC_COMPLETE))
    }

    /** The band is free again: the queue stops and the sync time is kept for the device screens. */
    fun onServiceReady() {
        scheduler.stop()
        neoHealthGo.lastSync = Timestamp.now()
    }

    /** Logs the metrics a sync stores, for the support log. */
    fun trackBodyMetrics(metrics: List<BodyMetric>) {
        metrics.forEach { Logger.log("JStyle metric ${it.type}: ${it.value} at ${it.timestamp.getMillis()}", null) }
    }

    override fun onDestroy() {
        scheduler.stop()
        subscriptions.clear()
        super.onDestroy()
    }

    private fun int(data: ByteArray, offset: Int, length: Int): Int =
        (offset until offset + length).fold(0) { value, i -> (value shl 8) or (data[i].toInt() and 0xFF) }

    companion object {
        const val DAYS = 7
        const val TICK_MILLIS = 500L
        const val CMD_TOTALS: Byte = 0x07
        const val CMD_SLEEP: Byte = 0x43
    }
}
