/*
 * Weighs the user on a NeoHealth Onyx SE scale once Bluetooth is on, using the user info the
 * caller supplies. Measuring can be stopped with cancelMeasure. The injected controller and
 * context must be set before either method is called.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model

import android.content.Context
import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.libraries.bluetooth.BluetoothEnabler
import javax.inject.Inject
import rx.subscriptions.CompositeSubscription

@StabilityInferred(parameters = 0)
open class NeoHealthOnyxSeMeasureModel @Inject constructor() {

    @Inject
    lateinit var neoHealthOnyxSeController: NeoHealthOnyxSeController

    @Inject
    lateinit var context: Context

    private val compositeSubscription = CompositeSubscription()

    /**
     * Lazy, so the injected context is only read on first use.
     */
    private val bluetoothEnabler: BluetoothEnabler by lazy {
        BluetoothEnabler(context)
    }

    /** Leaving the screen stops looking for the scale. */
    fun cancelMeasure() {
        // Subscriptions are cleared first, and then the controller's scan is stopped.
        compositeSubscription.clear()
        neoHealthOnyxSeController.stopScanning()
    }

    suspend fun enableBluetoothAndMeasure(userInformation: ScaleMeasurementUserInfo) {
        // When Bluetooth can't be enabled, the weighing never starts.
        if (bluetoothEnabler.enable()) {
            neoHealthOnyxSeController.measureWeight(userInformation)
        }
    }
}
