/*
 * Drives the scan result screen. attachView pulls the metrics from the view and stores them in the
 * model, then shows the weight, BMI, device and list items. saveMeasurement saves through the
 * model, then navigates and notifies the view. Both run in coroutines on the presenter's scope,
 * and attachView must come first because view is lateinit.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.presenter

import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.inbody.model.Inbody570
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.model.BodyScanMeasurementModel
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class BodyScanMeasurementPresenter
@Inject constructor() : ScreenPresenter() {

    interface View {
        fun getBodyMetrics(): List<BodyMetric>?
        fun onMeasurementSaved()
        fun showWeight(weight: Weight?)
        fun showBmiInfo(bmi: BmiInteractor.BmiInfo?)
        fun showDevice(device: BluetoothDevice)
        fun getDevice(): ExternalOrigin?
        fun showListItems(listItems: List<BodyCompositionListItem>)
    }

    @Inject
    lateinit var model: BodyScanMeasurementModel

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var bmiInteractor: BmiInteractor

    val subscriptions = CompositeSubscription()

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var neoHealthOnyxSe: NeoHealthOnyxSe

    @Inject
    lateinit var inbody570: Inbody570

    lateinit var view: View

    fun attachView(view: View) {
        this.view = view

        scope.launch {
            val bodyMetrics = view.getBodyMetrics()

            // The view must return a non-null list here, or this throws a NullPointerException
            // inside the coroutine.
            model.setMeasurement(bodyMetrics!!)

            // If no metric has the typeKey "weight", both weight and bmiInfo stay null, and those
            // nulls are still passed to the view.
            val weightMetric = model.bodyMetrics.firstOrNull { it.typeKey == "weight" }
            val weight = weightMetric?.let {
                // Any unit other than WeightUnit.KG.initial is read as pounds.
                Weight(it.value, if (it.unit == WeightUnit.KG.initial) WeightUnit.KG else WeightUnit.LBS)
            }
            val bmiInfo = weight?.let {
                // Uses the user's stored height in centimetres, or the default height when the
                // user has none.
                Height(if (userDetails.hasHeight()) userDetails.heightInCm else userDetails.getDefaultHeight(), HeightUnit.CM).let { height ->
                    bmiInteractor.getBmiInfo(height, it)
                }
            }

            view.showWeight(weight)
            view.showBmiInfo(bmiInfo)

            // Only these two origins show a device, and any other origin or null shows none.
            when (this@BodyScanMeasurementPresenter.view.getDevice()) {
                ExternalOrigin.NEO_HEALTH_ONYX_SE -> {
                    this@BodyScanMeasurementPresenter.view.showDevice(neoHealthOnyxSe)
                }
                ExternalOrigin.INBODY_570 -> {
                    this@BodyScanMeasurementPresenter.view.showDevice(inbody570)
                }
                else -> {}
            }

            // The list items are built and shown last, after the weight and BMI.
            view.showListItems(model.getListItems())
        }
    }

    fun saveMeasurement() {
        scope.launch {
            model.saveMeasurement()

            // Both steps run only after the model's save returns, and navigation comes before the
            // view is told.
            navigator.openFitnessBodyMetricComposition()
            view.onMeasurementSaved()
        }
    }
}
