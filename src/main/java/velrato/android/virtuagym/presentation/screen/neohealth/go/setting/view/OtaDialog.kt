/*
 * Runs a firmware update dialog: onCreate sets up the layout, subscribes one broadcast receiver
 * and a DFU progress listener, then starts a Bluetooth LE scan whose callback posts work on the
 * shared handler when the named device is seen. Progress and error broadcasts go through
 * updateProgress, which maps negative phase codes to status texts and other values to a percentage
 * line. Completion, through either the listener's onDfuCompleted or phase code -5, dismisses the
 * dialog, and dismiss unregisters everything once. The progressBar and textPercentage views are
 * set only in onCreate, so updateProgress and the listener would throw if called before it.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.annotation.SuppressLint
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import velrato.android.logging.Logger
import velrato.android.ui.activity.presentation.screen.activity.diary.day.view.list.DeferredViewAction
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceListenerHelper
import no.nordicsemi.android.error.GattError

/**
 * onComplete is invoked only from the listener's onDfuCompleted, just before the dialog is
 * dismissed.
 */
class OtaDialog(val activity: FragmentActivity, val onComplete: () -> Unit) : Dialog(activity) {

    companion object {

        /**
         * Shows the text for the given DFU status, or the progress percentage (or error) for any other status.
         */
        fun updateProgress(dialog: OtaDialog, progress: Int, status: Int, error: Boolean) {
            // Status codes -1 to -5 and -7 each pick a phase text; any other status, including 0
            // and -6, falls to the else branch. Example: status 42 without error shows the string
            // followed by " (42%)".
            when (status) {
                -7 -> {
                    dialog.textPercentage.setText(R.string.neo_health_validating_firmware)
                }
                -5 -> {
                    dialog.progressBar.isIndeterminate = true
                    dialog.textPercentage.setText(R.string.neo_health_updating_completed)
                    // Dismissing here also unregisters the receivers through the overridden
                    // dismiss, but unlike onDfuCompleted it does not call onComplete.
                    dialog.dismiss()
                }
                -4 -> {
                    dialog.progressBar.isIndeterminate = true
                    dialog.textPercentage.setText(R.string.neo_health_updating_firmware)
                }
                -3 -> {
                    dialog.progressBar.isIndeterminate = true
                    dialog.textPercentage.setText(R.string.neo_health_disconnecting)
                }
                -2 -> {
                    dialog.progressBar.isIndeterminate = true
                    dialog.textPercentage.setText(R.string.neo_health_starting_dfu_service)
                }
                -1 -> {
                    // Only the connecting phase sets both views visible.
                    dialog.progressBar.visibility = View.VISIBLE
                    dialog.textPercentage.visibility = View.VISIBLE
                    dialog.progressBar.isIndeterminate = true
                    dialog.textPercentage.setText(R.string.neo_health_connecting)
                }
                else -> if (error) {
                    // Error broadcasts pass status 0, so they reach this branch, which logs the
                    // code rather than changing the views.
                    dialog.showErrorMessage(progress)
                } else {
                    dialog.textPercentage.text = dialog.context.getString(R.string.neo_pick_color_now) + " (" + progress + "%)"
                }
            }
        }
    }

    lateinit var progressBar: ProgressBar
    lateinit var textPercentage: TextView
    /**
     * Shared with OtaLeScanCallback, which posts on it, and used for the 20-second delayed action
     * in setScanEnabled.
     */
    val handler = Handler()
    var scanActive: Boolean = false
    /**
     * Guards dismiss so the receivers are unregistered only once; unregistering a receiver that is
     * no longer registered with a context throws IllegalArgumentException.
     */
    private var receiversRegistered = false

    /**
     * Gets callbacks from the DFU library through DfuServiceListenerHelper; registered in onCreate
     * and removed in dismiss.
     */
    val dfuProgressListener = object : DfuProgressListenerAdapter() {
        override fun onDeviceConnecting(deviceAddress: String) {
            progressBar.isIndeterminate = true
            textPercentage.setText(R.string.neo_health_connecting)
            Logger.log("updateReceiver onDeviceConnecting", "DfuBaseService")
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            progressBar.isIndeterminate = true
            textPercentage.setText(R.string.neo_health_starting_dfu_service)
            Logger.log("updateReceiver starting", "DfuBaseService")
        }

        override fun onDfuCompleted(deviceAddress: String) {
            Logger.log("updateReceiver completed", "DfuBaseService")
            onComplete()
            dismiss()
        }

        override fun onDfuAborted(deviceAddress: String) {
            Logger.log("updateReceiver aborted", "DfuBaseService")
            super.onDfuAborted(deviceAddress)
        }
    }

