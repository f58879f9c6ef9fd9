/*
 * Holds one mutable strength-exercise set and the rest that follows it. changeType rescales the
 * value when switching between reps and seconds.
 */
package velrato.android.activity_core.domain.model.activity.set

import velrato.android.common.data.unit.Weight
import java.io.Serializable
import kotlin.math.ceil

class StrengthSet(
    var value: Int,
    var weight: Weight,
    var type: SetType,
    var position: Int,
) : Serializable {

    /** Seconds of rest after this set, as the activity editor sets it per set. */
    var restPeriodAfterExercise: Int = 0

    /**
     * The constructor does not take the rest period, so copy sets it afterwards.
     */
    fun copy(): StrengthSet = StrengthSet(value, weight, type, position).also { it.restPeriodAfterExercise = restPeriodAfterExercise }

    fun changeType(toType: SetType) {
        if (type != toType) {
            when (toType) {
                SetType.REPS -> {
                    // At four seconds per rep, 30 seconds becomes ceil(7.5) = 8 reps, capped at
                    // 500.
                    value = ceil(value / 4f).toInt()
                    if (value > 500) {
                        value = 500
                    }
                }
                SetType.SECONDS -> {
                    // 10 reps becomes 40 seconds, capped at 900.
                    value = ceil(value * 4f).toInt()
                    if (value > 900) {
                        value = 900
                    }
                }
            }
        }

        type = toType
    }
}
