package velrato.android.common.domain.model.user

import velrato.android.common.data.unit.WeightUnit

/** A user's body weight in the given unit. */
data class UserWeight(val userId: Long, val value: Float, val unit: WeightUnit)
