/*
 * Shows a dialog that scans for Bluetooth LE devices for up to 20 seconds, lists each new match
 * and passes clicks to the caller's listener. When the dialog is attached to a window, it builds a
 * scan callback that filters results by service UUID, by the type filter and by a name regex. It
 * then checks location services, turns Bluetooth on inside a main-thread coroutine and starts the
 * scan. Matches are added to deviceItems, and the list adapter is rebuilt on each addition.
 * Detaching stops the scan and cancels the coroutine job, while dismissing stops an active scan
 * and schedules a delayed runnable.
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
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.libraries.bluetooth.BleDeviceScanCallback
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.libraries.bluetooth.BluetoothEnabler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class BLEDeviceScannerDialog(
        context: Context,
        private val nameFilter: String,
        private val typeFilter: Int?,
        private val serviceUuid: UUID?,
        private val listener: BLEDeviceScannerResultsAdapter.Listener
) : CancelDialog(context), CoroutineScope {

    /**
     * Assigned in onAttachedToWindow, so stopScanning must not run before the dialog is attached.
     */
    private lateinit var scanCallback: BleDeviceScanCallback
    /**
     * True only between a successful startScan and stopScanning; dismiss reads it so it does not
     * stop a scan that never began.
     */
    private var isScanning = false
    lateinit var binding: DialogDevicesScannerBinding

    private val alternateActionText: String? = null
    private val dismissListener: Listener? = null

    /**
     * Parent of every coroutine launched here; it is cancelled on detach so that pending work does
     * not resume on a closed dialog.
     */
    private val job = Job()

    /**
     * Coroutines run on the main thread, so they can touch the views and deviceItems directly.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    val bluetoothEnabler: BluetoothEnabler by lazy { BluetoothEnabler(context) }

    init {
        setTitle(R.string.devices_scanner_title)
    }

    interface Listener {

        fun onDismissRequested()
    }

    val bluetoothDeviceScanner: BluetoothDeviceScanner by lazy {
        BluetoothDeviceScanner(context)
    }

    /**
     * Every adapter built by updateAdapter wraps this list; this dialog only appends to it, and
     * entries are unique by address.
     */
    val deviceItems = ArrayList<DeviceItem>()

    companion object {}

    override fun getContentLayoutId(): Int = R.layout.dialog_devices_scanner

    override fun createContentView(layout: RelativeLayout?): View {
        binding = DialogDevicesScannerBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun bindContent() {
        // Needs binding to be inflated already, since the component is looked up through the
        // progress view before it injects this dialog.
        val deviceScannerComponent = CommonInjector.factory.provideForView(ExternalDevicesViewComponent::class, binding.progress) as ExternalDevicesViewComponent
        deviceScannerComponent.inject(this)

        alternateActionText?.let {
            binding.alternateActionButton.show()
            binding.alternateActionButton.text = it
            binding.alternateActionButton.setOnClickListener { dismissListener?.onDismissRequested() }
        }
    }

    fun stopScanning() {
        isScanning = false
        bluetoothDeviceScanner.stopScan(scanCallback)
    }

    /**
     * A new adapter is set on every change instead of notifying the old one; each new adapter
     * wraps the same deviceItems list.
     */
    private fun updateAdapter() {
        val devicesAdapter = BLEDeviceScannerResultsAdapter(context, deviceItems, listener)
        binding.deviceList.adapter = devicesAdapter
    }

    override fun applyButtonTextColor() {
        super.applyButtonTextColor()

        // Tints the progress spinner with the accent color used for the buttons.
        val drawable = binding.progress.indeterminateDrawable
        drawable.tintDrawable(accentColor.getColor())
    }

    override fun dismiss() {
        if (isScanning) {
            stopScanning()
        }
        // Bluetooth is put back as it was 3 seconds after the dialog closes.
        Handler().postDelayed(BleScannerRunnable(this, 1), 3000L)
        super.dismiss()
    }

    override fun onAttachedToWindow() {

        updateAdapter()
        // Runs for each scan result; a device is kept only if it passes every filter that is set
        // and its address is not listed yet.
        scanCallback = BleDeviceScanCallback { device, rssi, services ->
            val useNameFilter = nameFilter.isNotEmpty()
            // When a service UUID is set, a result whose service list is null or lacks that UUID
            // is dropped.
            serviceUuid?.let { uuid ->
                val matchingServices = services?.filter { it.uuid == uuid }
                if (matchingServices.isNullOrEmpty()) return@BleDeviceScanCallback
            }

            var typeMatch = false
            // The type filter is compared with the callback's second argument: an unequal non-null
            // value drops the device, a null value passes, and an equal value skips the name check
            // below.
            typeFilter?.let { type ->
                val willIncludeDevice = rssi == type
                if (!willIncludeDevice && rssi != null) return@BleDeviceScanCallback

                typeMatch = willIncludeDevice
            }

            // The name filter is a regular expression searched anywhere in the name, and a null
            // name counts as empty; for example, the filter "HR" keeps "Polar HR10".
            if (useNameFilter && !typeMatch && !Regex(nameFilter).containsMatchIn(device.name ?: "")) return@BleDeviceScanCallback
            // Deduplicates by address, since the same device can be reported repeatedly during a
            // scan.
            val matchingItem = deviceItems.find { it.address == device.address }
            if (matchingItem == null) {
                deviceItems.add(DeviceItem(device.name ?: "", device.address, device))
                updateAdapter()
            }
        }

        // With location services off, no scan starts; the dialog only asks the user to turn them
        // on.
        if (!bluetoothDeviceScanner.isLocationEnabled()) {
            RequestLocationEnabledDialog(context).show()
        } else {
            launch {
                // Suspends until the enable attempt finishes; a false result leaves the scan
                // unstarted and shows a red error text instead.
                if (bluetoothEnabler.enableBluetooth()) {
                    isScanning = true
                    bluetoothDeviceScanner.startScan(scanCallback)
                    binding.progress.show()
                    // Ends the scan after 20 seconds and hides the spinner.
                    Handler().postDelayed({
                        stopScanning()
                        binding.progress.visibility = View.GONE
                    }, 20000L)
                } else {
                    binding.statusText.setText(R.string.bluetooth_not_enabled)
                    binding.statusText.setTextColor(context.resources.getColor(R.color.red))
                }
            }
        }

        super.onAttachedToWindow()
    }

    /**
     * Stops the scan and cancels the job, which cancels any coroutine launched from
     * onAttachedToWindow.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopScanning()
        job.cancel()
    }
}
