/*
 * Handles each device-appear broadcast on ScanExecutor's executor. It drops the scan result if any
 * check in a fixed chain fails: scanning state, device type, model table, blocked names, the
 * allowed-name list and, for types 124 and 125, a connection flag in the advertisement. A result
 * that passes becomes a QNBleDevice, filled from the scan result, the DeviceInfoStore model table
 * and bits of the first manufacturer-data entry. The task then finds where that address sits in
 * the receiver's devices list and posts a ReportDeviceTask with the device and that index to the
 * receiver's main-looper handler. It reads the shared DeviceInfoStore tables and the receiver's
 * list and config but changes neither.
 */
package app.scan;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import app.helpers.HelpersKt;
import app.util.DeviceInfoStore;
import app.util.ScanResultUtils;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.constant.BleConst;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.scale.utils.ConvertUtils;
import com.dravanex.scale.utils.MacUtils;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.qn.device.bean.FileData;
import com.qn.device.constant.QNDisplayModuleType;
import com.qn.device.constant.QNInfoConst;
import com.qn.device.out.QNBleDevice;

class DeviceAppearTask implements Runnable{
    private final Intent intent;
    /**
     * Package-private so that ReportDeviceTask can reach the receiver's list, listener and handler
     * through task.receiver.
     */
    final ScanReceiver receiver;

