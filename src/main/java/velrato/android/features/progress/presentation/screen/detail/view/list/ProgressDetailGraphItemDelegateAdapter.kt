/*
 * Builds and binds the graph row of the progress detail list. Binding sets the right-axis
 * formatter for duration metrics, hands the day entries to the graph, toggles the call-out
 * buttons, restores any earlier selection and fills the current value and delta texts. Each
 * ViewHolder injects its formatters in init, colors the graph and handles taps by mapping the
 * nearest chart entry to a metric and showing the call-out. selectedMetric is shared by the tap
 * handler, the rebind step and the call-out buttons, which pass it to Listener for delete or edit.
 * item must be bound before a tap or bindCallOut, since both read it.
 */
package velrato.android.features.progress.presentation.screen.detail.view.list

import android.graphics.PointF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.components.YAxis

import velrato.androd.features.progress.databinding.ViewHolderProgressDetailGraphItemBinding
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.widget.graph.ChartYAxisDurationFormatter
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.injection.InjectorProgress
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter
import velrato.android.features.progress.presentation.screen.detail.model.graph.DeltaValueFormatter
import velrato.android.features.progress.presentation.screen.detail.view.graph.CallOut
import velrato.android.features.progress.presentation.screen.detail.view.graph.GraphListener
import velrato.android.logging.Logger

import javax.inject.Inject

class ProgressDetailGraphItemDelegateAdapter(val listener: Listener) : ViewTypeDelegateAdapter {

    /**
     * Receives the metric selected in the call-out: the primary click deletes it and the secondary
     * click edits it.
     */
    interface Listener {
        fun onEditMetric(metric: BodyMetric)
        fun onDeleteMetric(metric: BodyMetric)
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView adds the row itself.
        val binding = ViewHolderProgressDetailGraphItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        val viewHolder = holder as ViewHolder
        item as ProgressDetailGraphItem
        // Set first: the tap handler and bindCallOut read item, and as a lateinit it throws if
        // read before this.
        viewHolder.item = item

        val metricDefinition = item.metricDefinition

        // Reset to null for other unit types so a recycled holder does not keep the duration
        // formatter from an earlier bind.
        if (metricDefinition.unitType == BodyMetricDefinition.UnitType.DURATION) {
            val rightAxis = viewHolder.binding.graph.axisRight
            rightAxis.valueFormatter = viewHolder.chartYAxisDurationFormatter
        } else {
            viewHolder.binding.graph.axisRight.valueFormatter = null
        }

        viewHolder.binding.graph.setGraphEntries(item.graphDayEntries, item.timeFrame)

        if (item.showCallOut) {
            viewHolder.binding.callOut.binding.buttonContainer.visibility = View.VISIBLE
        } else {
            viewHolder.binding.callOut.binding.buttonContainer.visibility = View.GONE
        }

        // Keep the previous selection when the new data still holds a metric with the same timestamp
        viewHolder.selectedMetric?.let { selectedMetric ->
            viewHolder.selectedMetric = item.bodyMetrics.find { it.timestamp.matches(selectedMetric.timestamp) }
            // If no metric matches, selectedMetric becomes null, the call-out is hidden and its
            // buttons then do nothing.
            viewHolder.selectedMetric?.let { viewHolder.bindCallOut(it) }
                ?: run { viewHolder.binding.callOut.setInvisible() }
        }

        // Shows "-" when there is no current metric.
        val currentMetricValue = item.currentMetric?.let { currentMetric ->
            viewHolder.valueUnitFormatter.format(currentMetric, metricDefinition)
        } ?: "-"
        viewHolder.binding.valueText.text = currentMetricValue

        // The delta is last minus first after unit conversion, e.g. first 80 and last 77.5 give
        // -2.5; with fewer than two metrics it is null and the text is empty.
        val metricDeltaValue = if (item.bodyMetrics.size >= 2) {
            val firstMetric = item.bodyMetrics.first()
            val currentMetric = item.bodyMetrics.last()
            val unit1 = viewHolder.bodyMetricUnitSystemConverter.convertValue(firstMetric, metricDefinition)
            val unit2 = viewHolder.bodyMetricUnitSystemConverter.convertValue(currentMetric, metricDefinition)
            unit2 - unit1
        } else {
            null
        }

