/*
 * Handles the scan service's broadcasts and holds the per-scan state: the scanning flag, the list
 * of reported devices and a delayed stop task. Start and stop broadcasts count only for scan id
 * "qn-sdk-scan", and each one clears the device list. Device-appear broadcasts go to ScanExecutor
 * as DeviceAppearTask, which filters them off the main thread and posts the reporting back to the
 * main looper. The auto-stop timer runs on the supplied handler.
 */
package app.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import app.config.ConfigManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNConfig;

import java.util.concurrent.CopyOnWriteArrayList;

public class ScanReceiver extends BroadcastReceiver implements AdvertiseStatusCallback {

    public final Handler handler;
    public final QNBleDeviceDiscoveryListener listener;
    public final Context context;
    /**
     * A copy-on-write list, because DeviceAppearTask reads it on the executor thread while
     * ReportDeviceTask and onReceive change it.
     */
    public final CopyOnWriteArrayList<QNBleDevice> devices = new CopyOnWriteArrayList<>();
    public final QNConfig config;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            // Ends the scan through BleScanService with the same scan id that the start broadcast
            // had to carry.
            BleScanService.b(context, "qn-sdk-scan");
            handler.removeCallbacks(stopScanTask);
        }
    };

    /**
     * 是否处于扫描状态，未扫描时忽略发现的设备
     */
    public boolean scanning;

    public ScanReceiver(@NonNull QNBleDeviceDiscoveryListener listener, @NonNull Handler handler, @NonNull Context context) {
        this.listener = listener;
        this.handler = handler;
        this.context = context;
        // The config is read once here. The same object is later used for the scan duration and is
        // checked for null by DeviceAppearTask.
        config = ConfigManager.getInstance().config;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "action_start_scan":
                String mScanId = intent.getStringExtra("extra_scan_id");
                if (mScanId == null || !mScanId.equals("qn-sdk-scan")) {
                    return;
                }
                scanning = true;
                // Clearing the list lets the first sighting of each address in the new scan be
                // reported again.
                devices.clear();
                listener.b();
                // Cancels the previous timer, so repeated start broadcasts do not stack stop
                // tasks.
                handler.removeCallbacks(stopScanTask);
                int duration = config.a;
                // A duration of 0 means no auto-stop. Any other value is raised to at least 3000
                // ms, so 1500 becomes 3000 and 10000 stays 10000.
                if (duration != 0 && duration < 1000 * 3) {
                    duration = 1000 * 3;
                }
                if (duration != 0) {
                    handler.postDelayed(stopScanTask, duration);
                }
                QNLogUtils.debug("DeviceReceiver", "开始扫描，清除设备缓存");
                break;
            case "action_scan_fail":
                scanning = false;
                devices.clear();
                handler.removeCallbacks(stopScanTask);
                int failType = intent.getIntExtra("extra_scan_fail_type", 0);
                // Failure type 6 still resets the state but is not passed to the listener.
                if (failType != 6) {
                    listener.d(failType);
                }
                break;
            case "action_stop_scan":
                String sScanId = intent.getStringExtra("extra_scan_id");
                if (sScanId != null && sScanId.equals("qn-sdk-scan")) {
                    devices.clear();
                    listener.a();
                    scanning = false;
                    handler.removeCallbacks(stopScanTask);
                    QNLogUtils.debug("DeviceReceiver", "停止扫描，清除设备缓存");
                }
                break;

            case "action_device_appear":
                // Filtering and building run on the shared executor, not on the thread that
                // delivers broadcasts.
                ScanExecutor.executor.execute(new DeviceAppearTask(this, intent, context));
                break;
        }
    }


    @Override
    public void e() {

    }

    @Override
    public void c() {

    }
}
