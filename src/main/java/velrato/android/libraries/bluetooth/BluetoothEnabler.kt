package velrato.android.libraries.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Tells whether Bluetooth is on and, when it is off, asks the user to switch it on. Given a
 * lifecycle, a pending request is dropped when the owner is destroyed.
 */
class BluetoothEnabler(private val lifecycle: Lifecycle?, private val context: Context) {

    constructor(context: Context) : this(null, context)

    private var requestPending = false

    private val observer = object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            requestPending = false
        }

        override fun onDestroy(owner: LifecycleOwner) = cancel()
    }

    init {
        lifecycle?.addObserver(observer)
    }

    private val adapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter

    fun isBluetoothEnabled(): Boolean = adapter?.isEnabled == true

    fun isEnabled(): Boolean = isBluetoothEnabled()

    /**
     * True when Bluetooth is already on. Otherwise the system dialog that switches it on is shown
     * (from an activity) and false is returned; the caller checks again once the user answered.
     */
    fun enableBluetooth(): Boolean {
        if (isBluetoothEnabled()) {
            return true
        }
        if (adapter != null && context is Activity && !requestPending) {
            requestPending = true
            enabledByRequest = true
            try {
                context.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
            } catch (exception: SecurityException) {
                requestPending = false
            }
        }
        return false
    }

    fun enable(): Boolean = enableBluetooth()

    /** Set once this enabler asked the user to switch Bluetooth on. */
    private var enabledByRequest = false

    /**
     * Puts Bluetooth back as it was before this enabler asked for it: switched on at its request,
     * it is switched off again (where the platform still lets an app do so).
     */
    fun restoreBluetoothState() {
        if (enabledByRequest && isBluetoothEnabled()) {
            try {
                @Suppress("DEPRECATION")
                adapter?.disable()
            } catch (exception: SecurityException) {
            }
        }
        enabledByRequest = false
        cancel()
    }

    /** Forgets a pending request and stops following the lifecycle. */
    fun cancel() {
        requestPending = false
        lifecycle?.removeObserver(observer)
    }

    companion object {
        const val REQUEST_ENABLE_BLUETOOTH = 7701
    }
}