    public DeviceAppearTask(ScanReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        // The flag is read when the task runs, not when the broadcast arrived, so appearances
        // still queued after a stop or scan failure are dropped here.
        if (!receiver.scanning) {
            return;
        }
        ScanResult scanResult = intent.getParcelableExtra("extra_device_appear");
        if (scanResult == null) {
            QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver--scanResult==null");
            return;
        }
        com.qn.device.out.c.a();
        QNBleDevice device = new QNBleDevice();

        // A type of -1 from ScaleBleUtils.a rejects the result, except for fixed-model devices and
        // results whose name is exactly "QN-HS". Those go on to the filters below.
        if (ScaleBleUtils.a((scanResult)) == -1 && !ScanResultUtils.isFixedModelDevice(scanResult)) {
            boolean isHeightScale = scanResult.a() != null && scanResult.a().equals("QN-HS");
            if (isHeightScale) {
                QNLogUtils.debug("QNScaleUtils", "设备为身高一体机");
            }
            if (!isHeightScale) {
                return;
            }
        }
        String advName = scanResult.a();
        String defaultModel = ScaleBleUtils.c(scanResult);
        boolean isQNDev = QNInfoConst.a.contains(advName);
        // With connectMode 1 the model-table check below is skipped and any model may pass. With
        // any other value, defaultModel must match field c of some entry in
        // DeviceInfoStore.models.
        boolean canConnectOther = DeviceInfoStore.connectMode == 1;
        boolean isContainModel = false;
        // Linear search that stops at the first match. Each element is cast to
        // FileData.ModelsBean, so the table must hold only that type.
        for (Object bean : DeviceInfoStore.models) {
            if (((FileData.ModelsBean) bean).c.equals(defaultModel)) {
                isContainModel = true;
                break;
            }
        }
        QNLogUtils.debug("QNScaleUtils", "isQNDev：" + isQNDev + ",canConnectOther:" + canConnectOther + ",isContainModel=" + isContainModel + "，defaultModel:" + defaultModel);
        BluetoothDevice bluetoothDevice = scanResult.a;
        if (canConnectOther) {
            QNLogUtils.debug("QNScaleUtils", "能连接其他设备");
        } else {
            if (!isContainModel) {
                QNLogUtils.debug("QNScaleUtils", "不能连接其他设备，且扫描的设备内部型号不包含在设备信息表中："+ bluetoothDevice.getAddress() +";defaultModel:"+defaultModel);
                return;
            }
        }

        // The name must match exactly, so a name that only contains "SEB-Scale" is not dropped
        // here.
        if ("SEB-Scale".equals(scanResult.a())) {
            QNLogUtils.debug("DeviceReceiver", "SEB设备，需要过滤，不回调当前连接设备");
            return;
        }

        // BleConst.q中的型号且蓝牙名为QN-Scale时同样过滤
        String filterModel = ScaleBleUtils.c(scanResult);
        // A model listed in BleConst.q is dropped only when the name is also "QN-Scale". A listed
        // model with any other name breaks out of the loop and carries on.
        for (String item : BleConst.q) {
            if (item.equals(filterModel)) {
                if ("QN-Scale".equals(scanResult.a())) {
                    QNLogUtils.debug("DeviceReceiver", "SEB设备，需要过滤，不回调当前连接设备");
                    return;
                }
                break;
            }
        }

        // An empty bleNames list places no limit on names. A non-empty one acts as an allow-list,
        // and a null name is dropped.
        if (DeviceInfoStore.bleNames.size() > 0 && !DeviceInfoStore.bleNames.contains(scanResult.a())) {
            QNLogUtils.debug("DeviceReceiver", "设备不在可连接的蓝牙名列表中 " + bluetoothDevice.getAddress());
            return;
        }

        // 广播中的连接标识既不是FFFFFF也不等于MacUtils.a()的后三段时，视为已被连接，不回调
        int discoveryType = ScaleBleUtils.a(scanResult);
        if (discoveryType == 124) {
            byte[] scanRecord = scanResult.b.L;
            // A record of 21 bytes or fewer is only logged and the device is still accepted. Bytes
            // 19 to 21 are read only when all three exist.
            if (scanRecord.length <= 21) {
                QNLogUtils.debug("ScaleBleUtils", "广播秤广播异常，无法获取是否已连接");
            } else {
                // Bytes are read in reverse order. Formatter prints a negative byte as unsigned
                // hex, so (byte)0xDD becomes "DD".
                String fourByteMac = String.format("%02X%02X%02X",
                        scanRecord[21], scanRecord[20], scanRecord[19]);
                String[] localMac = MacUtils.a().split(":");
                // Example: a local MAC "11:22:33:44:55:66" gives "665544". The device passes only
                // if record bytes 21, 20 and 19 read "665544" or "FFFFFF".
                String localFourByteMac = localMac[5] + localMac[4] + localMac[3];
                boolean isFFOrSame = fourByteMac.equals("FFFFFF") || (!fourByteMac.equals("FFFFFF") && fourByteMac.equals(localFourByteMac));
                if (!isFFOrSame) {
                    QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver一对一广播秤已被连接，不回调当前连接设备");
                    return;
                }
            }
        } else if (discoveryType == 125) {
            // Same check as type 124, but on bytes 18, 17 and 16, so the record needs at least 20
            // bytes.
            byte[] scanRecord = scanResult.b.L;
            if (scanRecord.length <= 19) {
                QNLogUtils.debug("ScaleBleUtils", "厨房秤广播异常，无法获取是否已连接");
            } else {
                String fourByteMac = String.format("%02X%02X%02X",
                        scanRecord[18], scanRecord[17], scanRecord[16]);
                String[] localMac = MacUtils.a().split(":");
                String localFourByteMac = localMac[5] + localMac[4] + localMac[3];
                boolean isFFOrSame = fourByteMac.equals("FFFFFF") || (!fourByteMac.equals("FFFFFF") && fourByteMac.equals(localFourByteMac));
                if (!isFFOrSame) {
                    QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver一对一广播秤已被连接，不回调当前连接设备");
                    return;
                }
            }
        }

        device.a = bluetoothDevice.getAddress();
        // Fixed-model devices get model "0334" instead of the model parsed from the advertisement.
        // Field b and, below, n0 are looked up in the model table with this value.
        device.s = ScanResultUtils.isFixedModelDevice(scanResult) ? "0334" : ScaleBleUtils.c(scanResult);

        device.b = DeviceInfoStore.getModelInfo(device.s).a;
        String name = bluetoothDevice.getName();
        // Falls back to scanResult.b.H when the system device name is null. The result may still
        // be null, and the "QN-HS" check below allows for that.
        if (name == null) {
            name = scanResult.b.H;
        }
        device.x = name;
        device.y = scanResult.s;
        // 厂商数据第4个字节为1时为false
        SparseArray<byte[]> manufacturerSpecificData = scanResult.b.s;
        byte[] value = null;
        if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0) {
            value = manufacturerSpecificData.valueAt(0);
        }
        // H is false only when entry 0 has at least four bytes and byte 3 equals 1. For example,
        // {0x00, 0x00, 0x00, 0x01} gives false, while missing data or a shorter array gives true.
        device.H = !(value != null && value.length > 3 && value[3] == 0x01);
        device.n0 = DeviceInfoStore.getModelInfo(device.s).b;

