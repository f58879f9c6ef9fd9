package com.belnolix.devicelib.armband.api;

import com.belnolix.devicelib.base.api.Manager;
import com.belnolix.devicelib.base.protocol.entity.Array;
import com.belnolix.devicelib.base.protocol.entity.NrtDataTypeModel;
import com.belnolix.devicelib.base.protocol.entity.RTHeartRate;
import com.belnolix.devicelib.utils.LogUtils;

/**
 * 臂带设备管理
 */
public class ArmBandManager extends Manager {

	@Override
	public final void onDeviceData(int event, int subType, Object data) {
		// Events other than -1, 1, 3 and 4 are ignored; each handler checks its own subType.
		switch (event) {
			case -1 :
				// Only subType 1 with an Integer payload ends in the throw; other -1 cases fall
				// through to break.
				if (subType == 1 && data instanceof Integer) {
					// always fails with a NullPointerException
					throw null;
				}
				break;

			case 1 :

				handlerRealTimeData(event, subType, data);
				break;

			case 3 :

				handlerDeviceDataUploadState(event, subType, data);
				break;

			case 4 :
				handlerHistoryData(event, subType, data);
				break;

			default :

				break;
		}
	}

	/**
	 * 处理历史数据
	 *
	 * @param typeName
	 *            事件
	 * @param subType
	 *            子事件类型
	 * @param data
	 *            数据
	 */
	private void handlerHistoryData(int typeName, int subType, Object data) {

		// Payloads that are not NrtDataTypeModel, or other subTypes, are silently dropped.
		if (subType == 255 && data instanceof NrtDataTypeModel) {

			NrtDataTypeModel nrtData = (NrtDataTypeModel) data;

			LogUtils.info("ArmBandManager", "API数据",
					"解析好的历史数据  " + nrtData.toString());

			// always fails with a NullPointerException
			throw null;
		}
	}

	/**
	 * 处理实时数据
	 *
	 * @param typeName
	 *            事件
	 * @param subType
	 *            子事件
	 * @param data
	 *            数据
	 */
	private void handlerRealTimeData(int typeName, int subType, Object data) {

		switch (subType) {
			case -1 : //	实时心率

				// Unchecked cast: a non-RTHeartRate payload throws ClassCastException, and null
				// throws NullPointerException at toString.
				RTHeartRate rtHeartRate = (RTHeartRate) data;
				LogUtils.info("ArmBandManager", "API数据",
						"实时心率 ==" + rtHeartRate.toString());
				// always fails with a NullPointerException
				throw null;
			default :
				break;
		}
	}

	/**
	 * 处理设备发送的上传手环数据状态回调
	 *
	 * @param typeName
	 *            事件
	 * @param subType
	 *            子事件
	 * @param data
	 *            数据
	 */
	private void handlerDeviceDataUploadState(int typeName, int subType,
			Object data) {

		switch (subType) {

			case 1 : //上传手环历史数据 类型 回调

				// data must be non-null here, or toString throws.
				LogUtils.info("ArmBandManager", "API数据",
						"手环上传支持类型==" + data.toString());
				break;

			case 2 : // 手环上传 上次同步UTC 回调

				// Unboxing cast: the payload must be a Long; an Integer or null payload throws
				// before anything is sent.
				long lastTime = (long) data;

				LogUtils.info("ArmBandManager", "API数据",
						"手环上传上次同步UTC ==" + lastTime);

				LogUtils.debug("ArmBandManager", "连接", "可以往设备下发数据，，，上次同步UTC==" + lastTime);

				Array.UploadCtrlSwitch uploadCtrlSwitch = new Array.UploadCtrlSwitch();
				//				1表示下发上传命令
				uploadCtrlSwitch.state = 1;
				// The upload command is sent before the throw, so the device still receives it
				// even though this callback then fails.
				sendData(1, 4, uploadCtrlSwitch);

				// always fails with a NullPointerException
				throw null;
			default :
				break;
		}

	}
}
