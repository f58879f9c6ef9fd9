/*
 * Draws a heart-rate session as a line graph beside zone labels and per-zone percentages.
 * setupGraph is the entry point: it turns each sample into a GraphEntry and takes the higher of
 * the user's stored maximum and the session peak as maxHeartRate. It then calls setHeartRateZones,
 * which derives minHeartRate, sizes the rest-zone band and fills the labels. Both bounds are kept
 * in fields, so setHeartRateZones must run before setGraphEntries reads them.
 */
package velrato.android.ui.activity.presentation.widget.heartrategraph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.graph.GraphEntry
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHeartRateGraphBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import kotlin.LazyThreadSafetyMode
import kotlin.math.min
import kotlin.math.roundToInt
import javax.inject.Inject

class HeartRateGraphView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Inflated on first access and attached to this view; LazyThreadSafetyMode.NONE does no
     * locking, so first access must not race across threads.
     */
    private val binding: ViewHeartRateGraphBinding by lazy(LazyThreadSafetyMode.NONE) {
        ViewHeartRateGraphBinding.inflate(LayoutInflater.from(context), this, true)
    }
    /**
     * Upper bound of the graph and zones; it stays 0 until setupGraph assigns it, before calling
     * setHeartRateZones.
     */
    private var maxHeartRate: Int = 0
    /**
     * Lower bound, set in setHeartRateZones to the lower of the rest-zone start and the lowest
     * sample.
     */
    private var minHeartRate: Int = 0

    init {
        InjectorActivityUI.getComponent(this).inject(this)
    }

    companion object {
        private const val PERCENTAGE_MAX = 100
    }

    /**
     * Expects a non-empty list, since min() throws on an empty one.
     */
    private fun setHeartRateZones(heartRateValues: List<Int>) {
        var zoneRange = 0.0

        // calculate the relative height of the rest zone relative to the other zones
        val restZoneStart = (maxHeartRate * 0.5).roundToInt()
        minHeartRate = min(restZoneStart, heartRateValues.min())

        // The rest band's height is only changed when some sample falls below half the maximum;
        // otherwise it keeps its inflated height.
        if (minHeartRate < restZoneStart) {
            val unitHeight = maxHeartRate * 0.1
            val restZoneRange = maxHeartRate * 0.5 - minHeartRate
            val restZoneMax = resources.getDimension(R.dimen.graph_height)
            // Measures the below-half range in units of a tenth of the maximum. For example,
            // maxHeartRate 200 and minHeartRate 80 give unitHeight 20 and restZoneRange 20, so
            // exactly graph_height; minHeartRate 90 gives half of it.
            zoneRange = (restZoneRange * restZoneMax) / unitHeight
            (binding.restZone.layoutParams as ConstraintLayout.LayoutParams).height = zoneRange.toInt()
        }

        // calculate the heart rates for the labels corresponding to the bottom of each heart rate zone
        val easyZoneStart = (maxHeartRate * 0.75).roundToInt()
        binding.heartRateGraph.zoneBoundary = easyZoneStart.toFloat()

        // display the actual heart rate values on the labels for each heart rate zone
        binding.minHeartRateLabel.text = minHeartRate.toString()
        binding.easyZoneStartLabel.text = easyZoneStart.toString()
        binding.maxHeartRateLabel.text = maxHeartRate.toString()

        // calculate and populate the heart rates associated with each zone
        val heartRateValuesToZones = heartRateValues.groupingBy { HeartRateZone.fromHeartRate(it, maxHeartRate) }.eachCount()
        // Each share is rounded on its own, so the labels need not add up to 100; for example, 3
        // of 7 samples gives 42.86, shown as 43. Zones with no samples are absent from the map, so
        // they show 0 %.
        val heartRatePercentages = heartRateValuesToZones.mapValues { (_, v) ->
            (PERCENTAGE_MAX.toFloat() / heartRateValues.size * v).roundToInt()
        }
        fun getTextLabelFor(zone: HeartRateZone) = "${heartRatePercentages[zone] ?: 0} %"
        binding.restZonePercentage.text = getTextLabelFor(HeartRateZone.REST)
        binding.easyZonePercentage.text = getTextLabelFor(HeartRateZone.EASY)
        binding.lightZonePercentage.text = getTextLabelFor(HeartRateZone.LIGHT)
        binding.moderateZonePercentage.text = getTextLabelFor(HeartRateZone.MODERATE)
        binding.highZonePercentage.text = getTextLabelFor(HeartRateZone.HIGH)
        binding.maxZonePercentage.text = getTextLabelFor(HeartRateZone.MAX)
    }

    fun setupGraph(heartRateSession: List<HeartRate>) {

        val heartRates = heartRateSession.map {
            GraphEntry(it.bpm.toFloat(), it.timestamp)
        }

        // Sorted ascending so last() is the peak; an empty session makes last() throw.
        val heartRateValues = heartRateSession.map { it.bpm }.sorted()

        // toInt truncates, so an average of 72.9 shows as 72.
        val average = heartRateValues.average().toInt()
        val max = heartRateValues.last()
        val userMaxHeartRate = userDetails.getMaxHeartRate()
        // Taking the higher value keeps every sample at or below the graph's top.
        if (userMaxHeartRate > max) maxHeartRate = userMaxHeartRate else maxHeartRate = max
        setHeartRateZones(heartRateValues)
        val lineColor = primaryColor.resolveColor()
        with(binding.heartRateGraph) {
            animateX(2500)
            setLineColor(lineColor)
            setFillColor(lineColor)
            setPointColor(lineColor)
            setPinchZoom(false)
            setTouchEnabled(false)
        }
        // Must follow setHeartRateZones, which sets the minHeartRate passed here.
        binding.heartRateGraph.setGraphEntries(heartRates.toList(), minHeartRate, maxHeartRate)

        binding.averageValue.text = resources.getString(R.string.heart_rate_value, average)
        binding.averageTitle.text = resources.getString(R.string.avg)
        binding.maxValue.text = resources.getString(R.string.heart_rate_value, max)
        binding.maxTitle.text = resources.getString(R.string.max)
    }
}
