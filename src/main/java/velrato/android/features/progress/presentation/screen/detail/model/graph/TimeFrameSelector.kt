package velrato.android.features.progress.presentation.screen.detail.model.graph

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.widget.graph.GraphDayEntries
import velrato.android.common.presentation.widget.graph.GraphEntry
import velrato.android.common.presentation.widget.graph.TimeFrame
import velrato.android.common.presentation.widget.graph.TimeFrameFactory
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import kotlin.math.abs

/**
 * The time frames a progress graph can show (filled by TimeFrameSelector_MembersInjector: a week,
 * one and three months, a year, all time) and the one selected, with the metrics that fall in it.
 */
class TimeFrameSelector {

    @JvmField
    val timeFrames: ArrayList<TimeFrame> = ArrayList()

    lateinit var timeFrameFactory: TimeFrameFactory

    lateinit var bodyMetricRepository: BodyMetricRepository

    lateinit var userDetails: UserDetails

    /** The index of the selected frame in [timeFrames]. */
    var currentTimeframe: Int = DEFAULT_TIME_FRAME

    val selectedTimeFrame: TimeFrame
        get() = timeFrames.getOrNull(currentTimeframe) ?: timeFrames.getOrNull(DEFAULT_TIME_FRAME) ?: timeFrameFactory.getAllTime()

    /** The labels of the frames, in order, for a picker. */
    fun dates(): ArrayList<String> = ArrayList(timeFrames.map { it.label })

    fun resetToDefaultFrame() {
        currentTimeframe = DEFAULT_TIME_FRAME
    }

    /** The user's metrics of the type since the start of the selected frame, oldest first. */
    suspend fun getBodyMetrics(type: String): List<BodyMetric> {
        val start = selectedTimeFrame.start
        return bodyMetricRepository.findBodyMetricsSince(userDetails.getUserId(), if (start.isSet) start.getMillis() else 0L, type)
    }

    companion object {
        /** One month. */
        const val DEFAULT_TIME_FRAME = 1

        /**
         * The graph of values (already in the user's unit system) at their metrics' times; the
         * value axis steps by a tenth of the range, at least 0.1.
         */
        fun toGraphDayEntries(bodyMetrics: List<BodyMetric>, values: List<Float>): GraphDayEntries {
            val entries = bodyMetrics.mapIndexed { index, metric -> GraphEntry(values[index], metric.timestamp) }
            val range = if (values.isEmpty()) 0f else abs(values.max() - values.min())
            return GraphDayEntries(entries, GraphDayEntries.Granularity(maxOf(range / 10f, 0.1f)))
        }
    }
}
