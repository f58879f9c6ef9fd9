/*
 * Handles parsed scale data by command and key, mostly by logging it. Command 1003 confirms
 * synchronization steps, command 6 carries new-protocol history lists and stable readings, and
 * command 1002 carries stable weight, fat data, device time, device info, history and the user
 * list. The only further action comes from the user list: a non-empty list triggers syncUserInfo.
 * Most branches cast obj to the type expected for their key, so a mismatched payload fails with
 * ClassCastException.
 */
package com.belnolix.devicelib.scale.api;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.protocol.entity.ScaleStableData;
import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.scale.protocol.entity.ScaleInfo;
import com.belnolix.devicelib.scale.protocol.entity.Time;
import com.belnolix.devicelib.utils.LogUtils;

import java.util.List;

public class ScaleManager extends Manager {

    @Override
    public final void onProtocolData(int cmd, int key, Object obj) {
        switch (cmd) {
            // Keys 1, 2, 3 and 5 log a success message; every key then falls through to break.
            case 1003: {
                if (key == 1) {
                    LogUtils.info("ScaleManager", "API数据", "同步时间成功");
                } else if (key == 2) {
                    LogUtils.info("ScaleManager", "API数据", "同步用戶信息成功");
                } else if (key == 3) {
                    LogUtils.info("ScaleManager", "API数据", "同步单位成功");
                } else if (key == 5) {
                    LogUtils.info("ScaleManager", "API数据", "指定用戶信息成功");
                }
                break;

            }

            // Command 6 is the new-protocol path: key 2 expects a List of history records, key 1 a
            // ScaleStableData.
            case 6:
                if (key == 2)
                    LogUtils.verbose("ScaleManager", "API数据", "新协议秤上传的历史数据==" + ((List) obj).toString());
                else if (key == 1) {
                    LogUtils.verbose("ScaleManager", "API数据", "新协议秤上传的稳定数据==" + (ScaleStableData) obj);
                } else if (key == 3) {
                    boolean bodyImpedence = (obj instanceof Float);
                }

                break;

            // Command 1002 carries the older parsed uploads; the keys tested are all distinct, so
            // the order of the else-if chain does not change which branch runs.
            case 1002: {
                //上传稳定体重
                if (key == 2) {
                    Float stableWeight = (Float) obj;
                    LogUtils.info("ScaleManager", "API数据", "解析好的稳定体重==" + stableWeight);

                } else if (key == 3) {
                    //上传脂肪
                    BUserFatInfo userFatInfo = (BUserFatInfo) obj;
                    LogUtils.info("ScaleManager", "API数据", "解析好的脂肪数据==" + obj.toString());

                } else if (key == 6) {
                    // Device time arrives as an Integer and is wrapped in Time only for logging; a
                    // null payload fails when intValue unboxes it.
                    Integer deviceTime = (Integer) obj;
                    Time time = new Time(deviceTime.intValue());
                    LogUtils.info("ScaleManager", "API数据", "设备时间" + time.toString() + "-------");

                } else if (key == 4) {
                    //上传当前设备信息
                    ScaleInfo device = (ScaleInfo) obj;
                    LogUtils.info("ScaleManager", "API数据", "解析好的设备信息==" + obj.toString() + "-------");

                } else if (key == 7) {
                    //上传历史数据
                    BHistoryDataInfo historyInfo = (BHistoryDataInfo) obj;
                    LogUtils.info("ScaleManager", "API数据", "解析好的历史数据==" + obj.toString());

                } else if (key == 5) {
                    //上传当前用戶信息
                    List<BUserInfo> users = (List<BUserInfo>) obj;
                    LogUtils.info("ScaleManager", "API数据", "解析好的用户信息==" + obj.toString());
                    // A null or empty user list skips the sync. Otherwise the first user is taken
                    // and syncUserInfo is called.
                    if (users != null && users.size() > 0) {
                        final BUserInfo localUser = users.get(0);
                        syncUserInfo();
                    }

                }

                break;
            }
            default:
                break;
        }
    }

}
