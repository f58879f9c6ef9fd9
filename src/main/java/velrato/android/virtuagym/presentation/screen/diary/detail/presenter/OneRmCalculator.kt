package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import rx.Single
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import kotlin.math.roundToInt

/**
 * One-rep-max weights for planned sets, with Epley's estimate 1RM = weight * (1 + reps / 30), the
 * factor the player page uses to carry a weight from one rep count to another.
 */
class OneRmCalculator {

    fun oneRepMax(weight: Float, reps: Int): Float = if (reps <= 1) weight else weight * (1f + reps / 30f)

    /** The weight for [reps] reps at [oneRepMax], rounded to half units. */
    fun weightForReps(oneRepMax: Float, reps: Int): Float {
        val weight = if (reps <= 1) oneRepMax else oneRepMax / (1f + reps / 30f)
        return (weight * 2f).roundToInt() / 2f
    }

    /**
     * Fills each set without a weight from the highest one-rep max that the weighted sets give; with
     * no weighted set, the body weight stands as the one-rep max. Sets that hold a weight keep it.
     */
    fun findAndApply1RmCalculatedWeights(sets: List<StrengthSet>, bodyWeight: Weight): Single<List<StrengthSet>> =
        Single.fromCallable {
            val reference = sets.filter { it.weight.value() > 0f }
                .maxByOrNull { oneRepMax(it.weight.value(), it.value) }
            val max = reference?.let { oneRepMax(it.weight.value(), it.value) } ?: bodyWeight.value()
            val unit = reference?.weight?.unit() ?: bodyWeight.unit()
            if (max > 0f) {
                sets.filter { it.weight.value() <= 0f }.forEach { it.weight = Weight(weightForReps(max, it.value), unit) }
            }
            sets
        }
}
