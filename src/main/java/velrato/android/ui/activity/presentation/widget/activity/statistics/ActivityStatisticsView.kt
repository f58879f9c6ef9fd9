/*
 * Shows calories, exercise minutes and distance totals for a list of items. It turns the items
 * into diary-day items and has the presenter aggregate either the selected ones or all of them. It
 * then writes each metric into its labelled text view as a localised string. The distance value is
 * labelled with the injected DistanceUnit.
 */
package velrato.android.ui.activity.presentation.widget.activity.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetActivityStatisticsBinding
import velrato.android.ui.activity.extensions.toDiaryDayItems
import javax.inject.Inject

class ActivityStatisticsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs), ActivityStatisticsPresenter.View {
    @Inject lateinit var presenter: ActivityStatisticsPresenter
    @Inject lateinit var distanceUnit: DistanceUnit

    /**
     * Collects the three metric circles together with their value labels.
     */
    private fun getMetricViews(): Array<View> {
        return arrayOf(
            binding.caloriesCircle,
            binding.amountCalories,
            binding.timeCircle,
            binding.minutesOfExercise,
            binding.distanceCircle,
            binding.distanceValue,
        )
    }

    fun setActivityStatistics(items: List<ListItem>) {
        val diaryDayItems = items.toDiaryDayItems()

        // Aggregate statistics.
        val metrics = if (diaryDayItems.any { it.isSelected }) {
            presenter.aggregateMetrics(ArrayList(diaryDayItems.filter { it.isSelected }))
        } else {
            presenter.aggregateMetrics(diaryDayItems)
        }

        // Extract aggregated values.
        val calories = metrics.getValue(ActivityStatisticsMetricType.CALORIES)
        val time = metrics.getValue(ActivityStatisticsMetricType.TIME)
        val distance = metrics.getValue(ActivityStatisticsMetricType.DISTANCE)

        // Set values on UI.
        setCalories(calories.toInt())
        // The minutes are already whole, so toInt only drops the float type.
        setTime(time.toInt())
        // The summed value is wrapped with the injected unit, which decides the label that
        // setDistance shows.
        setDistance(Distance(distance, distanceUnit))
    }

    fun setCalories(kcal: Int) {
        val caloriesValueTxt = resources.getString(R.string.calories_amount_kcal, kcal)
        binding.amountCalories.text = caloriesValueTxt
    }

    fun setTime(time: Int) {
        val timeValueTxt = resources.getString(R.string.activity_result_duration_min_short, time)
        binding.minutesOfExercise.text = timeValueTxt
    }

    fun setDistance(distance: Distance) {
        // The amount is formatted by formatTrimmed(1) and followed by a space and the unit's
        // localised name.
        val distanceValueTxt = distance.amount.formatTrimmed(1) + " " + resources.getString(distance.unit.nameResId)
        binding.distanceValue.text = distanceValueTxt
    }

    /**
     * A property initializer runs during construction. It works here because no earlier
     * initializer in this class reads binding.
     */
    private val binding: WidgetActivityStatisticsBinding =
        WidgetActivityStatisticsBinding.inflate(LayoutInflater.from(context), this, true)
}
