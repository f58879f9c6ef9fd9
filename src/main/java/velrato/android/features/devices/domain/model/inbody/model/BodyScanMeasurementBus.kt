/*
 * Hands body-scan measurement lists and status values to suspending subscribers through two
 * companion-object channels, which every injected instance shares.
 */
package velrato.android.features.devices.domain.model.inbody.model

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricValue

import javax.inject.Inject

import kotlinx.coroutines.channels.Channel

class BodyScanMeasurementBus @Inject constructor() {
    /**
     * Suspends the caller until the channel closes; several subscribers split the items between
     * them rather than each seeing all of them.
     */
    suspend fun subscribeBodyScanMeasurement(onMeasurementReceived: suspend (List<BodyMetricValue>) -> Unit) {
        for (measurement in measurementChannel) {
            onMeasurementReceived(measurement)
        }
    }

    suspend fun subscribeBodyScanStatus(onStatusReceived: suspend (BodyScanStatus) -> Unit) {
        for (status in statusChannel) {
            onStatusReceived(status)
        }
    }

    companion object {
        private val measurementChannel: Channel<List<BodyMetricValue>> = Channel()
        private val statusChannel: Channel<BodyScanStatus> = Channel()

        /**
         * The channel is unbuffered, so trySend delivers only while a subscriber is waiting;
         * otherwise the status is dropped instead of suspending.
         */
        fun publishStatus(status: BodyScanStatus) {
            statusChannel.trySend(status)
        }

        enum class BodyScanStatus {
            READY_FOR_MEASUREMENT,
            MEASURING,
            MEASUREMENT_COMPLETED,
            ERROR,
        }
    }
}
