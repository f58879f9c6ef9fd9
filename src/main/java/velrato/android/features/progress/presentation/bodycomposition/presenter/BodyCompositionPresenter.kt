/*
 * Drives the body composition screen by pulling pie chart items, body water, list items and weight
 * text from the injected interactor and pushing each to the view. A load runs as a coroutine on
 * the base presenter's scope, started either by start or by a sync-finished action that the sync
 * bus calls back. The pie items are cached so that a stored selection can later be shown as a
 * formatted value and label. The view must be assigned before any load runs.
 */
package velrato.android.features.progress.presentation.bodycomposition.presenter

import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import velrato.android.logging.Logger

import java.util.Locale

import javax.inject.Inject

import kotlinx.coroutines.launch

import rx.subscriptions.CompositeSubscription

class BodyCompositionPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var timeFrameSelector: TimeFrameSelector
    @Inject lateinit var bodyCompositionInteractor: BodyCompositionInteractor
    @Inject lateinit var syncBus: SyncBus

    /**
     * Filled by loadChartData, and showSelectedItem indexes into it, so the selection has to fit
     * the list's current size.
     */
    private var pieChartItems: List<PieChartItem> = ArrayList()
    /**
     * Index into pieChartItems; when it is set, each reload shows that slice again after the chart
     * data has been replaced.
     */
    var selectedPieIndex: Int? = null
    private val subscriptions = CompositeSubscription()

    lateinit var view: BodyCompositionView

    private suspend fun updateUI() {

        // Chart data loads first so that showSelectedItem below reads the new items; a throw in
        // any step except body water skips every step after it.
        loadChartData()
        loadBodyWater()
        loadListData()
        setWeightText()

        selectedPieIndex?.let {
            showSelectedItem()
        }
    }

    fun selectMetric(type: String) {
        // Null entries and entries of another type are skipped, so an unknown type leaves the view
        // unchanged.
        val metric = bodyCompositionInteractor.metricDefinitions.firstOrNull { it?.type == type }

        metric?.let {
            view.highlightMetric(type)
        }
    }

    suspend fun loadBodyWater() {
        try {
            val value = bodyCompositionInteractor.getBodyWater()

            view.resetBodyWater()
            if (value > 0) {
                view.showBodyWater(value)
            } else {
                view.hideBodyWater()
            }

            // Sent even when the value is zero or less and the water view has been hidden.
            view.showWaterPercentage(value)
        } catch (throwable: Throwable) {
            // Errors while loading the body water are ignored
        }
    }

    suspend fun loadChartData() {
        pieChartItems = bodyCompositionInteractor.getPieChartItems()
        view.showPieChart(pieChartItems)
    }

    suspend fun loadListData() {
        val listItems = bodyCompositionInteractor.getListItems()
        view.showListItems(listItems)
    }

    fun showSelectedItem() {

        // Throws if selectedPieIndex is null or outside the cached list; inside updateData that
        // throw is caught and logged.
        val selectedItem = pieChartItems[selectedPieIndex!!]

        // One decimal followed by a percent sign, so 23.46 becomes "23.5 %", with the decimal mark
        // taken from the default locale.
        val formattedValue = String.format(Locale.getDefault(), "%.01f %s", selectedItem.value, "%")
        val formattedLabel = selectedItem.label

        view.showPieChartValue(formattedValue)
        view.showPieChartLabel(formattedLabel)
    }

    suspend fun setWeightText() {
        view.setWeightText(bodyCompositionInteractor.getWeightText())
    }

    interface BodyCompositionView {

        fun showPieChart(pieChartItems: List<PieChartItem>)
        fun showBodyWater(percentage: Float)
        fun hideBodyWater()
        fun resetBodyWater()
        fun showListItems(listItems: List<BodyCompositionListItem>)
        fun showEmptyState()
        fun showLoading()
        fun hideLoading()
        fun highlightMetric(type: String)
        fun showPieChartValue(formattedValue: String)
        fun showPieChartLabel(formattedLabel: String?)
        fun showWeightRange(min: Float, max: Float)
        fun showWaterPercentage(waterPercent: Float)
        fun setWeightText(weightText: String)

    }

    fun updateData() {

        // The refresh is awaited before the UI steps read from the interactor, and any failure is
        // logged rather than shown.
        scope.launch {
            try {
                bodyCompositionInteractor.refresh()
                updateUI()
            } catch (throwable: Throwable) {
                Logger.e(throwable)
            }
        }
    }

    /** Loads the data while the screen shows; [stop] ends the updates. */
    fun start() {
        updateData()
    }

    fun stop() {
        // clear() unsubscribes but keeps the composite usable, so subscribeToSyncFinished can be
        // called again after stop.
        subscriptions.clear()
    }

    /** Reloads whenever a body metric sync has finished, until [stop]. */
    fun subscribeToSyncFinished() {
        // Each call adds a separate subscription, and the BODYMETRIC option is set on the action
        // before it is handed to the bus.
        val action = BodyCompositionSyncFinishedAction(this).apply { options = CommonSyncTimestampTracker.Options.BODYMETRIC }
        subscriptions.add(syncBus.subscribeSyncFinished(action))
    }
}
