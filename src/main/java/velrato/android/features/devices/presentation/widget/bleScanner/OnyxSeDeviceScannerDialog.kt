/*
 * Shows a dialog that scans for scale devices and lists each one found in an adapter that reports
 * to the given listener. On attach it checks that location is on, or else opens a request dialog.
 * If location is on, a main-thread coroutine enables Bluetooth, starts the injected controller's
 * search with an OnyxSeDeviceFoundListener, and posts a timeout that ends the scan. The
 * found-listener and the posted runnables reach back into this dialog's devices, binding,
 * isScanning and bluetoothEnabler. Dismiss stops an active scan and schedules a Bluetooth restore,
 * and detach stops the controller and cancels the coroutine job.
 */
package velrato.android.features.devices.presentation.widget.bleScanner

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import velrato.android.common.extensions.show
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.dialog.base.CancelDialog
import velrato.android.common.presentation.widget.dialog.location.RequestLocationEnabledDialog
import velrato.android.features.devices.R
import velrato.android.features.devices.databinding.DialogDevicesScannerBinding
import velrato.android.features.devices.domain.model.onyx.NeoHealthOnyxSeController
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.libraries.bluetooth.BluetoothEnabler
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class OnyxSeDeviceScannerDialog @Inject constructor(context: Context, val listener: BLEDeviceScannerResultsAdapter.Listener) :
    CancelDialog(context), CoroutineScope {

    companion object {
        /**
         * Scan length in milliseconds, so 20000 ends the search after 20 seconds through the mode
         * 1 runnable.
         */
        private const val TIME_TO_STOP = 20000
    }

    lateinit var binding: DialogDevicesScannerBinding
    /**
     * Set when findDevices starts and cleared by dismiss, detach or the timeout runnable; dismiss
     * checks it so it only stops a scan that is running.
     */
    var isScanning = false
    /**
     * Parent of the coroutines started by launch; it is cancelled on detach so a pending Bluetooth
     * enable does not carry on after the window is gone.
     */
    private val job = Job()

    @Inject
    lateinit var neoHealthOnyxSeController: NeoHealthOnyxSeController
    /**
     * Shared with OnyxSeDeviceFoundListener, which appends to it; each adapter is built over this
     * same list.
     */
    val devices = ArrayList<DeviceItem>()

    /**
     * Lazy, so the enabler is created on first use; OnyxSeScannerRunnable reads it to restore the
     * Bluetooth state.
     */
    val bluetoothEnabler = lazy { BluetoothEnabler(context) }
    private val bluetoothDeviceScanner = lazy { BluetoothDeviceScanner(context) }


    init {
        setTitle(R.string.device_scanner_title)
    }

    override fun createContentView(layout: RelativeLayout?): View {
        binding = DialogDevicesScannerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun bindContent() {
        (CommonInjector.factory.provideForView(ExternalDevicesViewComponent::class, binding.progress) as ExternalDevicesViewComponent).inject(this)
    }

    override fun getContentLayoutId() = R.layout.dialog_devices_scanner

    override fun applyButtonTextColor() {
        super.applyButtonTextColor()

        binding.progress.indeterminateDrawable.tintDrawable(accentColor.getColor())
    }

    /**
     * Builds a fresh adapter over devices on every call instead of updating the old one; it runs
     * on attach and after each new device.
     */
    fun setupAdapter() {
        val adapter = BLEDeviceScannerResultsAdapter(context, devices, listener)
        binding.deviceList.adapter = adapter
    }

    override fun onAttachedToWindow() {
        setupAdapter()

        if (!bluetoothDeviceScanner.value.isLocationEnabled()) {
            RequestLocationEnabledDialog(context).show()
        } else {
            // Runs on the main dispatcher from coroutineContext, so views can be touched here; the
            // result of enableBluetooth picks between scanning and the red status message.
            launch {
                if (bluetoothEnabler.value.enableBluetooth()) {
                    isScanning = true
                    val listener = OnyxSeDeviceFoundListener( this@OnyxSeDeviceScannerDialog)
                    neoHealthOnyxSeController.findDevices(listener)
                    binding.progress.show()
                    Handler().postDelayed(OnyxSeScannerRunnable(this@OnyxSeDeviceScannerDialog, 1), TIME_TO_STOP.toLong())
                } else {
                    binding.statusText.setText(R.string.device_scanner_bluetooth_disabled)
                    val color = context.resources.getColor(R.color.semantic_red)
                    binding.statusText.setTextColor(color)
                }
            }
        }

        super.onAttachedToWindow()
    }

    override fun dismiss() {
        if (isScanning) {
            isScanning = false
            neoHealthOnyxSeController.stopScanning()
        }

        // Mode 0 restores the Bluetooth state 3000 ms later, and it is posted even when no scan
        // ran.
        Handler().postDelayed(OnyxSeScannerRunnable(this, 0), 3000)
        super.dismiss()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isScanning = false
        neoHealthOnyxSeController.stopScanning()
        job.cancel()
    }

    override val coroutineContext: CoroutineContext = Dispatchers.Main + job
}
