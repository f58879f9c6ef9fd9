/*
 * Builds a cardio activity's editable summary as rows of tappable cells inside a vertical
 * LinearLayout. Each bindData call clears the view and adds a top row. That row holds a duration
 * cell, plus distance and speed cells when the definition has distance and the data is not an
 * external workout whose distance and speed are both 0. A rest-period row follows when the flow
 * config is hidden and the workout is not external. Cell sizes come from measuredWidth, so they
 * are only meaningful once the view has been measured.
 */
package velrato.android.ui.activity.presentation.screen.activity.detail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.conversion.DurationFormatter.DurationFormat
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.show
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.WidgetActivityEditRectangleBinding
import velrato.android.features.ui.activity.databinding.WidgetActivityEditRestBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode.NONE

/**
 * Takes a non-null AttributeSet, so it is built through layout inflation rather than from code
 * with a context alone.
 */
class CardioDataCollectionView(
    context: Context,
    attrs: AttributeSet,
) : LinearLayout(context, attrs) {

    /**
     * Converted lazily with the view's context, giving the gap between top-row cells in pixels.
     */
    private val dividerSpacing: Int by lazy { 4.dpToPx(context) }

    // Recomputed on every access, as the measured width can change
    private val topRowHeight: Int
        get() = (measuredWidth - dividerSpacing * 4) / 5

    @Inject
    lateinit var durationFormatter: DurationFormatter

    /**
     * One callback per cell type, and each fires only for cells whose click listener was set.
     */
    interface Listener {
        fun onDurationClicked()
        fun onDistanceClicked()
        fun onSpeedClicked()
        fun onRestClicked()
    }

    private var listener: Listener? = null
    private var clickable = true

    /**
     * Inflating with this view as the parent but without attaching gives the root
     * LinearLayout.LayoutParams, which is why callers can cast root.layoutParams to that type.
     */
    fun createRectangleBinding() = WidgetActivityEditRectangleBinding.inflate(LayoutInflater.from(context), this, false)

    fun bindData(data: ActivityEditableData, listener: Listener) {
        // With the flow config visible and a count of 0, taps are disabled. With the config
        // hidden, taps are always enabled, whatever the count.
        clickable = if (data.flowConfig.visible) data.flowConfig.count != 0 else true
        this.listener = listener

        // remove any previous views
        removeAllViews()

        // External workouts whose distance and speed both equal 0f are treated as having no
        // details. Their top row then shows duration alone.
        val isExternalWorkoutWithoutDetails = (
            data.info.externalOrigin != null &&
                data.distance.value == DEFAULT_VALUE.toFloat() &&
                data.speed.value == DEFAULT_VALUE.toFloat()
            )
        val secondCount = if (data.definition.hasDistance && !isExternalWorkoutWithoutDetails) 2 else 0
        // With measuredWidth 1000 and a spacing of 8px, three cells get (1000 - 16) / 3 = 328px
        // each. A lone duration cell gets the full 1000px.
        val width = (measuredWidth - dividerSpacing * secondCount) / (secondCount + 1)

        // The row's height is topRowHeight, which uses five slots whatever the cell count: (1000 -
        // 32) / 5 = 193px for the example above.
        with(LinearLayout(context)) {
            // Top row containing duration, plus distance and speed (if available). Distance and speed are hidden for external workouts without details
            val isExternalWorkoutWithoutDetails = (
                data.info.externalOrigin != null &&
                    data.distance.value == DEFAULT_VALUE.toFloat() &&
                    data.speed.value == DEFAULT_VALUE.toFloat()
                )
            // Duration rectangle
            createRectangleBinding().apply {
                (root.layoutParams as LinearLayout.LayoutParams).run {
                    this.width = width
                    if (data.definition.hasDistance && !isExternalWorkoutWithoutDetails) this.marginEnd = dividerSpacing
                    root.layoutParams = this
                }
                // The lone duration cell rounds both top corners. Otherwise it rounds only the
                // left, and the speed cell rounds the right.
                root.setBackgroundResource(if (data.definition.hasDistance && !isExternalWorkoutWithoutDetails) R.drawable.fill_rounded_top_left_light_gray else R.drawable.fill_rounded_top_light_gray)

                titleText.text = durationFormatter.format(data.duration, DurationFormat.VERY_SHORT, TimeUnit.SECONDS)
                valueText.text = context.getString(R.string.duration)

                // The listener is read when the tap happens, so taps go to whichever Listener the
                // latest bindData stored.
                if (clickable) root.setOnClickListener { this@CardioDataCollectionView.listener?.onDurationClicked() }

                // The binding has no addView, so this call resolves to the row built by with, not
                // to the outer view.
                addView(root)
            }

            if (data.definition.hasDistance && !isExternalWorkoutWithoutDetails) {
                // Distance rectangle
                createRectangleBinding().apply {
                    (root.layoutParams as LinearLayout.LayoutParams).run {
                        this.width = width
                        this.marginEnd = dividerSpacing
                        root.layoutParams = this
                    }

                    // A non-positive distance is shown as "-". Otherwise it is shown with up to
                    // two decimals and its unit name.
                    titleText.text = if (data.distance.value > 0f) {
                        with(data.distance) {
                            "${value.formatTrimmed(2)} ${resources.getString(unit.nameResId)}"
                        }
                    } else {
                        "-"
                    }
                    valueText.text = resources.getString(R.string.distance)

                    root.setBackgroundResource(R.drawable.fill_light_gray)

                    if (clickable) root.setOnClickListener { this@CardioDataCollectionView.listener?.onDistanceClicked() }

                    this@with.addView(root)
                }

                // Speed rectangle
                createRectangleBinding().apply {
                    (root.layoutParams as LinearLayout.LayoutParams).run {
                        this.width = width
                        root.layoutParams = this
                    }

                    // Speed follows the same rule as distance but keeps one decimal.
                    titleText.text = if (data.speed.value > 0f) {
                        with(data.speed) {
                            "${value.formatTrimmed(1)} ${resources.getString(unit.nameResId)}"
                        }
                    } else {
                        "-"
                    }
                    valueText.text = resources.getString(R.string.speed)

                    root.setBackgroundResource(R.drawable.fill_rounded_top_right_light_gray)

                    if (clickable) root.setOnClickListener { this@CardioDataCollectionView.listener?.onSpeedClicked() }

                    this@with.addView(root)
                }
            }

            // add the whole row to the layout
            this@CardioDataCollectionView.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, topRowHeight))
        }

        if (!data.flowConfig.visible && data.info.externalOrigin == null) {
            val binding by lazy(NONE) {
                WidgetActivityEditRestBinding.inflate(
                    LayoutInflater.from(context),
                    this,
                    false,
                )
            }
            binding.apply {
                root.apply {
                    // The rest row is at least half as tall as the top row.
                    minimumHeight = topRowHeight / 2
                }
                icon.show()
                // Fills the rest-period string resource with data.restPeriodAfterExercise.
                titleText.text = resources.getString(R.string.fe_rest_period, data.restPeriodAfterExercise)
                titleText.show()

                if (clickable) root.setOnClickListener { this@CardioDataCollectionView.listener?.onRestClicked() }

                // Outside root.apply, the only receiver with addView is the
                // CardioDataCollectionView itself, so the rest row is stacked below the top row.
                addView(root)
            }
        }
    }

    companion object {

        private const val DEFAULT_VALUE = 0
    }
    // set orientation and inject dependencies
    init {
        orientation = VERTICAL
        // Injection in init fills durationFormatter before any bindData call formats a duration.
        InjectorActivityUI.component(this).inject(this)
    }
}
