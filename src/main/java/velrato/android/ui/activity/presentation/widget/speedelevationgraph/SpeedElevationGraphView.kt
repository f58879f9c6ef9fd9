/*
 * A ConstraintLayout widget that shows a line chart of speed and elevation, two text readouts
 * above it, a slider that picks which series is emphasized, and an optional pro overlay.
 * setupGraph must be called with the data: it picks the speed or pace mode, fills both readouts
 * with summary values, wires chart selection and click-to-reset, then colours and loads the chart.
 * A chart selection converts the raw point values to the user's units and rewrites both readouts.
 * Moving the slider changes graphDisplayOption and recolours. unitDisplayOption and
 * graphDisplayOption are shared between these paths.
 */
package velrato.android.ui.activity.presentation.widget.speedelevationgraph

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.utils.ColorTemplate
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Pace
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.extensions.throttledClickListener
import velrato.android.common.presentation.widget.slider.SliderView
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewSpeedElevationGraphBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.roundToInt

class SpeedElevationGraphView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {
    /**
     * Injected at the end of init, so these are usable only once construction has finished.
     */
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var durationFormatter: DurationFormatter

    /**
     * Stays null until setListener, so every callback is a no-op before then.
     */
    private var listener: Listener? = null
    private lateinit var unitDisplayOption: UnitDisplayOption
    private lateinit var graphDisplayOption: GraphDisplayOption

    /**
     * Inflated on first access, which happens in init. Because attachToParent is false, the root
     * is attached here with addView.
     */
    private val binding: ViewSpeedElevationGraphBinding by lazy(LazyThreadSafetyMode.NONE) {
        ViewSpeedElevationGraphBinding.inflate(LayoutInflater.from(context), this, false).also { addView(it.root) }
    }

    interface Listener {
        fun onSliderStarted()
        fun onSliderStopped()
        fun onProOverlayClicked()
    }

    enum class UnitDisplayOption(
        val subtitleResId: Int,
        val selectedSubtitleResId: Int,
    ) {
        SPEED(R.string.speed, R.string.selected_speed),
        PACE(R.string.pace, R.string.selected_pace),
    }

    enum class GraphDisplayOption {
        SPEED_PACE,
        ELEVATION,
    }

