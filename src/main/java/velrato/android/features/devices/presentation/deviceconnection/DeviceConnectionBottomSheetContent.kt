/*
 * A FrameLayout bottom-sheet body that first shows a promotion panel and, on request, scans for
 * nearby Bluetooth LE devices, listing only those that match an enabled supported model so the
 * user can bond one. The constructors call initViews, which injects every dependency, so the lazy
 * members that read injected fields must not be touched before it runs. A scan goes from
 * startScanningIfPrepared through a permission request, a location check and a Bluetooth-enable
 * step to startScan, and scanCallback then fills deviceListItems and the adapter. The dialogs only
 * record whether the user accepted, and startScanningIfSettingsChanged reads those flags to retry;
 * stopScanning clears them and cancels the scanner and the label animation.
 */
package velrato.android.features.devices.presentation.deviceconnection

import android.Manifest
import android.app.Dialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.fadeIn
import velrato.android.common.extensions.fadeOut
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.permission.PermissionResult
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.bluetooth.RequestBluetoothEnabledDialog
import velrato.android.common.presentation.widget.dialog.location.RequestLocationEnabledDialog
import velrato.android.features.devices.R
import velrato.android.features.devices.databinding.DeviceConnectionBottomSheetContentBinding
import velrato.android.features.devices.domain.heartrate.BluetoothDeviceHeartRateInteractor
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.beat.NeoHealthBeat
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.pulse.NeoHealthPulse
import velrato.android.features.devices.domain.model.thirdparty.garmin.GarminDevice
import velrato.android.features.devices.domain.model.thirdparty.myzone.MyzoneDevice
import velrato.android.features.devices.domain.model.thirdparty.other.OtherOpenBluetoothDevice
import velrato.android.features.devices.domain.model.thirdparty.polar.PolarDevice
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.libraries.bluetooth.BleDeviceScanCallback
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.libraries.bluetooth.BluetoothEnabler
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// View for the bottom sheet to connect new bluetooth devices.
class DeviceConnectionBottomSheetContent : FrameLayout {

    /**
     * Property initializers such as scanCallback and deviceListItems run before this body, so they
     * already exist when initViews uses them.
     */
    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    /**
     * Builds the view tree, injects dependencies, then wires the list, the scroll divider and both
     * buttons; every step after injection depends on injected fields.
     */
    private fun initViews() {
        // Inflated without a parent and then added, so this view becomes the binding root's
        // container.
        _binding = DeviceConnectionBottomSheetContentBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)

        // The content view takes 80% of the screen height.
        val contentViewHeight = (resources.displayMetrics.heightPixels * 0.8).toInt()
        binding.root.minHeight = contentViewHeight
        binding.root.maxHeight = contentViewHeight

        // Injection must come before the next statement, which reads the injected neoHealthBeat.
        val component = CommonInjector.factory.provideForView(ExternalDevicesViewComponent::class, this) as ExternalDevicesViewComponent
        component.inject(this)

        val imageRes = if (neoHealthBeat.isEnabled()) R.drawable.neohealth_beat_promotional_image else R.drawable.device_promotional_image
        binding.promotionImage.setImageResource(imageRes)

        deviceListAdapter = DeviceConnectionListAdapter(
            object : DeviceConnectionListAdapter.ViewHolder.Listener {
                override fun onItemClicked(item: DeviceListItem) {
                    // A device can advertise no name, which becomes an empty string here, while
                    // its address is always passed through.
                    val deviceName: String = item.device.name.orEmpty()
                    val macAddress: String = item.device.address
                    bluetoothDeviceBondInteractor.bondDevice(item.supportedDevice, deviceName, macAddress)
                    // Requires setup to have been called first, because listener is lateinit and
                    // is not injected.
                    listener.onDeviceSelected()
                }
            }
        )

        binding.connectionScanningList.layoutManager = LinearLayoutManager(context)
        binding.connectionScanningList.adapter = deviceListAdapter

