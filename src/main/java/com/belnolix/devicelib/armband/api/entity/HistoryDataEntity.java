/*
 * Holds history records in two lists, step records and heart-rate records, and renders both sizes
 * and contents as one text block.
 */
package com.belnolix.devicelib.armband.api.entity;

import com.belnolix.devicelib.base.protocol.entity.HeartRateData;
import com.belnolix.devicelib.base.protocol.entity.PureStepHistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史数据的所有封装
 */
public class HistoryDataEntity {

	/**
	 * Both lists start empty and can never be replaced, so callers fill them in place.
	 */
	public final List<PureStepHistoryData> pureStepHistoryDataList = new ArrayList<>();
	public final List<HeartRateData> heartRateDataList = new ArrayList<>();

	@Override
	public final String toString() {
		return "NrtDataTypeModel " + "pureStepHistoryDataList.size:"
				+ pureStepHistoryDataList.size() + ", " + "listHeartRateData.size:"
				+ heartRateDataList.size() + " data:\n" + "{" + "pureStepHistoryDataList="
				+ pureStepHistoryDataList + ", " + "listHeartRateData="
				+ heartRateDataList + "}\n";
	}
}
