package velrato.android.features.progress.presentation.screen.detail.presenter

import kotlinx.coroutines.launch
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.detail.model.ProgressTrackerDetailInteractor
import velrato.android.features.progress.presentation.screen.detail.model.graph.TimeFrameSelector
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailGraphItem
import velrato.android.features.progress.presentation.screen.detail.view.list.ProgressDetailListItem
import javax.inject.Inject

/**
 * The detail screen of one body metric type: its graph over the selected time frame and its
 * values newest first. Values can be selected (action mode) to be edited (one) or deleted; the
 * plus button logs a new value. Pro-only types show a Pro overlay to non-Pro users.
 */
class ProgressTrackerDetailPresenter @Inject constructor() : Presenter() {

    interface View {
        fun setItems(list: List<ListItem>)
        fun startActionMode()
        fun closeActionMode(): Boolean
        fun hideEditMenuItem()
        fun showEditMenuItem()
        fun setToolbarTitle(title: String)
        fun showDeleteBodyMetricsDialog(bodyMetrics: ArrayList<BodyMetric>)
        fun getPrefilledDate(): Timestamp?
        fun getMetricType(): String
        fun showList()
        fun hideList()
        fun hideNoContentView()
        fun showNoContentView()
        fun showBecomePro()
        fun showProOverlay()
        fun showBodyMetricDefinition(item: BodyMetricDefinition)
        fun showFab()
        fun hideFab()
    }

    @Inject lateinit var interactor: ProgressTrackerDetailInteractor
    @Inject lateinit var timeframeInteractor: TimeFrameSelector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var navigator: IProgressNavigator
    @Inject lateinit var backNavigator: IProNavigator

    /** The Pro upsell is reached through the second navigator. */
    val proNavigator: IProNavigator get() = backNavigator

    lateinit var view: View
    private var definition: BodyMetricDefinition? = null
    private var bodyMetrics: List<BodyMetric> = emptyList()
    private val selectedMetrics = ArrayList<BodyMetric>()

    private val isLocked: Boolean
        get() = definition?.isProOnly == true && !userDetails.isPro()

    fun injectView(view: View) {
        this.view = view
    }

    fun fetchBodyMetrics() {
        scope.launch {
            val type = view.getMetricType()
            val definition = interactor.getDefinition(type) ?: return@launch
            this@ProgressTrackerDetailPresenter.definition = definition
            view.setToolbarTitle(definition.name)
            view.showBodyMetricDefinition(definition)
            if (isLocked) {
                view.showProOverlay()
                view.hideFab()
            } else {
                view.showFab()
            }
            bodyMetrics = interactor.getBodyMetrics(type, timeframeInteractor)
            // A selection survives the refetch only for the metrics that are still there.
            selectedMetrics.retainAll { selected -> bodyMetrics.any { it.localId == selected.localId } }
            showItems()
        }
    }

    private fun showItems() {
        val definition = definition ?: return
        if (bodyMetrics.isEmpty()) {
            view.hideList()
            view.showNoContentView()
            view.setItems(emptyList())
            return
        }
        view.hideNoContentView()
        view.showList()
        val converter = interactor.bodyMetricMapper.unitSystemConverter
        val values = bodyMetrics.map { converter.convertToUserUnitSystem(it, definition) }
        val items = ArrayList<ListItem>()
        items.add(
            ProgressDetailGraphItem(
                definition,
                bodyMetrics.last(),
                bodyMetrics,
                TimeFrameSelector.toGraphDayEntries(bodyMetrics, values),
                !isLocked,
                timeframeInteractor.selectedTimeFrame
            )
        )
        bodyMetrics.asReversed().filter { it.localId != null }.forEach { metric ->
            items.add(ProgressDetailListItem(definition, metric, !isLocked).apply {
                selected = selectedMetrics.any { it.localId == metric.localId }
            })
        }
        view.setItems(items)
    }

    fun onPause() {
        view.closeActionMode()
    }

    /** A value was checked or unchecked: the first check opens the action mode, the last uncheck closes it. */
    fun onSelectedItemStateChanged(selected: Boolean, bodyMetric: BodyMetric) {
        if (selected) {
            if (selectedMetrics.none { it.localId == bodyMetric.localId }) selectedMetrics.add(bodyMetric)
            if (selectedMetrics.size == 1) view.startActionMode()
        } else {
            selectedMetrics.removeAll { it.localId == bodyMetric.localId }
            if (selectedMetrics.isEmpty()) {
                view.closeActionMode()
                return
            }
        }
        // Only a single value can be edited.
        if (selectedMetrics.size == 1) view.showEditMenuItem() else view.hideEditMenuItem()
    }

    fun onActionModeDestroyed() {
        if (selectedMetrics.isEmpty()) return
        selectedMetrics.clear()
        showItems()
    }

    fun onEditClicked() {
        selectedMetrics.singleOrNull()?.let { onEditMetricClicked(it) }
    }

    fun onDeleteClicked() {
        if (selectedMetrics.isNotEmpty()) view.showDeleteBodyMetricsDialog(ArrayList(selectedMetrics))
    }

    /** Opens the logging screen on the metric's date, so its value can be changed. */
    fun onEditMetricClicked(bodyMetric: BodyMetric) {
        view.closeActionMode()
        navigator.openProgressWebView(view.getMetricType(), bodyMetric.timestamp)
    }

    fun onDeleteMetricRequested(bodyMetrics: ArrayList<BodyMetric>) {
        view.showDeleteBodyMetricsDialog(bodyMetrics)
    }

    /** The user confirmed the deletion. */
    fun onBodyMetricsDeleted(bodyMetrics: ArrayList<BodyMetric>) {
        scope.launch {
            interactor.deleteBodyMetrics(bodyMetrics)
            selectedMetrics.clear()
            view.closeActionMode()
            fetchBodyMetrics()
        }
    }

    /** Logs a new value, on the date the screen was opened for; Pro-only types need Pro. */
    fun onClickPlus() {
        if (isLocked) {
            view.showBecomePro()
            return
        }
        navigator.openProgressWebView(view.getMetricType(), view.getPrefilledDate())
    }

    fun onBecomeProClicked() {
        proNavigator.openProUpsell(null)
    }

    /** Closing the Pro overlay leaves the locked screen. */
    fun onCloseOverlayClicked() {
        navigator.openProgress()
    }
}