    val bluetoothAdapter: BluetoothAdapter? = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * Registered with both LocalBroadcastManager and the activity context using the same filter,
     * so an action from either source arrives here; only the progress and error actions are acted
     * on.
     */
    val mDfuUpdateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            Logger.log("updateReceiver action", "DfuBaseService")
            if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS" == action) {
                // A missing extra yields 0, which is shown as 0%.
                val progress = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0)
                val currentPart = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PART_CURRENT", 1)
                val totalParts = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_PARTS_TOTAL", 1)
                Logger.log("updateReceiver progress: $progress", "DfuBaseService")

                // The data value is passed as the status, so a negative phase code reaches its
                // phase branch and a percentage reaches the percentage branch.
                updateProgress(this@OtaDialog, progress, progress, false)
            } else if ("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR" == action) {
                val error = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_DATA", 0)
                Log.i("DfuBaseService", "onReceive: $error")
                Logger.log("updateReceiver error: $error", "DfuBaseService")

                // The error code travels as progress with status 0 so updateProgress takes its
                // error branch; the follow-up action runs 200 ms later.
                updateProgress(this@OtaDialog, error, 0, true)
                Handler().postDelayed(DeferredViewAction(context, 15), 200)
            }
        }
    }

    @SuppressLint("MissingPermission")
    val scanCallback = OtaLeScanCallback(this)

    private fun showErrorMessage(code: Int) {
        // Clearing the 0x3000 bits keeps the rest of the code, e.g. 0x3005 becomes 5, appended
        // after the parsed GattError text.
        val message = GattError.parse(code) + " (" + (code and 0x3000.inv()) + ")"
        Log.e("DfuBaseService", "showErrorMessage: $message")
    }

    @SuppressLint("MissingPermission")
    fun setScanEnabled(enable: Boolean) {
        val callback = scanCallback
        val adapter = bluetoothAdapter
        if (enable) {
            // A deferred action is posted 20 s after every enable call, whether or not a device is
            // found.
            handler.postDelayed(DeferredViewAction(this, 14), 20000)

            // With no adapter nothing is scanned and the log shows "no adapter".
            Logger.log("starting scan " + (adapter?.name ?: "no adapter"), "DfuBaseService")
            adapter?.startLeScan(callback)
        } else {
            Logger.log("stopping scan", "DfuBaseService")
            // Stopping needs the same callback instance that started the scan, which is why
            // scanCallback is kept in a single field.
            adapter?.stopLeScan(callback)
        }
    }

    override fun dismiss() {
        super.dismiss()
        if (receiversRegistered) {
            receiversRegistered = false
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mDfuUpdateReceiver)
            // Unregistered from both sources it was registered with in onCreate.
            context.unregisterReceiver(mDfuUpdateReceiver)
            DfuServiceListenerHelper.unregisterProgressListener(activity, dfuProgressListener)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside cannot cancel the dialog, and the screen stays on while it is shown.
        setCanceledOnTouchOutside(false)
        window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Must come before setContentView, as window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_update)

        // register update receiver
        val intentFilter = IntentFilter()
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_PROGRESS")
        intentFilter.addAction("no.nordicsemi.android.dfu.broadcast.BROADCAST_ERROR")
        intentFilter.addAction("onDescriptorWrite")

        LocalBroadcastManager.getInstance(context).registerReceiver(mDfuUpdateReceiver, intentFilter)
        ContextCompat.registerReceiver(activity, mDfuUpdateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        // register dfu progress listener
        DfuServiceListenerHelper.registerProgressListener(activity, dfuProgressListener)
        // Set after all three registrations so dismiss knows there is something to undo.
        receiversRegistered = true

        textPercentage = requireViewById<TextView>(R.id.dialog_ota_update_percentage)
        progressBar = requireViewById<ProgressBar>(R.id.dialog_ota_progress_bar)

        // Scanning starts only after the views are bound, since later callbacks write to them.
        setScanEnabled(true)
    }

}