        binding.connectionScanningList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                // A running total of vertical scroll. Scrolling 30 px down and then 30 px up
                // brings it back to 0, which hides the divider again while keeping its layout
                // space.
                var scrollOffset = 0

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    scrollOffset += dy
                    if (scrollOffset != 0) {
                        binding.connectionScanningListDivider.show()
                    } else {
                        binding.connectionScanningListDivider.setInvisible()
                    }
                }
            }
        )

        // The explore button appears only when heart-rate devices and the buy feature are both
        // enabled; in every other case it is hidden.
        if (bluetoothDeviceHeartRateInteractor.isEnabled()) {
            if (clubFeatures.isNeoHealthBuyEnabled()) {
                binding.connectionPrimaryButton.show()
                binding.connectionPrimaryButton.setThrottledClickListener {
                    analyticsInteractor.logEvent(AnalyticsEvent.ACTION_EXPLORE_HEART_RATE_WEARABLES)
                    listener.onExploreRequested()
                }
            } else {
                binding.connectionPrimaryButton.hide()
            }
        } else {
            binding.connectionPrimaryButton.hide()
        }

        binding.connectionSecondaryButton.setThrottledClickListener {
            startScanningIfPrepared()
        }
    }

    /**
     * Lazy, so the injected lifecycle is read only after initViews has injected it.
     */
    private val scope by lazy { lifecycle.coroutineScope }

    private val bluetoothEnabler by lazy { BluetoothEnabler(lifecycle, context) }
    private val bluetoothDeviceScanner by lazy { BluetoothDeviceScanner(lifecycle, context) }
    /**
     * Matches by manufacturer ID first and, failing that, by a regex on the advertised name. A
     * match is then kept only if its model declares no service UUID or the scan record lists that
     * UUID.
     */
    private val scanCallback = BleDeviceScanCallback { bluetoothDevice, manufacturerId, serviceUuids ->
        val matchingDevice = supportedDevices.firstOrNull { supportedDevice -> supportedDevice.manufacturerId()?.let { it == manufacturerId } ?: false }
        val supportedDevice = matchingDevice ?: supportedDevices.firstOrNull { device -> bluetoothDevice.name?.isNotEmpty() == true && device.namePattern().toRegex().containsMatchIn(bluetoothDevice.name) }
        val serviceUuid = supportedDevice?.serviceUuid()
        // Here's where we can filter out, consider only those items that match the given service UUID.
        if (supportedDevice != null && (serviceUuid == null || (serviceUuids?.any { uuid -> uuid.uuid == serviceUuid } == true))) {
            // The first accepted device swaps the loader for the list; later devices are
            // deduplicated by address, so two devices sharing a name still show as separate entries.
            if (deviceListItems.isNotEmpty()) {
                // A device already listed is skipped, because the scanner can report the same
                // device many times.
                if (deviceListItems.any { item -> item.device.address == bluetoothDevice.address }) {
                    Logger.log("debugInfo", "NOT adding, already in the list: ${bluetoothDevice.name}")
                    return@BleDeviceScanCallback
                }
            } else {
                // Runs only for the first accepted device, swapping the loader for the list with a
                // 200 ms fade.
                binding.loader.fadeOut(200)
                binding.connectionScanningList.fadeIn(200)
            }

            deviceListItems.add(DeviceListItem(bluetoothDevice, supportedDevice))
            // A copy is submitted, so the adapter receives a new list instance on each change
            // rather than the same mutable list.
            deviceListAdapter.submitList(deviceListItems.toList())
        }
    }

    /**
     * Order sets priority: the first enabled model whose ID or name pattern matches wins. The list
     * is built once, on the first scan result, so models enabled later are not picked up.
     */
    private val supportedDevices: List<velrato.android.features.devices.domain.model.BluetoothDevice> by lazy {
        listOf(neoHealthBeat, neoHealthPulse, myzoneDevice, neoHealthGo, polarDevice, garminDevice, otherOpenBluetoothDevice).filter { it.isEnabled() }
    }
    /**
     * Holds every accepted result of the current scan; startScan empties it.
     */
    private val deviceListItems = mutableListOf<DeviceListItem>()

    @Inject
    lateinit var garminDevice: GarminDevice

    @Inject
    lateinit var polarDevice: PolarDevice

    @Inject
    lateinit var myzoneDevice: MyzoneDevice

    @Inject
    lateinit var otherOpenBluetoothDevice: OtherOpenBluetoothDevice

    @Inject
    lateinit var dialogFactory: DialogFactory

    lateinit var listener: Listener

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var bluetoothDeviceBondInteractor: BluetoothDeviceBondInteractor

    @Inject
    lateinit var bluetoothDeviceHeartRateInteractor: BluetoothDeviceHeartRateInteractor

    @Inject
    lateinit var lifecycle: Lifecycle

    /**
     * This initializer runs before the constructor body, so it does not undo the assignment made
     * in initViews.
     */
    private var _binding: DeviceConnectionBottomSheetContentBinding? = null
    /**
     * Throws if read before initViews has inflated the layout.
     */
    private val binding get() = _binding!!

    private var locationDialogAccepted = false
    private var bluetoothDialogAccepted = false
    private var scanJob: Job? = null

    /**
     * True when the scanner reports that location is disabled; the flow then asks for location
     * instead of scanning.
     */
    private val isScanStopped: Boolean
        get() = !bluetoothDeviceScanner.isLocationEnabled()

    /**
     * Resetting both flags stops a later startScanningIfSettingsChanged call from restarting a
     * scan the user has already left.
     */
    fun stopScanning() {
        bluetoothEnabler.cancel()
        bluetoothDeviceScanner.stopScanning(scanCallback)
        bluetoothDialogAccepted = false
        locationDialogAccepted = false
        scanJob?.cancel()
    }

    // Restarts scanning once the user turned on a setting that was requested by one of the dialogs.
    fun startScanningIfSettingsChanged() {
        // The lazy delegates together with || mean the Bluetooth state is queried only when the
        // location condition is false.
        val locationSettingEnabled by lazy { locationDialogAccepted && !isScanStopped }
        val bluetoothSettingEnabled by lazy { bluetoothDialogAccepted && bluetoothEnabler.isBluetoothEnabled() }
        if (locationSettingEnabled || bluetoothSettingEnabled) {
            startScanningIfPrepared()
        }
    }

    @Inject
    lateinit var clubFeatures: ClubFeatures

    /**
     * Requests the permissions first; only a granted result continues to the location check, then
     * to enabling Bluetooth, and only then to scanning.
     */
    fun startScanningIfPrepared() {
        val onGranted: () -> Unit = {
            if (isScanStopped) {
                // This dialog only records the user's answer and does not start scanning; scanning
                // resumes only through startScanningIfSettingsChanged.
                RequestLocationEnabledDialog(context).apply {
                    listener =
                        object : RequestLocationEnabledDialog.Listener() {
                            override fun onCancelClicked(dialog: Dialog?) {
                                super.onCancelClicked(dialog)
                                locationDialogAccepted = false
                            }

                            override fun onOkClicked(dialog: Dialog?) {
                                super.onOkClicked(dialog)
                                locationDialogAccepted = true
                            }
                        }
                }.show()
            } else {
                // Launched in the lifecycle scope, so the coroutine ends when that lifecycle is
                // destroyed.
                scope.launch {
                    switchToScanningState()
                    var isToShowDialog = true

                    // If enableBluetooth returns true the scan starts right away. Otherwise the
                    // scanning state stays visible for 500 ms, then the sheet reverts to the
                    // promotion panel and asks the user to turn Bluetooth on.
                    if (bluetoothEnabler.enableBluetooth()) {
                        isToShowDialog = false
                        startScan()
                    } else {
                        delay(500)
                    }

                    if (isToShowDialog) {
                        switchToPromotionState()
                        RequestBluetoothEnabledDialog(context).apply {
                            listener =
                                object : RequestBluetoothEnabledDialog.Listener() {
                                    override fun onCancelClicked(dialog: Dialog?) {
                                        super.onCancelClicked(dialog)
                                        bluetoothDialogAccepted = false
                                    }

                                    override fun onOkClicked(dialog: Dialog?) {
                                        super.onOkClicked(dialog)
                                        bluetoothDialogAccepted = true
                                    }
                                }
                        }.show()
                    }
                }
            }
        }

        // A denied request shows a rationale dialog and goes no further.
        val action = { permissionResult: PermissionResult ->
            if (permissionResult.isGranted()) {
                onGranted()
            } else {
                dialogFactory.createMessageDialogWithTitle(
                    context.getString(R.string.location_permission_rationale_title),
                    context.getString(R.string.location_permission_rationale_description)
                ).show()
            }
        }

        // From Android 12 (API 31) the Bluetooth runtime permissions apply; on earlier versions,
        // BLE scanning needs the location permissions instead.
        val desiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE)
        } else {
            arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        permissionRequester.requestPermissions(
            action,
            *desiredPermissions,
        )
    }

    private fun startScan() {
        // Emptying the list makes the next accepted device swap the loader for the list again.
        deviceListItems.clear()
        bluetoothDeviceScanner.startScanning(scanCallback)
    }

    /**
     * Cancelling scanJob also stops the ellipsis animation on the label.
     */
    private fun switchToPromotionState() {
        binding.scanningState.fadeOut(animationDurationMs)
        binding.promotionState.fadeIn(animationDurationMs)
        scanJob?.cancel()
    }

    private fun switchToScanningState() {
        binding.promotionState.fadeOut(animationDurationMs)
        binding.loader.show()
        binding.scanningState.fadeIn(animationDurationMs)
        scanJob?.cancel()
        // Cycles the label every 200 ms, starting from empty: "" to "." to ".." to "..." and back
        // to "". It loops until cancelled, and each delay is the point where cancellation takes
        // effect.
        scanJob = scope.launch {
            delay(animationDurationMs)
            while (true) {
                val text = binding.scanningStateLabel.text.toString()
                val ellipsis = when (text.length) {
                    3 -> ""
                    else -> null
                } ?: "$text."
                binding.scanningStateLabel.text = ellipsis
                delay(animationDurationMs)
            }
        }
    }

    /**
     * Must be called before the user can tap a device or the explore button.
     */
    fun setup(listener: Listener) {
        this.listener = listener
    }

    /** The sheet's view is gone: the scan and its dialogs end with it. */
    fun onDestroyView() {
        stopScanning()
    }

    /**
     * Assigned in initViews; the scroll and click wiring there depend on it.
     */
    private lateinit var deviceListAdapter: DeviceConnectionListAdapter

    /**
     * Pairs the system BluetoothDevice with the supported model it matched, which is what
     * bondDevice receives when the item is clicked.
     */
    class DeviceListItem(val device: BluetoothDevice, val supportedDevice: velrato.android.features.devices.domain.model.BluetoothDevice)

    /**
     * Implemented by the sheet's owner: one callback after a device is picked for bonding, the
     * other when the user asks to explore wearables.
     */
    interface Listener {
        fun onDeviceSelected()
        fun onExploreRequested()
    }

    companion object {
        /**
         * Used both for the state fades and as the tick of the label animation.
         */
        const val animationDurationMs: Long = 200
    }

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    lateinit var neoHealthBeat: NeoHealthBeat

    @Inject
    lateinit var neoHealthPulse: NeoHealthPulse
}
