/*
 * Draws a four-bar history chart for one activity: three past results, then the planned value. The
 * host calls setupView, which picks a metric from the activity definition. It then reduces each
 * past activity and the planned sets to one Float through the presenter's interactor. Finally it
 * calls back into this view through presenter.view to set the title, the headline text and the
 * bars. Injection and the presenter.view assignment both happen in init, so setupView depends on
 * construction having finished.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.data.unit.Weight
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.postToParent
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetActivityDetailHistoryBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.screen.activity.detail.presenter.ActivityDetailHistoryPresenter
import kotlin.LazyThreadSafetyMode
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ActivityDetailHistoryView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), ActivityDetailHistoryPresenter.View {

    @Inject
    lateinit var presenter: ActivityDetailHistoryPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Inflated on first access, which happens in init, and attached directly to this layout as its
     * parent.
     */
    private val binding: WidgetActivityDetailHistoryBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetActivityDetailHistoryBinding.inflate(LayoutInflater.from(context), this, true)
    }

    init {
        // Injection has to come first, because the click listener and the view assignment below
        // both read the lateinit presenter.
        InjectorActivityUI.component(this).inject(this)

        binding.seeHistory.apply {
            postToParent()
            setThrottledClickListener {
                presenter.showHistory()
            }
        }

        // setupView reaches this view's setters through presenter.view, so this must be assigned
        // before setupView runs.
        presenter.view = this
    }

    fun setupView(data: ActivityEditableData, historyActivities: List<Activity>) {
        // True for every id except exactly 0L, a missing id included: null or 42 give the
        // scheduled explanation, 0 gives the plain one.
        val isActivityPlanned = data.info.activityLocalId == null || data.info.activityLocalId != 0L
        setHistoryExplanation(isActivityPlanned)

        with(presenter) {
            activityData = data

            val definition = data.definition
            // Checks run in order, so a cardio definition gets DURATION even if it also uses
            // weights. The seconds check only matters for definitions without weights.
            val filterType = when {
                definition.isTypeCardioLazy.value -> ActivityHistoryFilterType.DURATION
                definition.usesWeights -> ActivityHistoryFilterType.MAX_WEIGHT
                data.isSecondsSet() -> ActivityHistoryFilterType.MAX_SECONDS
                else -> ActivityHistoryFilterType.MAX_REPS
            }
            val previousResults = historyActivities.map {
                // Each past activity uses its own set type, not the one of the planned data.
                val isSecondSet = it.setType == SetType.SECONDS
                when (filterType) {
                    ActivityHistoryFilterType.MAX_WEIGHT -> activityHistoryInteractor.maxWeight(it.strengthSets)
                    ActivityHistoryFilterType.MAX_REPS -> activityHistoryInteractor.maxStrengthOrZero(it.strengthSets, isSecondSet)
                    ActivityHistoryFilterType.MAX_SECONDS -> activityHistoryInteractor.maxStrengthIfFlagged(it.strengthSets, isSecondSet)
                    ActivityHistoryFilterType.DURATION -> it.duration.value()
                }
            }.toMutableList() as ArrayList<Float>

            // Pads at the front with zeros so older slots show as empty bars: one past result of
            // 50 becomes [0, 0, 50]. More than three past results are not trimmed, and the chart
            // then rejects the list.
            if (previousResults.size < NUMBER_COLUMNS) {
                for (i in 0 until NUMBER_COLUMNS - previousResults.size) {
                    @Suppress("MagicNumber")
                    previousResults.add(0, 0f)
                }
            }

            val plannedStrengthSets = data.sets
            val plannedResultValue = when (filterType) {
                ActivityHistoryFilterType.MAX_WEIGHT -> activityHistoryInteractor.maxWeight(plannedStrengthSets)
                ActivityHistoryFilterType.MAX_REPS -> activityHistoryInteractor.maxStrengthOrZero(plannedStrengthSets, data.isSecondsSet())
                ActivityHistoryFilterType.MAX_SECONDS -> activityHistoryInteractor.maxStrengthIfFlagged(plannedStrengthSets, data.isSecondsSet())
                ActivityHistoryFilterType.DURATION -> data.duration.value()
            }

            // The planned value goes last, giving four entries for the four bars, for example [0,
            // 0, 50, 60].
            previousResults.add(plannedResultValue)

            // Inside this block, view is presenter.view, which init set to this instance.
            view.setHistoryTitle(filterType.nameId)
            view.setHighCenterText(filterType, plannedResultValue)
            view.setHistoryProgress(previousResults)
        }
    }

    private fun setHistoryExplanation(isPlannendActivity: Boolean) {
        val res = if (isPlannendActivity) R.string.workout_detail_history_explanation_scheduled else R.string.workout_detail_history_explanation
        binding.historyExplanation.text = resources.getString(res)
    }

    override fun setHistoryTitle(@StringRes historyTitleId: Int) {
        binding.historyTitle.text = context.getText(historyTitleId)
    }

    /**
     * Treats the [maxValue] variable differently according to the [filterType]: when it's DURATION it treats the input
     * as seconds, when it's MAX_WEIGHT it treats it as a weight in the user's weight unit; when it's MAX_REPS it treats
     * it as reps and when it's MAX_SECONDS as seconds.
     */
    override fun setHighCenterText(filterType: ActivityHistoryFilterType, maxValue: Float) {
        // The same Float is rendered per metric, so the caller must pass a value already in that
        // metric's unit.
        val maxText = when (filterType) {
            // maxValue is truncated to whole seconds before formatting, so 59.9 is formatted as 59
            // seconds.
            ActivityHistoryFilterType.DURATION -> durationFormatter.format(
                Duration(maxValue.toLong(), TimeUnit.SECONDS),
                DurationFormatter.DurationFormat.VERY_SHORT,
                TimeUnit.SECONDS
            )
            ActivityHistoryFilterType.MAX_WEIGHT -> {
                val weightUnit = userDetails.weightUnit
                val weight = Weight(maxValue, weightUnit)
                // Display '-' when there is no weight
                val weightText = if (maxValue > 0) weight.formatted else "-"
                "$weightText ${resources.getString(weightUnit.nameResId)}"
            }
            // Seconds and reps are truncated, not rounded, so 12.7 reps shows as "12 x".
            ActivityHistoryFilterType.MAX_SECONDS -> "${maxValue.toInt()} ${resources.getString(R.string.seconds)}"
            ActivityHistoryFilterType.MAX_REPS -> "${maxValue.toInt()} x"
        }
        binding.historyValue.text = maxText
    }

    /**
     * @param previousResults: the Float values of the history results to be visualized, from left to right. The biggest
     * value of the array will fill the height of the container.
     */
    override fun setHistoryProgress(previousResults: ArrayList<Float>) {
        val bars = listOf(binding.bar1, binding.bar2, binding.bar3, binding.bar4)

        // The last bar is matched by identity to mark the planned entry, which is drawn in the
        // primary color.
        val today = bars.last()
        // A list of the wrong size is logged and ignored, so the bars keep whatever they showed
        // before.
        if (previousResults.size != bars.size) {
            Log.w(javaClass.simpleName, "Activity history size always needs to have the same size as the chart bars")
            return
        }

        // The list is non-empty here, so the fallback never applies. An all-zero list gives a max
        // of 0 and a NaN ratio, which the zero check below replaces.
        val max = previousResults.maxOrNull() ?: 0f

        previousResults.forEachIndexed { index, result ->
            val heightPercent = result/max

            val rectangle = bars[index]
            val isTodayChart = rectangle == today
            val params = rectangle.layoutParams as ConstraintLayout.LayoutParams

            // A zero result gets a full-height outline instead of a zero-height bar. For example,
            // [0, 0, 50, 100] gives two full outlines, a half-height bar and a full-height bar.
            params.matchConstraintPercentHeight = if (result == 0f) 1f else heightPercent

            rectangle.layoutParams = params

            // Only the planned bar uses the primary color; past bars share the grey color.
            val colorInt = if (isTodayChart) primaryColor.resolveColor() else ContextCompat.getColor(context, R.color.appyo_grey20)
            val isEmpty = result == 0f
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                // Radius pairs go top-left, top-right, bottom-right, bottom-left, so only the top
                // corners are rounded.
                cornerRadii = floatArrayOf(100f, 100f, 100f, 100f, 0f, 0f, 0f, 0f)
                if (isEmpty) {
                    // Empty bars get a 1 dp stroke in the bar's color and no fill, which keeps
                    // them visible at full height.
                    val hairline = 1.dpToPx(context)
                    setStroke(hairline, colorInt)
                } else {
                    setColor(colorInt)
                }
            }

            ViewCompat.setBackground(rectangle, drawable)
        }
    }

    companion object {
        /**
         * Number of past-result columns; the chart has one more bar for the planned value, and
         * setHistoryProgress requires exactly that total.
         */
        internal const val NUMBER_COLUMNS = 3
    }
}
