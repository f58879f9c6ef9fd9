/*
 * Calls ActivityHistoryInteractor on two fixed sets, 5 reps at 40 kg and 8 reps at 32.5 kg. The
 * heaviest set is not the one with the most reps.
 */
package velrato.android.ui.activity.presentation.widget.activity.history

import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit

/** The history card's best values: heaviest weight, and reps or seconds picked by the set kind. */
class ActivityHistoryInteractorTest {

    private val interactor = ActivityHistoryInteractor()
    private val sets = listOf(
        StrengthSet(5, Weight(40f, WeightUnit.KG), SetType.REPS, 0),
        StrengthSet(8, Weight(32.5f, WeightUnit.KG), SetType.REPS, 1)
    )

    @Test
    fun maxWeightTakesTheHeaviestSetAndZeroWithoutSets() {
        assertEquals(40f, interactor.maxWeight(sets), 0f)
        // An empty list gives 0 rather than failing.
        assertEquals(0f, interactor.maxWeight(emptyList()), 0f)
    }

    @Test
    fun repsAndSecondsAreCountedOnlyForTheirKindOfSet() {
        assertEquals(8f, interactor.maxStrengthOrZero(sets, isBodyweight = false), 0f)
        assertEquals(0f, interactor.maxStrengthOrZero(sets, isBodyweight = true), 0f)
        // The two strength methods split on isBodyweight in opposite ways. maxStrengthOrZero gives
        // the top reps, 8, only when the flag is false, and maxStrengthIfFlagged only when it is
        // true; each gives 0 otherwise.
        assertEquals(8f, interactor.maxStrengthIfFlagged(sets, isBodyweight = true), 0f)
        assertEquals(0f, interactor.maxStrengthIfFlagged(sets, isBodyweight = false), 0f)
    }
}
