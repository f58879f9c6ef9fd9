package velrato.android.features.devices.domain.model.onyx.response

import velrato.android.common.data.unit.Weight

/** One body scan of an Onyx scale; masses in the user's weight unit, the rest in percent or kcal. */
data class NeoHealthOnyxMeasurement(
    val weight: Weight,
    val fat: Float,
    val fatMass: Weight,
    val fatFreeMass: Weight,
    val bonemassPercent: Float,
    val bonemass: Weight,
    val musclePerc: Float,
    val musclemass: Weight,
    val visceral: Float,
    val bodyWater: Float,
    val dailyCalorieAdvice: Float
)
