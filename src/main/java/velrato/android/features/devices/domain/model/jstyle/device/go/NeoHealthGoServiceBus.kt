package velrato.android.features.devices.domain.model.jstyle.device.go

import rx.subjects.PublishSubject
import velrato.android.common.data.RxBus
import javax.inject.Inject

/**
 * What the band's sync service tells the screens: a packet arrived (with the number still to
 * come), the band was not found, the packet queue ran empty, the sync completed or the band
 * disconnected. The subjects are shared by every bus instance.
 */
class NeoHealthGoServiceBus @Inject constructor() : RxBus() {

    fun getPacketReceivedObservable(): PublishSubject<Int> = sNeoHealthGoPacketReceivedObservable

    fun getDeviceNotFoundObservable(): PublishSubject<Void> = sNeoHealthGoDeviceNotFoundObservable

    fun getPacketQueueEmptyObservable(): PublishSubject<Void> = sNeoHealthGoPacketQueueEmptyObservable

    fun getSyncCompletedObservable(): PublishSubject<Void> = sNeoHealthGoSyncCompletedObservable

    fun getDisconnectedObservable(): PublishSubject<Void> = sNeoHealthGoDisconnectedObservable

    fun postPacketReceived(packetsLeft: Int) = sNeoHealthGoPacketReceivedObservable.onNext(packetsLeft)

    fun postDeviceNotFound() = sNeoHealthGoDeviceNotFoundObservable.onNext(null)

    fun postPacketQueueEmpty() = sNeoHealthGoPacketQueueEmptyObservable.onNext(null)

    fun postSyncCompleted() = sNeoHealthGoSyncCompletedObservable.onNext(null)

    fun postDisconnected() = sNeoHealthGoDisconnectedObservable.onNext(null)

    companion object {
        @JvmField
        val sNeoHealthGoPacketReceivedObservable: PublishSubject<Int> = PublishSubject.create()

        @JvmField
        val sNeoHealthGoDeviceNotFoundObservable: PublishSubject<Void> = PublishSubject.create()

        @JvmField
        val sNeoHealthGoPacketQueueEmptyObservable: PublishSubject<Void> = PublishSubject.create()

        @JvmField
        val sNeoHealthGoSyncCompletedObservable: PublishSubject<Void> = PublishSubject.create()

        @JvmField
        val sNeoHealthGoDisconnectedObservable: PublishSubject<Void> = PublishSubject.create()
    }
}
