package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit

/** The training day's 1RM step: sets planned without a weight get one from the one-rep max. */
class OneRmCalculatorTest {

    private fun set(reps: Int, kg: Float) = StrengthSet(reps, Weight(kg, WeightUnit.KG), SetType.REPS, 0)

    private fun apply(sets: List<StrengthSet>, bodyKg: Float): List<Float> =
        OneRmCalculator().findAndApply1RmCalculatedWeights(sets, Weight(bodyKg, WeightUnit.KG))
            .toBlocking().value().map { it.weight.value() }

    @Test
    fun unweightedSetsTakeTheBestWeightedSetsOneRepMax() {
        // 60 kg x 10 gives 80 kg; 40 kg x 5 only 46.7. 5 reps at 80: 68.57, rounded to 68.5.
        assertEquals(listOf(60f, 40f, 68.5f, 80f), apply(listOf(set(10, 60f), set(5, 40f), set(5, 0f), set(1, 0f)), 75f))
    }

    @Test
    fun withoutWeightedSetsTheBodyWeightStandsAsOneRepMax() {
        assertEquals(listOf(56.5f), apply(listOf(set(10, 0f)), 75f))
        assertEquals(listOf(0f), apply(listOf(set(10, 0f)), 0f))
    }
}
