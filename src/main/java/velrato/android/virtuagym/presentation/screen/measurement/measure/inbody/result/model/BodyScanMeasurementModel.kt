/*
 * Holds the body metrics from one scan, turns them into display items and saves them with one
 * analytics event per stored metric. setMeasurement fills the shared bodyMetrics list, and
 * getListItems and saveMeasurement both read it. Until it is set, both methods work on an empty
 * list.
 */
package velrato.android.virtuagym.presentation.screen.measurement.measure.inbody.result.model

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItemMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

/**
 * BodyScanMeasurementModel will manage all non-view
 * tasks to be able to save and manage a body scan measurement.
 */
class BodyScanMeasurementModel
@Inject constructor(){

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var listItemMapper: BodyCompositionListItemMapper

    // Replaced as a whole by setMeasurement and never changed in place here.
    var bodyMetrics: List<BodyMetric> = emptyList()

    suspend fun getListItems(): List<BodyCompositionListItem> {
        val list = mutableListOf<BodyCompositionListItem>()

        bodyMetrics.forEach {
            // Metrics for which the mapper returns null are dropped, and every kept item is made
            // non-clickable.
            val listItem = listItemMapper.fromBodyMetric(it)?.apply { isClickable = false }

            if (listItem != null) {
                list.add(listItem)
            }
        }

        return list
    }

    suspend fun saveMeasurement() {
        val list = mutableListOf<BodyMetric>()
        bodyMetrics.forEach {
            // Only values strictly above 0.1 are saved: 0.2 is kept, while 0.1, 0 and negative
            // values are skipped.
            if (it.value > 0.1f) {
                list.add(it)
            }
        }

        // Tracking happens after insertAll returns, so if the insert throws, no events are sent.
        bodyMetricDataMapper.insertAll(list)
        list.forEach {
            val analyticsParameterBuilder = AnalyticsParameterBuilder(null)
            analyticsParameterBuilder.add(AnalyticsParameterEvent.CONTENT_NAME, it.typeKey)
            // Each event names the metric by its typeKey and marks it as coming from hardware.
            analyticsParameterBuilder.add(AnalyticsParameterEvent.SOURCE, "hardware")
            analyticsInteractor.track(AnalyticsEvent.ACTION_ADD_BODY_METRIC_MEASUREMENT, analyticsParameterBuilder)
        }
    }

    suspend fun setMeasurement(list: List<BodyMetric>) {
        // The assignment runs on the Default dispatcher, and the given list is stored as it is.
        withContext(Dispatchers.Default) {
            bodyMetrics = list
        }
    }
}
