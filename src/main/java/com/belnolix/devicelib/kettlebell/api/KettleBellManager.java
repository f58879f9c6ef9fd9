/*
 * Reacts to parsed kettlebell data by command and key. Command 4 key 255 receives history as an
 * NrtDataTypeModel and logs it, command 3 key 1 logs the support types, and command 3 key 2 reads
 * the last sync UTC and replies with an upload-control switch whose state is 1. Other command and
 * key pairs are ignored.
 */
package com.belnolix.devicelib.kettlebell.api;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.utils.LogUtils;

public class KettleBellManager extends Manager {

    @Override
    public final void onProtocolData(int cmd, int key, Object obj) {
        switch (cmd) {
            case 4: {
                if (key == 255) {
                    // The instanceof test means a null or differently typed history payload is
                    // skipped without logging.
                    if (obj instanceof NrtDataTypeModel) {
                        NrtDataTypeModel dataModel = (NrtDataTypeModel) obj;
                        LogUtils.info("KettleBellManager", "API数据", "解析好的历史数据  " + dataModel.toString());
                        throw null;
                    }
                }

                break;
            }
            case 3: {
                if (key == 1) {
                    LogUtils.info("KettleBellManager", "API数据", "手环上传支持类型==" + obj.toString());

                } else if (key == 2) {
                    // obj must be a Long here: another type fails the cast with
                    // ClassCastException, and null fails when longValue unboxes it.
                    long lastSyncUTC = ((Long) obj).longValue();
                    LogUtils.info("KettleBellManager", "API数据", "手环上传上次同步UTC ==" + lastSyncUTC);
                    LogUtils.debug("KettleBellManager", "连接", "可以往设备下发数据，，，上次同步UTC==" + lastSyncUTC);
                    Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
                    uploadCtrlSwitch.state = 1;
                    // The switch goes out as command 1, key 4, after the device has reported its
                    // last sync time.
                    sendData(1, 4, uploadCtrlSwitch);
                    throw null;
                }
                break;
            }
            default:
                break;
        }
    }

}
