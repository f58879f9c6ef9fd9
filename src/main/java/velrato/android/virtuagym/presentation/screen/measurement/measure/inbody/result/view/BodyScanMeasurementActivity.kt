/*
 * Fills a result screen from its intent. The presenter, attached last in onCreate, pulls the
 * measurement and the scale through getBodyMetrics and getDevice. It then pushes the weight, BMI,
 * device and list back through the show methods. The save button hands over to the presenter, and
 * onMeasurementSaved closes the screen.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.progress.domain.bmi.BmiInteractor
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListAdapter
import velrato.android.features.progress.presentation.bodycomposition.view.list.BodyCompositionListViewHolder
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.presenter.BodyScanMeasurementPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityBodyScanMeasurementBinding
import javax.inject.Inject

/**
 * Shows the result of a body scan (Navigator.openBodyScanMeasurement): the measured weight, the
 * BMI worked out from it, the scale that measured and the body composition list. Saving stores
 * the measurement and opens the body composition screen.
 */
class BodyScanMeasurementActivity : BaseActivity(), BodyScanMeasurementPresenter.View {

    @Inject lateinit var presenter: BodyScanMeasurementPresenter
    @Inject lateinit var userDetails: UserDetails

    private val binding by lazy { ActivityBodyScanMeasurementBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.bodyScanRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.bodyScanSaveButton.setThrottledClickListener { presenter.saveMeasurement() }

        // Attached only after injection and view setup, because the presenter reads the intent
        // through this view and writes into bound views.
        presenter.attachView(this)
    }

    override fun getBodyMetrics(): List<BodyMetric>? {
        // Null when the intent carries no measurement. The TypeToken keeps the List<BodyMetric>
        // element type, which erasure would otherwise hide from Gson.
        val json = intent.getStringExtra(EXTRA_MEASUREMENT) ?: return null
        return Gson().fromJson(json, object : TypeToken<List<BodyMetric>>() {}.type)
    }

    override fun getDevice(): ExternalOrigin? =
        ExternalOrigin.fromTechnicalName(intent.getStringExtra(EXTRA_DEVICE))

    override fun onMeasurementSaved() {
        finish()
    }

    override fun showWeight(weight: Weight?) {
        // A missing weight shows "-"; otherwise the display value is followed by a space and the
        // unit's initial.
        binding.bodyScanWeightView.text = weight?.let { "${it.displayValue()} ${it.unit.initial}" } ?: "-"
    }

    override fun showBmiInfo(bmi: BmiInteractor.BmiInfo?) {
        // One decimal in the default locale, so a BMI of 23.46 shows as "23.5", or "23,5" where
        // the comma is the decimal mark; a missing BMI shows "-".
        binding.bodyScanBmiView.text = bmi?.let { String.format("%.1f", it.bmi) } ?: "-"
    }

    override fun showDevice(device: BluetoothDevice) {
        // The device row stays hidden until a device is shown.
        binding.bodyScanDeviceContainer.visibility = View.VISIBLE
        binding.bodyScanDeviceImageView.setImageResource(device.imageResource)
        binding.bodyScanDeviceNameView.text = device.name
    }

    override fun showListItems(listItems: List<BodyCompositionListItem>) {
        // Each call builds a new adapter that replaces the previous one.
        binding.bodyScanRecyclerView.adapter = BodyCompositionListAdapter(
            listItems,
            object : BodyCompositionListViewHolder.Listener {
                // The scan result items are not clickable (the model sets isClickable = false).
                override fun onItemClick(item: BodyCompositionListItem) {}
            }
        )
    }

    companion object {
        const val EXTRA_MEASUREMENT = "extra_measurement"
        const val EXTRA_DEVICE = "extra_device"
    }
}
