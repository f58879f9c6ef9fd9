/*
 * Turns scale broadcasts into listener calls for the devices in deviceMap, which is keyed by the
 * MAC address carried in each intent. Every broadcast is dropped unless deviceMap is non-empty and
 * user is set, so both must be assigned before the receiver is registered. dataListener is
 * optional, and each callback checks it first. Real-time weight, real-time measurement,
 * connection-state and height-failure broadcasts go to the listener. Stored-record broadcasts are
 * filtered for certain models, converted record by record into QNScaleStoreData, and each record
 * is serialised to JSON and handed to YLPacker.pack.
 */
package com.qn.device.out;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.IndicateConfig;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DataEventReceiver extends BroadcastReceiver {
    private static final String TAG = "DataEventReceiver";

    /**
     * Bound devices, keyed by the MAC string from the device-address extra. Every value is cast to
     * QNBleDevice, so nothing else may be stored. It must be non-null, because onReceive calls
     * isEmpty on it before anything else.
     */
    public HashMap deviceMap;

    /**
     * Only the null check and the real-time measurement path read this. Stored records build their
     * own QNUser from each record's user data instead.
     */
    public QNUser user;

    /**
     * May stay null. Every delivery below checks it first, so a null listener quietly drops the
     * event.
     */
    public QNScaleDataListener dataListener;


    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent is ignored before any field is touched.
        if (intent == null) return;
        String action = intent.getAction();
        if (deviceMap.isEmpty()) {
            QNLogUtils.log(TAG, "当前绑定的设备为null");
            return;
        }
        if (user == null) {
            QNLogUtils.log(TAG, "当前绑定的用户为null");
            return;
        }
        switch (action) {
            case "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA": {
                List storeDatas = intent.getParcelableArrayListExtra("com.dravanex.scale.constant.EXTRA_STORE_DATAS");
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // The device is looked up by the MAC in the extra, so a record set from a scale
                // that is not in deviceMap is discarded whole.
                if (deviceMap.get(mac) == null) {
                    QNLogUtils.log(TAG, "获取存储数据的当前设备和传递绑定的设备不同:" + mac + ";mCurDevice:" + deviceMap.get(mac));
                    return;
                }
                // Nothing to convert when the extra is missing or empty; this check also
                // guarantees that get(0) below has an element.
                if (storeDatas == null || storeDatas.isEmpty()) return;
                // for the listed models and categories: give up unless the records are newest first,
                // then drop records older than 20 days
                try {
                    String productId = ((QNBleDevice) deviceMap.get(mac)).modelId;
                    // Only the first record's categoryCode is checked, so that one value decides
                    // how the whole list is treated.
                    int categoryCode = ((ScaleMeasuredBean) storeDatas.get(0)).categoryCode;
                    List<String> uplinkModelIds = new SupportedModelIds();
                    uplinkModelIds.add("04E4");
                    uplinkModelIds.add("04B9");
                    uplinkModelIds.add("0509");
                    List<Integer> uplinkCategoryCodes = new CategoryCodeList();
                    uplinkCategoryCodes.add(12);
                    uplinkCategoryCodes.add(13);
                    uplinkCategoryCodes.add(30);
                    // Both must match. For example, model 04B9 with category 13 is filtered, while
                    // model 04B9 with category 14 is left untouched.
                    if (uplinkModelIds.contains(productId)&& uplinkCategoryCodes.contains(categoryCode)){
                        boolean isOrder = true;
                        for (int i = 0; i < storeDatas.size(); i++) {
                            // Each record must be strictly newer than the one after it. Times 30,
                            // 20, 20 fail at i = 2 (20 > 20 is false), and the method returns,
                            // dropping the whole broadcast.
                            if (i - 1 >= 0) isOrder = ((ScaleMeasuredBean) storeDatas.get(i - 1)).scaleData.getMeasureTime().getTime()> ((ScaleMeasuredBean)storeDatas.get(i)).scaleData.getMeasureTime().getTime();
                            if (!isOrder) return;
                        }
                        long today = System.currentTimeMillis();
                        for (Iterator itStoreData = storeDatas.iterator(); itStoreData.hasNext(); ) {
                            Date measurTime=((ScaleMeasuredBean)itStoreData.next()).scaleData.getMeasureTime();
                            // 20 days is 1,728,000,000 ms. A record measured 21 days ago is
                            // removed from storeDatas in place; one measured 19 days ago stays.
                            if(today-measurTime.getTime()>20*24*60*60*1000L){
                                itStoreData.remove();
                            }
                        }
                    }


                }catch (Exception e){
                    // Any exception in the block above, such as a failed cast or a missing measure
                    // time, is only logged. Conversion then goes on with the list as far as
                    // filtering got, so some old records may already have been removed.
                    QNLogUtils.log(TAG, "兼容处理出错: " + e);
                }
                // Conversion iterates over a copy, so the loop sees a fixed snapshot of the
                // filtered list.
                CopyOnWriteArrayList storeDatas0 = new CopyOnWriteArrayList();
                storeDatas0.addAll(storeDatas);
                CopyOnWriteArrayList storeDataList = new CopyOnWriteArrayList();
                for (Iterator datas = storeDatas0.iterator(); datas.hasNext(); ){
                    ScaleMeasuredBean data = (ScaleMeasuredBean) datas.next();
                    // Null entries and entries without scale data are skipped, and the rest of the
                    // batch is still converted.
                    if (data == null || data.scaleData == null) {
                        continue;
                    }
                    QNScaleStoreData storeData = new QNScaleStoreData();
                    if (data.dataType == 1 || data.dataType == 2) {
                        // Type 2 treats user index 240 as no user, and type 1 treats 255 that way.
                        // For example, type 2 with index 240 or 0 gets no user, while type 2 with
                        // index 255 does. Data types other than 1 and 2 never get a user.
                        int errorUser = data.dataType == 2 ? 240 : 255;
                        if (data.user.userIndex > 0 && data.user.userIndex != errorUser) {
                            QNUser user = new QNUser();
                            IndicateConfig indicateConfig = data.user.indicateConfig;
                            QNIndicateConfig qnIndicateConfig;
                            // The display flags are copied field by field into QNIndicateConfig. A
                            // missing config stays null and is passed to init as null.
                            if (indicateConfig != null) {
                                qnIndicateConfig = new QNIndicateConfig();
                                qnIndicateConfig.showUserName = indicateConfig.showUserName;
                                qnIndicateConfig.showBmi = indicateConfig.showBmi;
                                qnIndicateConfig.showBone = indicateConfig.showBone;
                                qnIndicateConfig.showFat = indicateConfig.showFat;
                                qnIndicateConfig.showMuscle = indicateConfig.showMuscle;
                                qnIndicateConfig.showWater = indicateConfig.showWater;
                                qnIndicateConfig.showHeartRate = indicateConfig.showHeartRate;
                                qnIndicateConfig.showWeight = indicateConfig.showWeight;
                                qnIndicateConfig.showVisceralFat = indicateConfig.showVisceralFat;
                                qnIndicateConfig.showBmr = indicateConfig.showBmr;
                            } else {
                                qnIndicateConfig = null;
                            }
                            user.init(
                                    data.user.userId, data.user.height,
                                    data.user.gender == 1 ? "male" : "female",
                                    data.user.birthday, data.user.athleteType,
                                    UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, data.user.clothesWeight,
                                    data.user.userIndex,
                                    data.user.secret,
                                    qnIndicateConfig
                            );
                            if (storeData.isComplete) {
                                QNLogUtils.log("QNScaleStoreData", "完整的数据无需调用setUser");
                            }
                            // Only records tied to a valid user index get their user and have
                            // isComplete set to true.
                            storeData.user = user;
                            storeData.isComplete = true;
                        }
                    }

                    BleScaleData bleScaleData = data.scaleData;
                    QNBleDevice bleDevice = (QNBleDevice) deviceMap.get(mac);
                    storeData.resistance50 = bleScaleData.getResistance50();
                    storeData.resistance500 = bleScaleData.getResistance500();
                    // A zero resistance falls back to the true-resistance reading; a non-zero
                    // value is kept as reported.
                    if (storeData.resistance50 == 0) {
                        storeData.resistance50 = bleScaleData.getTrueResistance50();
                    }
                    if (storeData.resistance500 == 0) {
                        storeData.resistance500 = bleScaleData.getTrueResistance500();
                    }

                    storeData.measureTime = bleScaleData.getMeasureTime();
                    storeData.weight = bleScaleData.getWeight();
                    // The MAC comes from the bound device, not from the intent extra.
                    storeData.mac = bleDevice.mac;
                    storeData.heartRate = bleScaleData.getHeartRate();
                    bleScaleData.getHeight();
                    // category is 0 for a default-category device and 1 otherwise. userScaleFlag
                    // is 1 only for device type 140.
                    storeData.category = !bleDevice.isDefaultCategory ? 1 : 0;
                    storeData.userScaleFlag = bleDevice.deviceType == 140 ? 1 : 0;
                    bleScaleData.getResistanceRH20();
                    storeData.resistanceLH20 = bleScaleData.getResistanceLH20();
                    bleScaleData.getResistanceT20();
                    bleScaleData.getResistanceRF20();
                    bleScaleData.getResistanceLF20();
                    bleScaleData.getResistanceRH100();
                    bleScaleData.getResistanceLH100();
                    bleScaleData.getResistanceT100();
                    bleScaleData.getResistanceRF100();
                    bleScaleData.getResistanceLF100();

                    double weight = storeData.weight;
                    Date time = storeData.measureTime;
                    String mac1 = storeData.mac;
                    int resistance50 = storeData.resistance50;
                    int resistance500 = storeData.resistance500;
                    int heartRate = storeData.heartRate;
                    String productId = bleDevice.modelId;
                    // eightFlag is 1 when the left-hand 20 resistance is above zero, and it
                    // decides whether the ten segment resistances are added to the JSON below.
                    int eightFlag = storeData.resistanceLH20 > 0.0 ? 1 : 0;
                    int userScaleFlag = storeData.userScaleFlag;

                    // Formats in the default time zone and locale; a new formatter is made for
                    // each record.
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        JSONObject param = new JSONObject();
                        param.put("weight", weight);
                        param.put("measure_time", timeFormat.format(time));
                        param.put("mac", mac1);
                        param.put("resistance_50", resistance50);
                        param.put("resistance_500", resistance500);
                        param.put("heart_rate", heartRate);
                        param.put("model_id", productId);
                        param.put("eight_flag", eightFlag);
                        param.put("category", storeData.category);
                        param.put("user_scale_flag", userScaleFlag);
                        // The segment values are read again from bleScaleData, not from storeData.
                        if (eightFlag != 0) {
                            param.put("res20_left_arm", bleScaleData.getResistanceLH20());
                            param.put("res20_left_leg", bleScaleData.getResistanceLF20());
                            param.put("res20_right_arm", bleScaleData.getResistanceRH20());
                            param.put("res20_right_leg", bleScaleData.getResistanceRF20());
                            param.put("res20_trunk", bleScaleData.getResistanceT20());
                            param.put("res100_left_arm", bleScaleData.getResistanceLH100());
                            param.put("res100_left_leg", bleScaleData.getResistanceLF100());
                            param.put("res100_right_arm", bleScaleData.getResistanceRH100());
                            param.put("res100_right_leg", bleScaleData.getResistanceRF100());
                            param.put("res100_trunk", bleScaleData.getResistanceT100());
                        }
                        // Each record's JSON is handed to YLPacker.pack on its own, before the
                        // next record is converted.
                        YLPacker.pack(param.toString());
                    } catch (JSONException e) {
                        // Only this record's JSON step is lost; conversion continues with the next
                        // record.
                        e.printStackTrace();
                    }

                    storeDataList.add(storeData);
                }
                if (dataListener != null) {
                    QNBleDevice device = (QNBleDevice) deviceMap.get(mac);
                }
                break;
            }
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA": {
                ScaleMeasuredBean data0 = intent.getParcelableExtra("com.dravanex.scale.constant.EXTRA_MEASURED_DATA");
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // The measurement, its scale data and the MAC must all be present; if any is
                // missing, handling ends without a callback.
                if (data0 == null || data0.scaleData == null || mac == null) {
                    return;
                }
                if (deviceMap.get(mac) == null) {
                    QNLogUtils.log(TAG, "获取数据的当前设备和传递绑定的设备不同:" + mac + ";mCurDevice:" + deviceMap.get(mac));
                    return;
                }
                QNScaleData data = new QNScaleData();
                // fillData receives the bound device, the raw scale data and this receiver's user,
                // so the result depends on the user set here.
                data.fillData((QNBleDevice) deviceMap.get(mac), data0.scaleData, user);
                // Assigned after fillData, so whatever fillData left in dataType is replaced by
                // the broadcast's value.
                data.dataType = data0.dataType;
                QNLogUtils.log(TAG, "获取到实时数据");
                QNBleDevice device = (QNBleDevice) deviceMap.get(mac);
                if (dataListener != null) {
                    QNLogUtils.log(TAG, "准备发送数据 mac: ".concat(mac));
                    // The listener is called before the items are logged, so the item log comes
                    // after delivery.
                    dataListener.onScaleData(data);
                }
                for (Iterator itQNItemData = data.itemList.iterator(); itQNItemData.hasNext(); ) {
                    QNScaleItemData qnScaleItemData = (QNScaleItemData) itQNItemData.next();
                    QNLogUtils.log(TAG, "获取到测量完成数据 " + qnScaleItemData.type + "  " + qnScaleItemData.value);
                }
                return;
            }
            case "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT": {
                // A missing weight extra reads as 0.0 and is forwarded as that value.
                double weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0.0);
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                if (dataListener != null && deviceMap.get(mac) != null) {
                    QNBleDevice device = (QNBleDevice) deviceMap.get(mac);
                    dataListener.onRealTimeWeight(device, weight);
                }
                break;
            }
            case "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA": {
                int battery = intent.getIntExtra("com.dravanex.scale.constant.EXTRA_BATTERY_DATA", 0);
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A missing battery extra reads as 0, so an absent level and a zero level both end
                // here.
                if (battery == 0) return;
                if (dataListener != null && deviceMap.get(mac) != null) {
                    QNBleDevice device = (QNBleDevice) deviceMap.get(mac);
                }
                break;
            }
            case "com.dravanex.ble.BROADCAST_CONNECTION_STATE": {
                int state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0);
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // Only the ten listed state codes notify the listener. Any other code, including
                // the 0 read when the extra is missing, returns without a callback.
                switch (state) {
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 20:
                    case 21:
                    case 22:
                    case 34:
                    case 35:
                        if (dataListener != null && deviceMap.get(mac) != null) {
                            QNBleDevice device = (QNBleDevice) deviceMap.get(mac);
                            dataListener.onDeviceStateChange(device);
                        }
                        break;
                    default:
                        return;
                }
                break;
            }
            case "com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL": {
                String mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS");
                // A height-measurement failure is reported through the same state-change callback
                // as connection changes, with only the device passed.
                if (dataListener != null && deviceMap.get(mac) != null) {
                    QNBleDevice device = (QNBleDevice) deviceMap.get(mac);
                    dataListener.onDeviceStateChange(device);
                }
                break;
            }
            default:
                return;
        }
        int logLevel = QNLogUtils.logLevel;

    }
}