        // The time frame's label is appended after the formatted delta.
        val deltaText = metricDeltaValue?.let { value ->
            viewHolder.deltaValueFormatter.format(value, metricDefinition).let { formattedValue ->
                item.timeFrame?.let { timeFrame ->
                    "$formattedValue ${timeFrame.label}"
                } ?: formattedValue
            }
        } ?: ""

        viewHolder.binding.deltaText.text = deltaText
    }

    /**
     * Inner so the call-out buttons can reach the adapter's listener.
     */
    inner class ViewHolder(val binding: ViewHolderProgressDetailGraphItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @Inject
        lateinit var chartYAxisDurationFormatter: ChartYAxisDurationFormatter

        @Inject
        lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter

        @Inject
        lateinit var deltaValueFormatter: DeltaValueFormatter

        @Inject
        lateinit var dateFormatter: DateFormatter

        @Inject
        lateinit var accentColor: AccentColor

        @Inject
        lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

        lateinit var item: ProgressDetailGraphItem

        /**
         * Survives rebinds and is matched by timestamp against the new metrics.
         */
        var selectedMetric: BodyMetric? = null

        init {
            // Must run before the lateinit fields below are read, starting with accentColor.
            InjectorProgress.getComponent(itemView).inject(this)

            val color = accentColor.resolveColor()

            binding.graph.setLineColor(color)
            binding.graph.setFillColor(accentColor.resolveColor())
            binding.graph.setPointColor(accentColor.resolveColor())
            binding.graph.setListener(object : GraphListener {
                override fun onChartTapped(event: MotionEvent?) {
                    event?.let {
                        // The nearest entry to the tap's x coordinate is found, and its index in
                        // the data set is used directly as the index into bodyMetrics.
                        val entry = binding.graph.dataSet.findNearestEntry(event.x)
                        val index = binding.graph.dataSet.getEntryIndex(entry)

                        // Pixel position of the entry against the right axis, where the call-out
                        // is placed.
                        val localPos = binding.graph
                            .getPosition(entry, YAxis.AxisDependency.RIGHT)
                        val pos = PointF(localPos.x, localPos.y)

                        // Any failure here, such as an index outside bodyMetrics, is logged
                        // instead of crashing the tap.
                        try {
                            val metric = item.bodyMetrics[index]
                            selectedMetric = metric
                            bindCallOut(metric)

                            binding.callOut.updatePosition(pos.x, pos.y)
                            binding.callOut.show()
                        } catch (e: Exception) {
                            Logger.logException(Exception("Error in chart entry tapped: $e"))
                        }
                    }
                }

                // Hides the call-out because its position was set at tap time; the selection
                // itself is kept.
                override fun onChartScrolled() {
                    binding.callOut.setInvisible()
                }

                override fun onChartScaled() {
                    binding.callOut.setInvisible()
                }

            })

            binding.callOut.listener = object : CallOut.Listener {
                override fun onPrimaryClick() {
                    selectedMetric?.let(listener::onDeleteMetric)
                }

                override fun onSecondaryClick() {
                    selectedMetric?.let(listener::onEditMetric)
                }
            }

            // Hidden until a tap selects a metric.
            binding.callOut.setVisibility(View.INVISIBLE)
        }

        /**
         * Fills the call-out with the metric's date and its formatted value; it reads item, so it
         * needs a bound item.
         */
        fun bindCallOut(metric: BodyMetric) {
            binding.callOut.setPrimaryValue(
                dateFormatter.format(
                    metric.timestamp,
                    DateFormatter.DateFormat._1_JAN_1970,
                    false
                )
            )
            binding.callOut.setSecondaryValue(
                valueUnitFormatter.format(
                    metric,
                    item.metricDefinition
                )
            )
        }
    }
}