    init {
        unitDisplayOption = UnitDisplayOption.PACE
        graphDisplayOption = GraphDisplayOption.SPEED_PACE

        // The option order, first the speed or pace label and then elevation, matches
        // GraphDisplayOption's order, so a slider index maps straight onto an enum value.
        listOf(unitDisplayOption.selectedSubtitleResId, R.string.elevation)
            .let { binding.graphHighlightSlider.setOptions(0, it) }
        binding.graphHighlightSlider.setListener(object : SliderView.Listener {
            override fun onDragStarted() {
                listener?.onSliderStarted()
            }

            override fun onDragEnded() {
                listener?.onSliderStopped()
            }

            override fun onOptionSelected(index: Int) {
                // Index 0 gives SPEED_PACE and index 1 gives ELEVATION.
                graphDisplayOption = GraphDisplayOption.values()[index]
                updateGraphColors()
            }
        })
        InjectorActivityUI.component(this).inject(this)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /**
     * Blurs what lies behind the overlay at radius 25, falls back to white if blurring fails, and
     * forwards overlay taps to the listener.
     */
    fun showProOverlay() {
        binding.blurView.blurRadius = 25f
        binding.blurView.setFallbackErrorColor(Color.WHITE)
        binding.proOverlay.apply {
            throttledClickListener {
                listener?.onProOverlayClicked()
            }
            show()
        }
    }

    fun hideProOverlay() {
        binding.proOverlay.hide()
    }

    /**
     * Despite the name, this writes the elevation readout. The input must contain a space, because
     * destructuring the split needs a second part. For example, "120 m" gives the value "120" and
     * the unit "m".
     */
    fun setSpeedValues(
        timeSpeedValue: String,
        showUnits: Boolean,
    ) {
        val (timeValueString, timeUnitString) = timeSpeedValue.split(" ")

        binding.graphElevationValue.text = timeValueString
        binding.graphElevationUnit.text = padWithSpaces(timeUnitString, timeValueString)

        // showUnits is true for a highlighted point and false for the summary, which switches the
        // subtitle between elevation and elevation gain.
        val vibeTextId = if (showUnits) R.string.elevation else R.string.elevation_gain

        binding.graphElevationSubtitle.text = resources.getString(vibeTextId)
    }

    /**
     * In PACE mode the text is a formatted duration plus a kph or mph abbreviation chosen from the
     * speed's unit. Otherwise it is the speed value trimmed to one decimal plus the unit name.
     * Either way the value and unit are split on the first space.
     */
    fun updateSpeedDisplay(
        speed: Speed,
        showUnits: Boolean,
    ) {
        val speedText =
            if (unitDisplayOption == UnitDisplayOption.PACE) {
                val speedUnitResId = if (speed.unit == SpeedUnit.KPH) R.string.speed_unit_abbreviation_kph else R.string.speed_unit_abbreviation_mph

                // Builds a Pace from 3600 and the speed's distance, then formats its seconds as a
                // duration.
                val pace = Pace(3600.0, speed.distance)

                "${durationFormatter.format(Duration(pace.toSeconds(), TimeUnit.SECONDS))} ${resources.getString(speedUnitResId)}"
            } else {
                "${speed.value.formatTrimmed(1)} ${resources.getString(speed.unit.nameResId)}"
            }

        val (timeValueString, timeUnitString) = speedText.split(" ")

        binding.graphSpeedValue.text = timeValueString
        binding.graphSpeedUnit.text = padWithSpaces(timeUnitString, timeValueString)

        // Uses the "selected" subtitle only while a chart point is highlighted.
        val vibeTextId = if (showUnits) unitDisplayOption.selectedSubtitleResId else unitDisplayOption.subtitleResId

        binding.graphSpeedSubtitle.text = resources.getString(vibeTextId)
    }

    /**
     * The emphasized series gets the brand colour and a gradient fill, from the colour at alpha
     * 100 down to transparent. The other series is unfilled and uses inactiveColor. The emphasized
     * set is passed last to LineData, so it is drawn after the other.
     */
    fun updateGraphColors() {
        val color = primaryColor.resolveColor()
        if (graphDisplayOption == GraphDisplayOption.SPEED_PACE) {
            binding.lineGraph.apply {
                speedDataSet.setDrawFilled(true)
                elevationDataSet.setDrawFilled(false)
                speedDataSet.setColor(color)
                elevationDataSet.setColor(inactiveColor)
                speedDataSet.setFillDrawable(
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            ColorTemplate.colorWithAlpha(color, 100),
                            0,
                        )
                    )
                )
            }.also { it.setData(LineData(it.elevationDataSet, it.speedDataSet)) }
        } else {
            binding.lineGraph.apply {
                elevationDataSet.setDrawFilled(true)
                speedDataSet.setDrawFilled(false)
                elevationDataSet.setColor(color)
                speedDataSet.setColor(inactiveColor)
                elevationDataSet.setFillDrawable(
                    GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        intArrayOf(
                            ColorTemplate.colorWithAlpha(color, 100),
                            0,
                        )
                    )
                )
            }.also { it.setData(LineData(it.speedDataSet, it.elevationDataSet)) }
        }

        binding.lineGraph.invalidate()
    }

    fun setupGraph(
        data: ArrayList<Entry>,
        speed: Speed,
        showUnits: Boolean,
        timeSpeedValue: String,
    ) {
        // showUnits true selects PACE and false selects SPEED.
        unitDisplayOption = UnitDisplayOption.PACE.takeIf { showUnits } ?: UnitDisplayOption.SPEED
        updateSpeedDisplay(speed, false)
        setSpeedValues(timeSpeedValue, false)

        // Tapping the view outside the chart's own handling restores the summary readouts and
        // clears any highlight.
        throttledClickListener {
            updateSpeedDisplay(speed, false)
            setSpeedValues(timeSpeedValue, false)
            binding.lineGraph.highlightValue(null)
        }

        binding.lineGraph.listener = object : SpeedElevationLineGraph.Listener {
            override fun onEntriesSelected(
                speedEntry: Entry,
                elevationEntry: Entry,
            ) {
                // Speed y values are converted by factor. For example, 5 gives 11.18 mph (times
                // 2.23694) or 18 kph (times 3.6), which treats y as metres per second.
                val convertedSpeedDataPoint: Speed

                if (userDetails.distanceUnit == DistanceUnit.MILES) {
                    convertedSpeedDataPoint = Speed(speedEntry.y * 2.23694f, SpeedUnit.MPH)
                } else {
                    convertedSpeedDataPoint = Speed(speedEntry.y * 3.6f, SpeedUnit.KPH)
                }

                updateSpeedDisplay(convertedSpeedDataPoint, true)

                val convertedElevationDataPoint: Pair<Float, Int>

                if (userDetails.distanceUnit == DistanceUnit.MILES) {
                    // Elevation y values are in metres; 3.28084 converts them to feet for the feet
                    // label.
                    convertedElevationDataPoint = Pair(elevationEntry.y * 3.28084f, R.string.feet)
                } else {
                    convertedElevationDataPoint = Pair(elevationEntry.y, R.string.meters)
                }

                // The elevation is rounded to a whole number and joined to its unit with one
                // space, which satisfies setSpeedValues' split.
                setSpeedValues("${convertedElevationDataPoint.first.roundToInt()} ${resources.getString(convertedElevationDataPoint.second)}", true)
            }
        }

        // Colours are applied before the entries are set, so the data sets are styled by the time
        // the chart loads the data.
        updateGraphColors()
        binding.lineGraph.animateX(2500)
        binding.lineGraph.setEntries(data)
    }

    companion object {
        // Prepends two spaces per character of the value string, plus two.
        private fun padWithSpaces(
            unitString: String,
            timeString: String,
        ): String {
            var padded = unitString
            // The range is inclusive, giving 2n+2 iterations. For "5:30" (length 4), that is 10
            // leading spaces.
            for (i in 0..timeString.length * 2 + 1) {
                padded = " $padded"
            }
            return padded
        }
    }
}
