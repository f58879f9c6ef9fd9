/*
 * Shows the settings for one linked heart rate device, picked by the model sent in the intent
 * extra. onCreate builds the layout, injects its dependencies and makes itself the presenter's
 * view. It then resolves the connected device and fills in its image, name, subtitle and max heart
 * rate. onResume reports the settings visit through the bond interactor. Confirming the unlink
 * dialog clears the device's settings and closes the screen with a slide-down animation.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.view

import android.app.Dialog
import android.graphics.PorterDuff
import android.os.Bundle
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.OpenBluetoothDeviceSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.pulse.setting.presenter.View
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityDeviceSettingsOpenBluetoothBinding
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.lazy

class OpenBluetoothDeviceSettingsActivity : BaseActivity(), View {

    @Inject lateinit var presenter: OpenBluetoothDeviceSettingsPresenter
    @Inject lateinit var fitnessDialogFactory: FitnessDialogFactory
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var dialogFactory: DialogFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection has to come before the presenter is first touched below. The binding is
        // created lazily and needs no injection, so setContentView can run before it.
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        // These clicks go back through presenter.view, which is this activity. The lambdas only
        // run after onCreate has returned, so the assignment below is already in place.
        binding.deviceSettingMaxHeartRateContainer.setThrottledClickListener { presenter.view.showMaxHeartRateDialog() }
        binding.unlinkDeviceCard.setThrottledClickListener { presenter.view.showUnlinkDialog() }

        presenter.view = this

        // The extra must hold a BluetoothDevice.Model. If it is missing or of another type, this
        // cast throws.
        val type = intent.getSerializableExtra(DEVICE_MODEL_EXTRA) as BluetoothDevice.Model
        // The first model that matches wins. For example, if the extra is Polar's model, then
        // polarDevice becomes the connected device.
        val devices = listOf(
            presenter.garminDevice,
            presenter.polarDevice,
            presenter.myzoneDevice,
            presenter.neoHealthPulse,
            presenter.neoHealthBeat,
            presenter.otherOpenBluetoothDevice
        )
        // Unknown models fall back to the generic open Bluetooth device
        presenter.connectedDevice = devices.firstOrNull { it.model == type } ?: presenter.otherOpenBluetoothDevice
        presenter.view.setDeviceImage(presenter.connectedDevice.imageResource)
        presenter.view.setName(presenter.connectedDevice.name)
        presenter.view.setSubtitle(presenter.connectedDevice.subtitleResId)
        presenter.view.setMaxHeartRate(presenter.userDetails.maxHeartRate)
    }

    override fun onResume() {
        super.onResume()
        // The model is nullable, and a null model skips tracking. This runs on every resume, so
        // each return to the screen reports again.
        presenter.connectedDevice.model?.let {
            presenter.bluetoothDeviceBondInteractor.trackDeviceSettings(it.externalOrigin.technicalName)
        }
    }

    override fun setName(deviceName: String) {
        binding.nameView.text = deviceName
    }

    override fun setSubtitle(subtitle: Int) {
        binding.numbersView.text = getString(subtitle)
    }

    override fun setDeviceImage(drawableRes: Int) {
        binding.deviceImageView.setImageResource(drawableRes)
        // This reads the intent extra again instead of connectedDevice. Only a request for
        // OTHER_DEVICES tints the image, even though unknown models also end up showing
        // otherOpenBluetoothDevice.
        if (intent.getSerializableExtra(DEVICE_MODEL_EXTRA) as BluetoothDevice.Model
            == BluetoothDevice.Model.OTHER_DEVICES
        ) {
            // SRC_ATOP paints the primary color only where the drawable is opaque, so the icon
            // keeps its shape.
            binding.deviceImageView.setColorFilter(primaryColor.resolveColor(), PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun setMaxHeartRate(maxHeartRate: Int) {
        binding.maxHeartRateValueView.text = maxHeartRate.toString()
    }

    override fun showMaxHeartRateDialog() {
        val dialog = fitnessDialogFactory.createMaxHeartRateDialog().apply {
            setListener(object : OkCancelDialog.Listener {
                override fun onCancelClicked(dialog: Dialog?) {
                    dialog!!.cancel()
                }

                override fun onOkClicked(dialog: Dialog?) {
                    // OK only refreshes the label from userDetails.maxHeartRate. Nothing on this
                    // screen stores a new value.
                    presenter.view.setMaxHeartRate(presenter.userDetails.maxHeartRate)
                    dialog!!.dismiss()
                }
            })
        }
        dialog.show()
    }

    override fun showUnlinkDialog() {
        val unlinkDialog = dialogFactory.createOkCancelDialog(
            R.string.workoutdetails_delete_device_title,
            R.string.workoutdetails_delete_device_description,
            R.string.no,
            R.string.workoutdetails_delete_device_yes
        )
        unlinkDialog.setListener(object : OkCancelDialog.Listener {
            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
            override fun onOkClicked(dialog: Dialog?) {
                // The dialog is dismissed first, then the device's settings are cleared, and then
                // the screen closes.
                dialog?.dismiss()
                presenter.bluetoothDeviceBondInteractor
                    .clearDeviceSettings(presenter.connectedDevice)
                presenter.view.finish()
            }
        })

        unlinkDialog.show()
    }

    /**
     * Every finish of this activity, including the one after unlinking, uses this exit animation:
     * the screen below stays put while this one slides down.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.stay_in_place,
            R.anim.slide_out_down
        )
    }

    companion object {
        /**
         * The key for the serializable BluetoothDevice.Model that callers must put in the intent.
         */
        const val DEVICE_MODEL_EXTRA = "device_model"
    }

    /**
     * The layout is inflated on first access, which is setContentView in onCreate. NONE skips
     * locking, since only lifecycle and view callbacks touch the binding.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityDeviceSettingsOpenBluetoothBinding.inflate(layoutInflater)
    }
}
