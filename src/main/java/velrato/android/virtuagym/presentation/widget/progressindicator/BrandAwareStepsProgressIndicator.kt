/*
 * Draws a row of 8dp step circles alongside a progress bar tinted with the injected brand primary
 * color. It moves the bar so that it lands on the circle for the current step. Construction
 * injects dependencies and tints the bar. setAmountOfSteps then adds the circles, and setProgress
 * moves the bar. Both setters share amountOfSteps and currentStep, and both recompute the bar
 * through updateProgressBar.
 */
package velrato.android.virtuagym.presentation.widget.progressindicator

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.dpToPx
import velrato.android.virtuagym.data.injection.Injector
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetProgressIndicatorBinding
import javax.inject.Inject
import kotlin.math.roundToInt

class BrandAwareStepsProgressIndicator @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : ConstraintLayout(context, attrs) {

    @Inject
    lateinit var primaryColor: PrimaryColor

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        WidgetProgressIndicatorBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private var amountOfSteps = 1
    private var currentStep = 1

    private fun updateProgressBar() {
        // Every step and every gap between two steps is one segment of the bar
        val steps = (amountOfSteps * 2) - 1
        // For example, with 3 steps the bar has 5 segments, so step 2 gives position 3 and 60%
        // progress. Step 1 gives position 1 and 20% progress.
        val position = if (currentStep == 1) {
            currentStep
        } else {
            (currentStep * 2) - 1
        }

        val progress = (position.toDouble() / steps.toDouble()) * 100
        // The second argument animates the change instead of jumping to the new value.
        binding.progressBar.setProgress(progress.roundToInt(), true)
    }

    init {
        // Injection has to run before primaryColor is read on the next line, because reading a
        // lateinit property that is still unassigned throws.
        Injector.get(this).inject(this)
        val color = primaryColor.resolveColor()

        binding.progressBar.progressTintList = ColorStateList.valueOf(color)
    }

    fun setAmountOfSteps(amountOfSteps: Int) {
        this.amountOfSteps = amountOfSteps
        // New circles are appended to binding.layout, and any children it already has are left in
        // place.
        for (index in 0 until amountOfSteps) {
            val step = ImageView(context)
            step.setImageResource(R.drawable.blue_circle)
            binding.layout.addView(step)
            // The cast relies on addView having given the new child LinearLayout.LayoutParams,
            // which requires binding.layout to be a LinearLayout.
            val layoutParams = step.layoutParams as LinearLayout.LayoutParams
            val circleSizeInPx = 8.dpToPx(context)
            layoutParams.height = circleSizeInPx
            layoutParams.width = circleSizeInPx
            // Each circle after the first gets a left gap equal to one circle width.
            if (index != 0) {
                layoutParams.setMargins(circleSizeInPx, 0, 0, 0)
            }
        }
        updateProgressBar()
    }

    fun setProgress(currentStep: Int) {
        // Callers pass a zero-based index, which is stored one-based, so 0 becomes step 1.
        this.currentStep = currentStep + 1
        updateProgressBar()
    }
}
