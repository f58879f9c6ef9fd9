/*
 * Kettlebell protocol layer that checks outgoing commands against link readiness and the
 * capabilities the device reports. Incoming data drives the handshake: command 5 key 1 carries the
 * transport version and, when autoRequest is set, triggers requests for support types (3/1) and
 * last sync time (3/2). The 3/1 reply stores a DeviceSupportEntity and sets supportReceived.
 * sendCommand reads those two fields, so before support arrives only a few command/key pairs pass
 * its readiness check, and once support is known some reminder and notification commands are
 * dropped when their flag is 0.
 */
package com.belnolix.devicelib.kettlebell.protocol;

import android.util.Log;

import com.belnolix.devicelib.base.protocol.CommonProtocol;
import com.belnolix.devicelib.base.protocol.entity.DeviceSupportEntity;
import com.belnolix.devicelib.utils.LogUtils;

public class KettleBellProtocol extends CommonProtocol {

    /**
     * Capabilities from the latest 3/1 reply; while null, sendCommand applies no capability
     * checks.
     */
    public DeviceSupportEntity deviceSupport = null;
    /**
     * Set when support data arrives and not cleared anywhere in this class; until then sendCommand
     * treats the link as not ready.
     */
    public boolean supportReceived = false;
    /**
     * When true, receiving the transport version (command 5 key 1) starts the support and
     * sync-time requests automatically.
     */
    public boolean autoRequest = true;

    /**
     * Sends the two handshake queries in order, 3/1 then 3/2; both are exempt from sendCommand's
     * readiness check, so they work before support has arrived.
     */
    public final void requestDeviceSupport() {
        LogUtils.info("KettleBellProtocol", "数据交互过程", "APP获取设备支持类型");
        sendCommand(3, 1, null);
        LogUtils.info("KettleBellProtocol", "数据交互过程", "APP获取上次同步是时间");
        LogUtils.info("KettleBellProtocol", "连接", "APP获取上次同步是时间");
        sendCommand(3, 2, null);
    }

    public final void sendCommand(int cmd, int key, Object obj) {
        LogUtils.debug("KettleBellProtocol", "APP--->DEV:", "应用层:      cmdid==" + cmd + "  Key==" + key);
        // Starts as not ready until support is received; the switch below can clear this or bypass
        // it for specific command/key pairs.
        boolean lessConnect = !supportReceived;
        // commands that may be sent before the device support info has arrived
        boolean skipReadyCheck = false;
        // Exemptions: 1/18 and 3/2 count as connected, while 1/17, 3/1 and every command 5 skip
        // the check. For example, 3/2 before support sets lessConnect false and continues; 1/2
        // keeps lessConnect true and returns below.
        switch (cmd) {
            case 1: {
                if (key == 18)
                    lessConnect = false;
                if (key == 17)
                    skipReadyCheck = true;
                break;
            }
            case 3: {
                if (key == 2)
                    lessConnect = false;
                if (key == 1)
                    skipReadyCheck = true;
                break;
            }
            case 5: {
                skipReadyCheck = true;
                break;
            }
            default: {
                break;
            }
        }

        // A command is dropped only when it has no skip exemption and the link still counts as not
        // ready.
        if (!skipReadyCheck && lessConnect) {
            LogUtils.debug("KettleBellProtocol", "数据传输", "设备通信未准备就绪，无法下发数据");
            return;
        }

        // Reads the field once so all checks use one snapshot; with no support info yet, no
        // capability check applies.
        DeviceSupportEntity support = deviceSupport;
        if (support != null) {
            // A flag of 0 means unsupported. Where two flags are checked (1/3 and 2/1), the
            // command is dropped only if both are 0, so one supported feature is enough.
            switch (cmd) {
                case 1: {
                    switch (key) {
                        case 2:
                            if (support.remindSupport.alarmReminder == 0) {
                                Log.e("KettleBellProtocol", "设备不支持闹钟提醒，设置无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        case 3:
                            if (support.remindSupport.drinkReminder == 0 && support.remindSupport.sedentaryReminder == 0) {
                                Log.e("KettleBellProtocol", "设备不支持喝水提醒和久坐，设置无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        case 5:
                            if (support.remindSupport.alarmInfoDisplay == 0) {
                                Log.e("KettleBellProtocol", "设备不支持闹钟信息展示，设置无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        case 6:
                            if (support.remindSupport.sedentaryReminder == 0) {
                                Log.e("KettleBellProtocol", "设备不支持久坐提醒，设置无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        case 7:
                            if (support.remindSupport.drinkReminder == 0) {
                                Log.e("KettleBellProtocol", "设备不支持喝水提醒，设置无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                // Command 2 covers call and message notices: 2/1 needs either call flag, 2/2 needs
                // androidMessage.
                case 2: {
                    switch (key) {
                        case 1:
                            if (support.remindSupport.incomingCallReminder == 0 && support.remindSupport.phoneReminder == 0) {
                                Log.e("KettleBellProtocol", "设备不支持电话或来电提醒，下发无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        case 2:
                            if (support.remindSupport.androidMessage == 0) {
                                Log.e("KettleBellProtocol", "设备不支持Android消息显示，下发无效");
                                LogUtils.debug("KettleBellProtocol", "数据传输", "设备不支持");
                                return;
                            }
                            break;
                        default:
                            break;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
        throw null;
    }

    @Override
    public final void onDeviceData(int cmd, int key, Object obj) {
        // Base handling runs before the handshake bookkeeping below.
        super.onDeviceData(cmd, key, obj);
        switch (cmd) {
            case 3: {
                if (key == 1) {
                    // The cast assumes a DeviceSupportEntity payload; setting supportReceived
                    // afterwards lets every command pass the readiness check in sendCommand.
                    deviceSupport = (DeviceSupportEntity) obj;
                    supportReceived = true;
                }
                break;
            }
            case 5: {
                if (key == 1) {
                    // The payload is expected to be an Integer; it is only logged and does not
                    // affect whether the support request is sent.
                    LogUtils.verbose("KettleBellProtocol", "数据交互过程", "设备上传传输层版本号==" + ((Integer) obj).intValue());
                    if (autoRequest)
                        requestDeviceSupport();
                }
                break;
            }
            default: {
                break;
            }
        }
    }


}