        int type = ScaleBleUtils.a(scanResult);
        device.o0 = type;
        // Type mapping: 120, 121 and 124 give r0 120 (124 also sets M); 123 and 101 give 130; 131
        // to 133 give 140 with many flags; the name "QN-HS" gives 160; 127 gives 100; 128, 129 and
        // 134 give 140; anything else gives 100.
        if (type == 120) {
            device.r0 = 120;
            device.L = false;
            device.Q = false;
        } else if (type == 121) {
            device.r0 = 120;
            device.L = false;
            device.Q = true;
        } else if (type == 123) {
            device.r0 = 130;
            device.L = false;
            device.Q = false;
        } else if (type == 101) {
            device.r0 = 130;
            device.L = false;
            device.Q = true;
        } else if (type == 124) {
            device.r0 = 120;
            device.M = true;
            device.L = false;
            device.Q = true;
        } else if (type == 131 || type == 132 || type == 133) {
            device.r0 = 140;
            device.L = true;
            device.Q = true;
            // ScaleBleUtils.d is called twice. A result of 0 is replaced by 8, and any other value
            // is stored as is.
            device.X = ScaleBleUtils.d(scanResult) == 0 ? 8 : ScaleBleUtils.d(scanResult);
            byte[] wsp_data;
            byte registedNum = 0;
            int wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                // Reads entry 0 and its byte 3 with no null or length check, so this branch needs
                // manufacturer data with at least one entry of four or more bytes. The count stays
                // a signed byte.
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", "wsp广播为：" + ConvertUtils.format(wsp_data) + ",已注册数为：" + (int) wsp_data[3]);
                registedNum = wsp_data[3];
            }
            device.Y = registedNum;

