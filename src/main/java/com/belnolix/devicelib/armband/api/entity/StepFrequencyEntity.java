/*
 * Has no fields; its text form always reports zero total steps and zero step frequency.
 */
package com.belnolix.devicelib.armband.api.entity;

/**
 * 实时计步的信息
 */
public class StepFrequencyEntity {

	public StepFrequencyEntity() {

	}

	@Override
	public final String toString() {
		String content = "StepFrequencyEntity{" + "currentTotalSteps="
				+ 0 + ", stepFrequency=" + 0 + '}';
		return content;
	}
}
