package velrato.android.common.domain.model.user

import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit

/** A user's body weight in the given unit. */
class UserWeight(val userId: Long, value: Float, unit: WeightUnit) : Weight(value, unit) {
    /** The user's remote id. */
    val remoteId: Long get() = userId
}
