/*
 * Robolectric tests that bind a strength-set view to activity data holding a given number of
 * identical sets, then read its child views. The row helper treats the view's first child as a
 * container of rows: row 0 holds the set items and row 1 the rest items, as the taps in the first
 * test show. A listener records each callback as a string in clicks, so assertions compare both
 * the order and the indexes of taps. The tests cover the add button below ten sets, its absence at
 * ten, and a flow config under which taps do nothing.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.view.ViewGroup
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Energy
import velrato.android.common.data.unit.EnergyUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import java.util.concurrent.TimeUnit

/** The set/rest rows of a strength activity in the training day list, with their add button and taps. */
@RunWith(RobolectricTestRunner::class)
class StrengthSetCollectionViewTest {

    /**
     * JUnit creates a new test instance for each test, so this list starts empty in every test.
     */
    private val clicks = mutableListOf<String>()
    private val listener = object : StrengthSetCollectionView.Listener {
        override fun onAddClicked() { clicks += "add" }
        override fun onSetClicked(setIndex: Int) { clicks += "set $setIndex" }
        override fun onRestClicked(restIndex: Int) { clicks += "rest $restIndex" }
    }

    private fun bind(setCount: Int, flowConfig: ActivityFlowConfig = ActivityFlowConfig()): StrengthSetCollectionView {
        // Every set is 10 reps at 20 kg of type REPS, with 60 as its last value.
        val sets = List(setCount) { StrengthSet(10, Weight(20f, WeightUnit.KG), SetType.REPS, 60) }
        // Only the set list and the flow config vary between calls; the other fields stay fixed
        // for a strength definition named Squat.
        val data = ActivityEditableData(
            ActivityEditableData.ActivityInfo(1L, null, null, null),
            ActivityEditableData.DefinitionInfo(5L, "Squat", Type.STRENGTH, Difficulty.BEGINNER, false, true, false, null, false, 5f, 0L),
            flowConfig, sets, SetType.REPS, Duration(0, TimeUnit.SECONDS), null, Distance(0f), Speed(0f),
            Energy(0, EnergyUnit.KCAL), null, null, false, null
        )
        // Built in code with an empty Robolectric attribute set instead of inflating XML.
        val view = StrengthSetCollectionView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        // bindData builds the rows and attaches the listener, so the tests read children only
        // after this call.
        view.bindData(data, listener)
        return view
    }

    /**
     * Expects child 0 to be a ViewGroup of rows; the casts throw if the layout nests differently.
     */
    private fun StrengthSetCollectionView.row(index: Int) = (getChildAt(0) as ViewGroup).getChildAt(index) as ViewGroup

    @Test
    fun underTenSetsAnAddButtonAndADividerCloseTheRowsAndTapsReportTheirIndex() {
        val view = bind(2)
        // Two sets give three children per row: two items plus the add button in row 0, and two
        // items plus the divider in row 1.
        assertEquals(3, view.row(0).childCount)
        assertEquals(3, view.row(1).childCount)

        // Taps in order: the second set, the first rest, then the add button; each callback
        // reports a 0-based index.
        view.row(0).getChildAt(1).performClick()
        view.row(1).getChildAt(0).performClick()
        view.row(0).getChildAt(2).performClick()
        assertEquals(listOf("set 1", "rest 0", "add"), clicks)
    }

    @Test
    fun fromTenSetsNothingIsAddedAndAVisibleFlowWithoutCountTakesNoTaps() {
        val view = bind(10)
        // Ten sets give exactly ten children per row, with no add button and no divider.
        assertEquals(10, view.row(0).childCount)
        assertEquals(10, view.row(1).childCount)

        // A flow config with visible true and count 0.
        val locked = bind(3, ActivityFlowConfig(visible = true, count = 0))
        // Three sets and no add button leave three children in row 0.
        assertEquals(3, locked.row(0).childCount)
        locked.row(0).getChildAt(0).performClick()
        locked.row(1).getChildAt(0).performClick()
        // clicks stays empty because neither tap reaches the listener.
        assertEquals(emptyList<String>(), clicks)
    }
}
