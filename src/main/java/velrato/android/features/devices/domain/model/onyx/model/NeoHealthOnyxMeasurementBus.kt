/*
 * Passes scale events to screens over three channels held in the companion object, so every bus
 * instance and the static functions share the same channels. Each subscribe call launches a
 * coroutine in a lifecycle scope that loops over one channel and runs the callback for each
 * element. The loop ends when the channel is closed or the scope is cancelled.
 */
package velrato.android.features.devices.domain.model.onyx.model

import androidx.lifecycle.LifecycleCoroutineScope
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxNewMeasurement
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurement
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import javax.inject.Inject

class NeoHealthOnyxMeasurementBus @Inject constructor() {

    /** The measure screen's subscriptions, through the instance it is handed. */
    fun subscribeToMeasurements(
        scope: LifecycleCoroutineScope,
        onMeasurementReceived: suspend (NeoHealthOnyxNewMeasurement) -> Unit,
    ) = subscribeNeoHealthOnyxMeasurement(scope, onMeasurementReceived)

    fun subscribeToSeMeasurements(
        scope: LifecycleCoroutineScope,
        onMeasurementReceived: suspend (NeoHealthOnyxMeasurement) -> Unit,
    ) = subscribeNeoHealthOnyxSeMeasurement(scope, onMeasurementReceived)

    companion object {
        // The channel has no buffer, so a send suspends until a subscriber takes the element. When
        // two subscribers read one channel, each element reaches only one of them.
        var measurementChannel = Channel<NeoHealthOnyxNewMeasurement>()
        var seMeasurementChannel = Channel<NeoHealthOnyxMeasurement>()
        var connectedChannel = Channel<Unit>()

        fun subscribeNeoHealthOnyxMeasurement(
            scope: LifecycleCoroutineScope,
            onMeasurementReceived: suspend (NeoHealthOnyxNewMeasurement) -> Unit,
        ) {
            scope.launch {
                // The loop keeps the channel it started with, so assigning a new
                // measurementChannel later does not move an existing subscriber. The next element
                // is not taken until the suspend callback returns.
                for (measurement in measurementChannel) {
                    onMeasurementReceived.invoke(measurement)
                }
            }
        }

        fun subscribeNeoHealthOnyxSeMeasurement(
            scope: LifecycleCoroutineScope,
            onMeasurementReceived: suspend (NeoHealthOnyxMeasurement) -> Unit,
        ) {
            scope.launch {
                for (measurement in seMeasurementChannel) {
                    onMeasurementReceived.invoke(measurement)
                }
            }
        }

        fun subscribeToOnyxConnected(
            scope: LifecycleCoroutineScope,
            onMeasurementReceived: suspend () -> Unit,
        ) {
            scope.launch {
                // The Unit element carries no data; each send only triggers one callback call.
                for (connected in connectedChannel) {
                    onMeasurementReceived.invoke()
                }
            }
        }
    }
}
