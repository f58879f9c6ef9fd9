/*
 * Builds one column of a nutrition history card. It inflates its layout into itself, sizes four
 * bar images from the day's calorie, carb, protein and fat percentages, and labels the column with
 * the day of month and a short month name. Dependencies are injected first in init because bar
 * sizing reads the dimension converter. Each bar height is driven by an animator, which finishes
 * at once when animation is off.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.view

import velrato.android.common.presentation.resource.ResourceRetriever
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import helpers.timestampFromCalendar
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DimensionConverter
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.coach.membership.view.ColorUpdateListener
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import velrato.virtuagym.client.android.databinding.WidgetNutritionHistoryCardItemBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt

class NutritionHistoryItemView(context: Context, var nutritionHistory: NutritionHistoryItemJsonModel, var shouldAnimate: Boolean) : LinearLayout(context) {

    @Inject
    lateinit var dimensionConverter: DimensionConverter

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /**
     * Created on first access, which happens in init. Inflating without attaching and then calling
     * addView makes the layout root this view's only child.
     */
    private val binding: WidgetNutritionHistoryCardItemBinding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetNutritionHistoryCardItemBinding.inflate(LayoutInflater.from(context), this, false).also {
            addView(it.root)
        }
    }

    init {
        // Must run before the bar animations below: animateProgressBar reads dimensionConverter,
        // and an uninitialized lateinit property would throw.
        Injector.getViewComponent(this).inject(this)
        // Zero width with weight 1 lets sibling columns in a horizontal parent share the width
        // equally.
        layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)

        animateProgressBar(nutritionHistory.caloriesPerc, binding.kcalProgress)
        animateProgressBar(nutritionHistory.carbsPerc, binding.carbProgress)
        animateProgressBar(nutritionHistory.proteinsPerc, binding.proteinProgress)
        animateProgressBar(nutritionHistory.fatsPerc, binding.fatsProgress)

        // Locale.ENGLISH keeps parsing of the numeric date independent of the device locale. A
        // value that does not match this pattern makes parse throw ParseException.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        val calendar = Calendar.getInstance()
        calendar.time = dateFormat.parse(nutritionHistory.date)!!
        val timestamp = timestampFromCalendar(calendar, Timestamp.Factory)
        // Only the month label is localized, using the app's language; the day number comes
        // straight from the timestamp.
        val monthName = SimpleDateFormat("MMM", Language.getLocale()).format(timestamp.toCalendar().time)
        binding.date.text = String.format("%s %s", timestamp.getDayOfMonth().toString(), monthName)
    }

    /**
     * Maps percentage i linearly to a height in pixels. At 150 the bar reaches the max height, and
     * nothing clamps larger values. Any result that rounds below the minimum is raised to it.
     * Example: i = 75 gives 75 / 150 = 0.5 of max, and i = 0 gives min.
     */
    fun animateProgressBar(i: Int, view: ImageView) {
        val max = dimensionConverter.toPx(BAR_HEIGHT_MAX_DP)
        val min = dimensionConverter.dpToPx(BAR_HEIGHT_MIN_DP)
        // The bar is full at SCALED_PERC_MAX percent and never shorter than the minimum height
        val currentHeight = maxOf((i / SCALED_PERC_MAX * max).roundToInt(), min)

        // Starts from the view's current measured height, so a bar that is already laid out
        // animates from its old size. With shouldAnimate false the duration is 0 and the end value
        // applies at once. Frame updates go to ColorUpdateListener.
        ValueAnimator.ofInt(view.measuredHeight, currentHeight).apply {
            duration = if (shouldAnimate) 300L else 0L
            addUpdateListener(ColorUpdateListener(view, 1))
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    companion object {
        private const val BAR_HEIGHT_MIN_DP = 3f
        private const val BAR_HEIGHT_MAX_DP = 84f
        private const val SCALED_PERC_MAX = 150f
    }
}
