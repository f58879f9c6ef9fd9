/*
 * Runs on the main looper, posted by DeviceAppearTask, and handles the built device according to
 * its r0 value. For r0 120 without M, and for r0 130, it decodes the raw scan record into a
 * broadcast or kitchen device and returns without touching the receiver's list or listener. The
 * broadcast path also writes its data type into the global ConfigManager config. Every other
 * device is appended to the receiver's devices list and passed to listener.c, but only when
 * DeviceAppearTask found no listed entry with the same address.
 */
package app.scan;

import app.config.ConfigManager;
import app.util.DeviceInfoStore;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.qn.device.out.QNBleBroadcastDevice;
import com.qn.device.out.QNBleDevice;
import com.qn.device.out.QNBleKitchenDevice;

class ReportDeviceTask implements Runnable{
    private final QNBleDevice device;
    private final ScanResult result;
    private final int index;
    private final DeviceAppearTask task;

    ReportDeviceTask(DeviceAppearTask task, QNBleDevice device, ScanResult result, int index) {
        this.task = task;
        this.device = device;
        this.result = result;
        this.index = index;
    }

    @Override
    public void run() {
        QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver--getDeviceType " + device.r0);
        ScanReceiver receiver = task.receiver;
        QNLogUtils.debug("DeviceReceiver", "mQNConfig.isAllowDuplicates false");
        QNLogUtils.debug("DeviceReceiver", "mQNConfig.isOnlyScreenOn() false");
        QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver is null ? " + (receiver.listener == null));
        if(receiver.listener != null){
            QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver hashcode " + System.identityHashCode(receiver.listener));
        }
        // Type 124 devices have M set, so they skip this branch and reach the list and listener
        // step below.
        if (device.r0 == 120 && !device.M) {
            QNBleBroadcastDevice qnDevice = new QNBleBroadcastDevice();

            byte[] scanInfo = result.b.L;
            int deviceType = ScaleBleUtils.a(result);
            if (deviceType == 120) {
                qnDevice.a(result, false);
            } else if (deviceType == 121 || deviceType == 124) {
                qnDevice.a(result, true);
            }
            // A null result leaves L, M, Q, X and Y of qnDevice at their defaults, and the global
            // config is not touched.
            BaseBroadcastData data = BaseBroadcastData.a(deviceType, scanInfo);

            if (data != null) {
                int aDataType = 0;
                // y values 1 to 4 become 0 to 3. Any other value also becomes 0.
                if (data.y == 1) {
                    aDataType = 0;
                } else if (data.y == 2) {
                    aDataType = 1;
                } else if (data.y == 3) {
                    aDataType = 2;
                } else if (data.y == 4) {
                    aDataType = 3;
                }
                qnDevice.L = aDataType;
                // The data type is set on the global config, which keeps its other options.
                ConfigManager.getInstance().config.b = qnDevice.L;
                qnDevice.M = data.a;
                if (data.x) {
                    qnDevice.X = data.b;
                    qnDevice.Y = data.s;
                    qnDevice.Q = true;
                } else {
                    qnDevice.Q = false;
                }
            }
            // Returns before the list step, so devices on this path never enter receiver.devices
            // and are never passed to listener.c.
            return;

        } else if (device.r0 == 130) {
            // o0 101 marks the variant that skips broadcast decoding. Only the address, model and
            // fields a, s, b and x are filled.
            boolean support8ele = device.o0 == 101;
            QNBleKitchenDevice kitchenDevice = new QNBleKitchenDevice();
            kitchenDevice.X = support8ele;

            byte[] scanInfo = result.b.L;
            kitchenDevice.a = result.a.getAddress();
            kitchenDevice.s = ScaleBleUtils.c(result);
            kitchenDevice.b = DeviceInfoStore.getModelInfo(kitchenDevice.s).a;
            kitchenDevice.x = result.s;
            if (!support8ele) {
                // The record is always decoded as type 123 here, since type 101 never reaches this
                // line.
                BaseBroadcastData data = BaseBroadcastData.a(123, scanInfo);

                if (data != null) {
                    int aDataType = 0;
                    // y values 1 to 5 become 10 to 14. Any other value becomes 0.
                    if (data.y == 1) {
                        aDataType = 10;
                    } else if (data.y == 2) {
                        aDataType = 11;
                    } else if (data.y == 3) {
                        aDataType = 12;
                    } else if (data.y == 4) {
                        aDataType = 13;
                    } else if (data.y == 5) {
                        aDataType = 14;
                    }
                    kitchenDevice.y = aDataType;

                    kitchenDevice.H = data.a;
                    kitchenDevice.M = data.Z;
                    kitchenDevice.L = data.X;
                    kitchenDevice.Q = data.b0;
                }
            }
            return;
        }

        // Only a first sighting adds and reports the device. A later advertisement from a listed
        // address arrives with index 0 or more and is only logged.
        if (index == -1) {
            try {
                if (index > -1 && receiver.devices.size() > index) {
                    receiver.devices.set(index, device);
                } else {
                    receiver.devices.add(device);
                }
            } catch (Exception e) {
                QNLogUtils.debug("DeviceReceiver", "存储扫描设备信息出错 " + e);
            }
            QNLogUtils.debug("DeviceReceiver", "mDeviceListener.onDeviceDiscover 4");

            // The listener is final and was required non-null in the receiver's constructor.
            receiver.listener.c(device);

        }

        QNLogUtils.debug("DeviceReceiver", "扫描到的设备：" + device.a + "--" + device.x);
    }
}