            boolean isSupportBow = false;
            // Only type 131 reads bit 3 of byte 8 (for example 0x08 gives true). Types 132 and 133
            // leave q0 false.
            if (ScaleBleUtils.a(scanResult) == 131) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                if (wsp_data.length > 8) {
                    isSupportBow = ((wsp_data[8] >> 3) & 0x01) == 0x01;
                    QNLogUtils.debug("ScaleBleUtils", "wsp广播为：" + ConvertUtils.format(wsp_data) + ",是否支持bow协议：" + isSupportBow);
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取是否支持bow协议");
                }
            }
            device.q0 = isSupportBow;

            boolean isSupport8PoleEle = false;
            // Bit 4 of byte 8 (mask 0x10). The array needs at least 9 bytes, otherwise Z stays
            // false.
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", HelpersKt.appendConvertedBytes(wsp_data, new StringBuilder("wsp广播为：")));
                if (wsp_data.length > 8) {
                    isSupport8PoleEle = ((wsp_data[8] >> 4) & 0x01) == 0x01;
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取是否支持八电极");
                }
            }
            device.Z = isSupport8PoleEle;

            // Bit 1 of byte 18 (mask 0x02). The array needs at least 19 bytes, otherwise f0 stays
            // false. The next three flags use bits 2, 3 and 4 of the same byte.
            boolean isSupportHttps = false;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                if (wsp_data.length > 18) {
                    isSupportHttps = ((wsp_data[18] >> 1) & 0x01) == 0x01;
                    QNLogUtils.debug("ScaleBleUtils", "wsp广播为：" + ConvertUtils.format(wsp_data) + " 是否支持https：" + (isSupportHttps ? 1 : 0));
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取是否支持https");
                }
            }
            device.f0 = isSupportHttps;


            // Bit 2 of byte 18 (mask 0x04). For example, 0x06 sets both this flag and the one
            // above.
            boolean isSupportDeviceInfo = false;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                if (wsp_data.length > 18) {
                    isSupportDeviceInfo = ((wsp_data[18] >> 2) & 0x01) == 0x01;
                    QNLogUtils.debug("ScaleBleUtils", "wsp广播为：" + ConvertUtils.format(wsp_data) + " 是否支持设备信息读取：" + (isSupportDeviceInfo ? 1 : 0));
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取是否支持设备信息读取");
                }
            }
            device.g0 = isSupportDeviceInfo;

            // Bit 3 of byte 18 (mask 0x08).
            boolean isSupportReadSn = false;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", HelpersKt.appendConvertedBytes(wsp_data, new StringBuilder("wsp广播为：")));
                if (wsp_data.length > 18) {
                    isSupportReadSn = ((wsp_data[18] >> 3) & 0x01) == 0x01;
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取wsp秤是否支持读取SN码");
                }
            }
            device.h0 = isSupportReadSn;

            // Bit 2 of byte 8 (mask 0x04), next to the bits 3 and 4 read above.
            boolean isSupportReverseWeight = false;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", HelpersKt.appendConvertedBytes(wsp_data, new StringBuilder("wsp广播为：")));
                if (wsp_data.length > 8) {
                    isSupportReverseWeight = ((wsp_data[8] >> 2) & 0x01) == 0x01;
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取是否支持反写体重");
                }
            }
            device.i0 = isSupportReverseWeight;

            // Bit 4 of byte 18 (mask 0x10).
            boolean isSupportReadVisitorFlag = false;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", HelpersKt.appendConvertedBytes(wsp_data, new StringBuilder("wsp广播为：")));
                if (wsp_data.length > 18) {
                    isSupportReadVisitorFlag = ((wsp_data[18] >> 4) & 0x01) == 0x01;
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取wsp秤是否支持访客阻抗平滑");
                }
            }
            device.k0 = isSupportReadVisitorFlag;

            // First pass: it only decides b0, which is set when the array has at least 17 bytes
            // and byte 7 equals 1. The WspOTAInfo it builds is not used after that.
            WspOTAInfo otaInfo = null;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", HelpersKt.appendConvertedBytes(wsp_data, new StringBuilder("isWspSupportOTA wsp广播为：")));
                if (wsp_data.length > 16) {
                    if ((wsp_data[7] & 0xff) == 1) {
                        otaInfo = new WspOTAInfo();
                        // Big-endian 16-bit value. Bytes 0x01 and 0x2C give 256 + 44 = 300.
                        otaInfo.b = ((wsp_data[15] & 0xff) << 8) + (wsp_data[16] & 0xff);
                        otaInfo.a = ScaleBleUtils.c(scanResult);
                        otaInfo.s = wsp_data[5] & 0xff;
                        otaInfo.x = wsp_data[6] & 0xff;
                        otaInfo.y = bluetoothDevice.getAddress();
                    } else {
                        QNLogUtils.debug("ScaleBleUtils", "wsp协议双模称 不 支持OTA");
                    }
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取wsp协议双模称是否支持OTA");
                }
            }
            if (otaInfo != null) {
                device.b0 = true;
            }

            // Second pass: it fills c0, d0 and e0 from bytes 5, 15-16 and 6 whenever the array has
            // at least 17 bytes, whatever byte 7 holds. A shorter array leaves those fields unset.
            otaInfo = null;
            wspType = ScaleBleUtils.a(scanResult);
            if (wspType == 131 || wspType == 132 || wspType == 133) {
                otaInfo = new WspOTAInfo();
                wsp_data = manufacturerSpecificData.valueAt(0);
                QNLogUtils.debug("ScaleBleUtils", HelpersKt.appendConvertedBytes(wsp_data, new StringBuilder("wsp广播为：")));
                if (wsp_data.length > 16) {
                    otaInfo.b = ((wsp_data[15] & 0xff) << 8) + (wsp_data[16] & 0xff);
                    otaInfo.a = ScaleBleUtils.c(scanResult);
                    otaInfo.s = wsp_data[5] & 0xff;
                    otaInfo.x = wsp_data[6] & 0xff;
                    otaInfo.y = bluetoothDevice.getAddress();
                } else {
                    QNLogUtils.debug("ScaleBleUtils", "wsp秤广播异常，无法获取OTA信息");
                    otaInfo = null;
                }
            }

            if (otaInfo != null) {
                device.c0 = otaInfo.s;
                device.d0 = otaInfo.b;
                device.e0 = otaInfo.x;
            }
        } else if (!TextUtils.isEmpty(device.x) && device.x.equals("QN-HS")) {
            device.r0 = 160;
            // 型号取自厂商数据的前两个字节
            byte[] heightData;
            String heightModel;
            // Needs at least 12 bytes although only bytes 0 and 1 are read. For example, 0x12 and
            // 0x34 give "1234", and otherwise "0000" is used. Fields b and n0 were already looked
            // up with the earlier model.
            if (manufacturerSpecificData != null && manufacturerSpecificData.size() > 0
                    && (heightData = manufacturerSpecificData.valueAt(0)) != null && heightData.length > 11) {
                heightModel = String.format("%02X%02X", heightData[0], heightData[1]);
            } else {
                heightModel = "0000";
            }
            device.s = heightModel;
            device.L = true;
            device.Q = false;
        } else if (type == 127) {
            device.r0 = 100;
            device.L = false;
            device.Q = true;
            device.Z = true;
        } else if (type == 128 || type == 129 || type == 134) {
            device.r0 = 140;
            device.L = false;
            device.Q = true;
            if (type == 134) {
                device.Z = true;
                device.k0 = true;
            }
            // When ScaleBleUtils.e is true, l0 is set to SIMPLE. Otherwise l0 keeps its default.
            if (ScaleBleUtils.e(scanResult)) {
                device.l0 = QNDisplayModuleType.SIMPLE;
            }
            int specificType = ScaleBleUtils.a(scanResult);
            byte[] specificData;
            // m0 is bit 1 of byte 15 of entry 0 (mask 0x02). It needs at least 16 bytes; any
            // missing data gives false.
            device.m0 = (specificType == 128 || specificType == 134 || specificType == 129) &&
                    manufacturerSpecificData != null &&
                    manufacturerSpecificData.size() > 0 &&
                    (specificData = manufacturerSpecificData.valueAt(0)) != null &&
                    specificData.length > 15 &&
                    ((specificData[15] >> 1) & 0x01) == 0x01;
        } else {
            device.r0 = 100;
            // L is true only for type 130, and p0 records whether the result was a fixed-model
            // device.
            device.L = type == 130;
            device.Q = true;
            device.p0 = ScanResultUtils.isFixedModelDevice(scanResult);
        }
        int tempIndex = -1;
        // Matches on address only. The list is cleared at every scan start, so -1 means the
        // address has not been listed in this scan.
        for (int i = 0; i < receiver.devices.size(); i++) {
            if (receiver.devices.get(i).a.equals(device.a)) {
                tempIndex = i;
                break;
            }
        }
        QNLogUtils.debug("DeviceReceiver", ("mDeviceReceiver--index " + tempIndex));
        // The config is captured once in the receiver's constructor, so a null here stops every
        // appearance from being reported.
        if (receiver.config == null) {
            QNLogUtils.debug("DeviceReceiver", "mDeviceReceiver--mQNConfig==null");
            return;
        }
        // The device and index are handed to the main looper. Changes to the list and calls to the
        // listener happen there, not on this executor thread.
        receiver.mainHandler.post(new ReportDeviceTask(this, device, scanResult, tempIndex));
    }
}
