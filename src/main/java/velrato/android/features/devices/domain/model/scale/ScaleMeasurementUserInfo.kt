package velrato.android.features.devices.domain.model.scale

import velrato.android.common.domain.model.gender.Gender
import java.io.Serializable

/** The profile that a body composition scale computes its results from, handed to the measuring screen. */
data class ScaleMeasurementUserInfo(
    val gender: Gender,
    val age: Int,
    val heightInCm: Float,
    val activityLevelId: Int,
) : Serializable
