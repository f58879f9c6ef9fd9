/*
 * A compound layout that inflates the total-statistics widget into itself and hands setData to an
 * injected presenter, which keeps this view as its attached view. Its setters write the text for
 * distance traveled, its label, exercise minutes, calories burned and fitness points.
 */
package velrato.android.virtuagym.presentation.widget.activitystatisticstotal

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.annotation.StringRes
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.databinding.WidgetActivityTotalStatisticsBinding
import javax.inject.Inject

class ActivityStatisticsTotalView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs),
    ActivityStatisticsTotalPresenter.View {

    @Inject lateinit var presenter: ActivityStatisticsTotalPresenter

    private val binding: WidgetActivityTotalStatisticsBinding by lazy(LazyThreadSafetyMode.NONE) {
        // attachToRoot is true, so the inflated children go straight into this LinearLayout.
        WidgetActivityTotalStatisticsBinding.inflate(LayoutInflater.from(this.context), this, true)
    }

    init {
        // In layout preview, injection is skipped and presenter stays uninitialized, so setData
        // throws UninitializedPropertyAccessException there.
        if (!isInEditMode) {
            Injector.getViewComponent(this).inject(this)
            // This must be set before any setData call, because the presenter reads its lateinit
            // view.
            presenter.view = this
        }
    }

    fun setData(item: ActivityStatisticsTotalItem) {
        presenter.setData(item)
    }

    fun setTotalTraveled(valueText: String) {
        binding.activityTotalStatsTotalTraveled.text = valueText
    }

    /**
     * The label takes a string resource id, while the value setters take text that is already
     * formatted.
     */
    fun setTotalTraveledLabelText(@StringRes stringResId: Int) {
        binding.activityTotalStatsTotalTraveledLabel.setText(stringResId)
    }

    fun setMinutesOfExercise(valueText: String) {
        binding.activityTotalStatsMinutesExercise.text = valueText
    }

    fun setCaloriesBurned(valueText: String) {
        binding.activityTotalStatsCaloriesBurned.text = valueText
    }

    fun setFitnessPoints(valueText: String) {
        binding.activityTotalStatsFitnessPoints.text = valueText
    }
}
