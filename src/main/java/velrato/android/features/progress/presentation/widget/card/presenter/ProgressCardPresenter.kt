/*
 * Drives a progress card: reloadData picks a metric type, colours the card, then loads the model
 * in a coroutine and pushes the metric name, latest value, delta, goal, graph and pro state to the
 * View. The loaded definition is stored in selectedBodyMetricDefinition, which onLogValueClicked
 * needs, so clicks before the first load finishes do nothing. Pro-only metrics show an upsell to
 * non-pro users instead of the log action. The log action opens the log screen with the view's
 * prefilled date.
 */
package velrato.android.features.progress.presentation.widget.card.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.IProNavigator
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.common.presentation.widget.graph.GraphDayEntries
import velrato.android.common.presentation.widget.graph.TimeFrame
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.detail.model.BodyMetricValueUnitFormatter
import velrato.android.features.progress.presentation.screen.detail.model.graph.DeltaValueFormatter
import velrato.android.features.progress.presentation.widget.card.model.ProgressCardModel
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import kotlinx.coroutines.launch
import javax.inject.Inject

class ProgressCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun isAddMetricAllowed(): Boolean
        fun setColor(color: Int)
        val usePrimaryColor: Boolean
        fun setMetricName(metricName: String)
        fun hideBodyMetricValue()
        fun showOverviewLink()
        fun showProUpsell()
        fun setDeltaValue(deltaTitle: String)
        fun showProOnlyState()
        val prefilledDate: Timestamp?
        fun setGraphData(graphDayEntries: GraphDayEntries, timeFrame: TimeFrame)
        fun setValue(value: String)
        fun setGraphTimeFrame(timeFrame: TimeFrame)
        fun setDisabledStateBecauseOfNonPro(noEntries: Boolean)
        fun hideGraph()
        fun setBodyMetricDefinition(bodyMetricDefinition: BodyMetricDefinition)
        fun showPositiveDelta()
        fun showNeutralDelta()
        fun showNegativeDelta()
        fun showGoal()
        fun hideGoal()
        fun hideDelta()
    }

    @Inject lateinit var deltaValueFormatter: DeltaValueFormatter
    @Inject lateinit var progressNavigator: IProgressNavigator
    @Inject lateinit var proNavigator: IProNavigator
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var primaryColor: PrimaryColor
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var bottomBarPresenter: ProgressCardBottomBarPresenter

    /**
     * Must be assigned before reloadData or onLogValueClicked runs, or reading this lateinit
     * property throws.
     */
    lateinit var view: View
    lateinit var selectedTimeframe: TimeFrame
    /**
     * When true, reloadData replaces selectType with the first selectable type from prefs. When
     * false, selectType must already be set, or reading it throws.
     */
    var useDefaultType: Boolean = true
    lateinit var selectType: String
    lateinit var selectedBodyMetricDefinition: BodyMetricDefinition
    @Inject lateinit var model: ProgressCardModel
    @Inject lateinit var valueUnitFormatter: BodyMetricValueUnitFormatter
    /**
     * Only PROGRESS_OVERVIEW changes the output, by showing the overview link at the end of a
     * load.
     */
    var destination: ProgressCard.Destination = ProgressCard.Destination.PROGRESS_DETAIL

    fun reloadData() {
        selectType = when {
            useDefaultType -> VelratoAppBase.prefs.getSelectableTypes().first()
            else -> selectType
        }

        // The colour is set at once, before the asynchronous load, so the card is tinted even
        // while data is pending.
        view.setColor(when {
            view.usePrimaryColor -> primaryColor.resolveColor()
            else -> accentColor.resolveColor()
        })

        presenterScope().launch {
            val result = model.load(selectType)
            selectedTimeframe = result.timeFrame
            // Stores the definition for onLogValueClicked, which reads it when the user taps
            // later.
            val selectedDefinition = result.bodyMetricDefinition.apply {
                selectedBodyMetricDefinition = this
            }
            val bodyMetrics = result.bodyMetrics
            // The last entry counts as the latest, so an empty list gives null and the value text
            // below becomes "".
            val latestBodyMetric = bodyMetrics.lastOrNull()
            view.setMetricName(selectedDefinition.title)

            val graphDayEntries = result.graphDayEntries
            // Every user sees the pro-only state. The disabled state is also told whether there
            // are no graph entries.
            if (selectedDefinition.isProOnly) {
                view.showProOnlyState()

                // Only non pro users get the disabled state
                if (!userDetails.isPro) {
                    view.setDisabledStateBecauseOfNonPro(graphDayEntries.isEmpty())
                }
            } else {
                view.hideBodyMetricValue()
            }

            // The formatter gets both the metric and its definition, so units follow the selected
            // definition.
            val value = latestBodyMetric?.run { valueUnitFormatter.format(this, selectedDefinition) }
            view.setValue(value ?: "")

            val delta = result.delta
            // A null delta hides the delta text. It still reaches the styling step below.
            if (delta != null) {
                view.setDeltaValue(deltaValueFormatter.format(delta, selectedDefinition))
            } else {
                view.hideDelta()
            }

            when {
                // The sign picks the style: null or 0.0 give neutral, 1.5 gives positive and -0.2
                // gives negative. A NaN delta fails both comparisons and also ends up neutral.
                delta == null -> view.showNeutralDelta()
                delta > 0.0f -> view.showPositiveDelta()
                delta < 0.0f -> view.showNegativeDelta()
                else -> view.showNeutralDelta()
            }

            view.setBodyMetricDefinition(selectedDefinition)
            // Graph data is always passed, even when it is about to be hidden below.
            view.setGraphData(graphDayEntries, result.timeFrame)

            if (selectedDefinition.hasGoal) {
                view.showGoal()
            } else {
                view.hideGoal()
            }

            // The time frame is only applied when there is at least one day entry to draw.
            if (graphDayEntries.isEmpty()) {
                view.hideGraph()
            } else {
                view.setGraphTimeFrame(selectedTimeframe)
            }

            when (destination) {
                ProgressCard.Destination.PROGRESS_OVERVIEW -> view.showOverviewLink()
                else -> Unit
            }
        }
    }

    fun onLogValueClicked() {
        // Guards taps made before any load has finished.
        if (!::selectedBodyMetricDefinition.isInitialized) return

        if (selectedBodyMetricDefinition.isProOnly) {
            // Pro status here comes from model.userDetails rather than the injected userDetails
            // field.
            if (!model.userDetails.isPro) {
                view.showProUpsell()
                return
            }
        }

        // The lambda runs only when the log action is tapped, and it reads the definition and
        // prefilled date at that moment. A reload in between changes which metric is logged.
        bottomBarPresenter.showLogAction(selectedBodyMetricDefinition, onLogActionTapped = {
            progressNavigator.openLogScreen(selectedBodyMetricDefinition.id, view.prefilledDate)
        })
    }

}
