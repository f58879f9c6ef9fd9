/*
 * Passes lists of finished diary items to ActivityStatisticsPresenter.aggregateMetrics and reads
 * the totals from the map it returns, keyed by ActivityStatisticsMetricType. The last test goes
 * through ActivityStatisticsView, which writes those totals into its text views. item() makes a
 * strength item when sets are given and a cardio item otherwise.
 */
package velrato.android.ui.activity.presentation.widget.activity.statistics

import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.DisplayDensity
import java.util.concurrent.TimeUnit

/** The totals above a training day: calories, minutes of exercise (strength sets timed from their reps) and distance. */
@RunWith(RobolectricTestRunner::class)
class ActivityStatisticsPresenterTest {

    /**
     * The strength items below pass 999 s. The expected 9 minutes holds only if that duration is
     * ignored once sets exist, since 999 s alone is over 16 minutes.
     */
    private fun item(seconds: Long, kcal: Int, km: Float, sets: List<StrengthSet>): ActivityDiaryDayItem {
        val activity = Activity(
            serverId = null, localId = 1L, definitionId = 5L, userId = 1L, restPeriod = null, intensity = 0,
            duration = Duration(seconds, TimeUnit.SECONDS), isToday = true, calories = kcal, speed = Speed(0f),
            distance = Distance(km), incline = null, gradient = null, workoutId = null, name = null, workoutDay = null,
            order = 0, exportedTimestamp = null, timestamp = Timestamp.now(), sets = sets.toMutableList(),
            setType = SetType.REPS, description = null, coachMessage = null, rpe = null, exerciseGroupId = null,
            isDone = true, guid = "g", pairId = null, externalId = null, isSynced = false, deleted = false,
            fieldTypes = null, activityCategory = null
        )
        // The type and the seventh flag both follow from whether any sets were given.
        val definition = ActivityEditableData.DefinitionInfo(
            5L, "Squat", if (sets.isEmpty()) Type.CARDIO else Type.STRENGTH, Difficulty.BEGINNER,
            false, true, sets.isEmpty(), null, false, 5f, 0L
        )
        val data = ActivityEditableData.fromActivity(ActivityFlowConfig.Builder().build(), activity, definition)
        return ActivityDiaryDayItem(
            1L, 5L, null, "Squat", null, false, null, false, true, false, definition.type.id, activity,
            0L, 0L, 0L, data, DisplayDensity.DEFAULT, false
        )
    }

    /**
     * Every set weighs 20 kg. The last argument is named rest here and gives the rest seconds
     * counted in the first test.
     */
    private fun set(value: Int, type: SetType, rest: Int) = StrengthSet(value, Weight(20f, WeightUnit.KG), type, rest)

    @Test
    fun strengthSetsCountFourSecondsPerRepPlusTheirRestsAndEachActivityIsRoundedToAMinute() {
        // 3 x 10 reps at 4 s (120 s) with 60 s rest each (180 s): 5 minutes.
        val reps = item(999, 0, 0f, List(3) { set(10, SetType.REPS, 60) })
        // 2 x 45 s with 30 s rest each: 150 s, rounded up to 3 minutes.
        val timed = item(999, 0, 0f, List(2) { set(45, SetType.SECONDS, 30) })
        // Without sets the duration counts: 89 s rounds to 1 minute.
        val cardio = item(89, 0, 0f, emptyList())

        // 5 + 3 + 1 = 9 minutes. For 89 s to give 1 and 150 s to give 3, each activity must be
        // rounded to the nearest minute with a half going up; always rounding down or always
        // rounding up would fail one of the two.
        val metrics = ActivityStatisticsPresenter().aggregateMetrics(arrayListOf(reps, timed, cardio))

        assertEquals(9f, metrics.getValue(ActivityStatisticsMetricType.TIME))
    }

    @Test
    fun caloriesAndDistancesAreSummedAndAnEmptyDayGivesZeros() {
        val presenter = ActivityStatisticsPresenter()
        // Calories 120 + 80 = 200 and distances 2.5 + 1 = 3.5.
        val metrics = presenter.aggregateMetrics(arrayListOf(item(600, 120, 2.5f, emptyList()), item(300, 80, 1f, emptyList())))
        assertEquals(200f, metrics.getValue(ActivityStatisticsMetricType.CALORIES))
        assertEquals(3.5f, metrics.getValue(ActivityStatisticsMetricType.DISTANCE))

        val empty = presenter.aggregateMetrics(arrayListOf())
        // getValue throws on a missing key, so even an empty day must put all three types in the
        // map, each at 0.
        assertEquals(listOf(0f, 0f, 0f), listOf(ActivityStatisticsMetricType.CALORIES, ActivityStatisticsMetricType.TIME, ActivityStatisticsMetricType.DISTANCE).map { empty.getValue(it) })
    }

    @Test
    fun theViewTotalsTheSelectedItemsOnlyWhenAnyIsSelected() {
        val view = ActivityStatisticsView(RuntimeEnvironment.getApplication())
        // The presenter and distance unit are set before the first setActivityStatistics call.
        view.presenter = ActivityStatisticsPresenter()
        view.distanceUnit = DistanceUnit.KM
        val first = item(600, 120, 2.5f, emptyList())
        val second = item(300, 80, 1f, emptyList())
        val calories = view.findViewById<TextView>(R.id.amount_calories)!!

        view.setActivityStatistics(listOf(first, second))
        // With nothing selected, both items count.
        assertEquals("200 kcal", calories.text.toString())

        second.isSelected = true
        view.setActivityStatistics(listOf(first, second))
        // With one item selected, only that item counts: its 80 kcal and 300 s, shown as 5 min.
        assertEquals("80 kcal", calories.text.toString())
        assertEquals("5 min", view.findViewById<TextView>(R.id.minutes_of_exercise)!!.text.toString())
    }
}
