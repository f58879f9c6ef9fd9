/*
 * Starts a body-composition measurement on whichever Onyx scale variants are paired, after
 * checking the Bluetooth connect permission on API 31 and above. For each paired variant it
 * launches that model's enable-and-measure call in the presenter scope and subscribes to the
 * shared measurement bus. Raw packets for the plain variant are decoded here, while the SE
 * subscription already delivers decoded measurements. Each decoded measurement becomes a list of
 * body metrics, which the navigator opens in the body scan screen before the view is notified. The
 * view must be assigned before startMeasurement runs.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.presenter

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxMeasurementBus
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurement
import velrato.android.features.devices.domain.model.onyx.response.NeoHealthOnyxMeasurementResponseDecoder
import velrato.android.features.devices.domain.model.scale.ScaleMeasurementUserInfo
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricFactory
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.libraries.bluetooth.model.Packet
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model.NeoHealthOnyxMeasureModel
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.model.NeoHealthOnyxSeMeasureModel
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class NeoHealthOnyxMeasurePresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var onyxMeasurementDecoder: NeoHealthOnyxMeasurementResponseDecoder
    @Inject lateinit var neoHealthOnyxMeasurementBus: NeoHealthOnyxMeasurementBus
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var context: Context
    @Inject lateinit var neoHealthOnyxSe: NeoHealthOnyxSe
    @Inject lateinit var neoHealthOnyx: NeoHealthOnyx
    @Inject lateinit var bodyMetricFactory: BodyMetricFactory
    @Inject lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    /**
     * Read in startMeasurement and after every decoded measurement, so it must be set first or the
     * access throws UninitializedPropertyAccessException.
     */
    lateinit var view: View

    @Inject
    lateinit var neoHealthOnyxMeasureModel: NeoHealthOnyxMeasureModel

    @Inject
    lateinit var neoHealthOnyxSeMeasureModel: NeoHealthOnyxSeMeasureModel

    @Inject
    lateinit var navigator: Navigator

    val subscriptions: CompositeSubscription = CompositeSubscription()

    /**
     * clear unsubscribes everything held but leaves the composite usable for new subscriptions,
     * unlike unsubscribe.
     */
    fun clearSubscriptions() = subscriptions.clear()

    /**
     * getUserInfo supplies the profile that the SE model needs to start its measurement.
     */
    interface View {
        fun showPermissionRequired()
        fun onMeasurementReceived()
        fun getUserInfo(): ScaleMeasurementUserInfo
    }

    /**
     * Maps one decoded reading to eleven metric keys. Mass readings go through the unit converter
     * with their value and the initial of their unit, while the other readings are passed as they
     * are. Each entry calls Timestamp.Factory.now() separately, so the timestamps may differ
     * slightly. The factory may return null, which the caller filters out.
     */
    private suspend fun toBodyMetrics(measurement: NeoHealthOnyxMeasurement): List<BodyMetric?> {
        return listOf(
            bodyMetricFactory.create("weight", bodyMetricUnitSystemConverter.convert(measurement.weight.value(), measurement.weight.unit().initial), Timestamp.Factory.now(), true),
            bodyMetricFactory.create("fat", measurement.fat, Timestamp.Factory.now(), true),
            bodyMetricFactory.create("fat_mass", bodyMetricUnitSystemConverter.convert(measurement.fatMass.value(), measurement.fatMass.unit().initial), Timestamp.Factory.now(), true),
            bodyMetricFactory.create("fat_free_mass", bodyMetricUnitSystemConverter.convert(measurement.fatFreeMass.value(), measurement.fatFreeMass.unit().initial), Timestamp.Factory.now(), true),
            bodyMetricFactory.create("bonemass_percent", measurement.bonemassPercent, Timestamp.Factory.now(), true),
            bodyMetricFactory.create("bonemass", bodyMetricUnitSystemConverter.convert(measurement.bonemass.value(), measurement.bonemass.unit().initial), Timestamp.Factory.now(), true),
            bodyMetricFactory.create("muscle_perc", measurement.musclePerc, Timestamp.Factory.now(), true),
            bodyMetricFactory.create("musclemass", bodyMetricUnitSystemConverter.convert(measurement.musclemass.value(), measurement.musclemass.unit().initial), Timestamp.Factory.now(), true),
            bodyMetricFactory.create("visceral", measurement.visceral, Timestamp.Factory.now(), true),
            bodyMetricFactory.create("bodywater", measurement.bodyWater, Timestamp.Factory.now(), true),
            bodyMetricFactory.create("daily_calorie_advice", measurement.dailyCalorieAdvice, Timestamp.Factory.now(), true)
        )
    }

    private suspend fun onDecodedMeasurementRetrieved(measurement: NeoHealthOnyxMeasurement) {
        // Only non-null metrics reach the navigator, so a reading the factory rejects is dropped
        // rather than failing the whole list.
        val metrics = toBodyMetrics(measurement)
        navigator.openBodyScanMeasurement(metrics.filterNotNull(), BluetoothDevice.Model.ONYX.externalOrigin)
        view.onMeasurementReceived()
    }

    fun startMeasurement() {
        // BLUETOOTH_CONNECT is a runtime permission only from API 31, so older versions skip the
        // check. When it is denied, nothing is launched or subscribed, but the screen is still
        // tracked below.
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            view.showPermissionRequired()
        } else {
            // The two variant checks are independent ifs, so when both scales are paired, both
            // measure and both subscribe in the same call.
            if (neoHealthOnyx.isPaired()) {
                // Launched on its own so the bus subscription below is registered without waiting
                // for this suspend call to finish.
                presenterScope().launch {
                    neoHealthOnyxMeasureModel.enableBluetoothAndMeasure()
                }

                neoHealthOnyxMeasurementBus.subscribeToMeasurements(presenterScope(), { newMeasurement ->
                    try {
                        // Decoding runs synchronously in the callback, and only the navigation is
                        // moved into a coroutine.
                        val measurement = onyxMeasurementDecoder.decode(newMeasurement.packet)
                        presenterScope().launch {
                            onDecodedMeasurementRetrieved(measurement)
                        }
                    } catch (exception: Exception) {
                        // A packet that fails to decode is logged through the Packet wrapper and
                        // dropped, so the screen keeps waiting for the next measurement.
                        Logger.logException(Exception("INVALID MEASUREMENT : " + Packet(newMeasurement.packet)))
                    }
                })
            }

            if (neoHealthOnyxSe.isPaired()) {
                presenterScope().launch {
                    // The user info is read from the view when the coroutine starts, not when
                    // startMeasurement is called.
                    neoHealthOnyxSeMeasureModel.enableBluetoothAndMeasure(view.getUserInfo())
                }

                neoHealthOnyxMeasurementBus.subscribeToSeMeasurements(presenterScope(), { measurement ->
                    presenterScope().launch {
                        onDecodedMeasurementRetrieved(measurement)
                    }
                })
            }
        }

        // Runs on every call, including when the permission is missing or no scale is paired.
        analyticsInteractor.trackScreen(AnalyticsScreen.SCALE_MEASURE)
    }
}
