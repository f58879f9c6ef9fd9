package velrato.android.libraries.bluetooth

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.location.LocationManager
import android.os.Build
import androidx.core.location.LocationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Scans for Bluetooth LE devices and hands each result to a [BleDeviceScanCallback]. Given a
 * lifecycle, the scans still running stop when the owner is destroyed.
 */
@SuppressLint("MissingPermission")
class BluetoothDeviceScanner(private val lifecycle: Lifecycle?, private val context: Context) {

    constructor(context: Context) : this(null, context)

    private val scans = HashMap<BleDeviceScanCallback, ScanCallback>()

    init {
        lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                scans.keys.toList().forEach { stopScanning(it) }
            }
        })
    }

    private val scanner
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.bluetoothLeScanner

    /** Whether the Bluetooth adapter is on. */
    val isBluetoothEnabled: Boolean
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled == true

    /** Before Android 12 a Bluetooth scan finds nothing while location is off. */
    fun isLocationEnabled(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) return true
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return LocationManagerCompat.isLocationEnabled(locationManager)
    }

    /** Starts a scan for the callback; false when Bluetooth LE can't scan now. */
    fun startScanning(callback: BleDeviceScanCallback): Boolean {
        val scanner = scanner ?: return false
        stopScanning(callback)
        val scanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                val manufacturerData = result.scanRecord?.manufacturerSpecificData
                val manufacturerId = if (manufacturerData != null && manufacturerData.size() > 0) manufacturerData.keyAt(0) else null
                callback.onDeviceFound(result.device, manufacturerId, result.scanRecord?.serviceUuids)
            }
        }
        scans[callback] = scanCallback
        scanner.startScan(scanCallback)
        return true
    }

    fun startScan(callback: BleDeviceScanCallback): Boolean = startScanning(callback)

    fun stopScanning(callback: BleDeviceScanCallback) {
        val scanCallback = scans.remove(callback) ?: return
        scanner?.stopScan(scanCallback)
    }

    fun stopScan(callback: BleDeviceScanCallback) = stopScanning(callback)
}
