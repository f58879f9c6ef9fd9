/*
 * init builds the list once from the stored type order and all definitions, then hands it to the
 * view. After that, the view's item list is the state that onMetricSelected, onQueryTextChanged
 * and saveMetrics read and change. Search results reuse the item objects already shown, so
 * choosing a metric during a search changes the same item the select list holds. saveMetrics
 * writes the chosen unlocked types back to the preferences.
 */
package velrato.android.features.progress.presentation.screen.selector.presenter

import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsInteractor
import velrato.android.features.progress.presentation.screen.selector.model.BodyMetricsListItem
import javax.inject.Inject

/**
 * Lists the body metrics for the progress page: the chosen ones first (in their stored order), then
 * the others; a tap moves a metric between the two groups, and a query searches them by name.
 */
class ProgressMetricsSelectorPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showNoContent()
        fun hideNoContent()
        fun showSearchList()
        fun hideSearchList()
        fun showSelectList()
        fun hideSelectList()
        fun showSearchLoading()
        fun hideSearchLoading()
        fun closeScreen()
        fun getItems(): MutableList<ListItem>
        fun setSelectedItems(items: MutableList<ListItem>)
        fun insertItem(listItem: ListItem, position: Int)
        fun removeItem(listItem: ListItem)
        fun showSearchResults(list: MutableList<ListItem>)
    }

    @Inject lateinit var bodyMetricsInteractor: BodyMetricsInteractor
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var userDetails: UserDetails

    lateinit var view: View
    val compositeSubscription = CompositeSubscription()
    var isSearchButtonFocused = false

    fun init(view: View) {
        this.view = view
        presenterScope().launch {
            val selectedTypes = VelratoAppBase.prefs.getSelectableTypes()
            val definitions = bodyMetricsInteractor.getBodyMetricDefinitions()
            // Stored types with no matching definition are dropped. The chosen group keeps the
            // stored order.
            val selected = selectedTypes.mapNotNull { type -> definitions.firstOrNull { it.type == type } }
            val items: MutableList<ListItem> = (selected.map { toItem(it, true) } +
                definitions.filter { it.type !in selectedTypes }.map { toItem(it, false) }).toMutableList()
            // An empty list means the repository returned no definitions.
            if (items.isEmpty()) {
                view.showNoContent()
            } else {
                view.hideNoContent()
                view.setSelectedItems(items)
            }
        }
    }

    /** Moves the metric to the end of the chosen group, or unchosen to the start of the others. */
    fun onMetricSelected(item: BodyMetricsListItem, categoryUnselectStateChange: Boolean) {
        // The passed item may be a separate object, so the view's own item for the type is looked
        // up and changed. The call returns when the type isn't shown.
        val shown = view.getItems().filterIsInstance<BodyMetricsListItem>().firstOrNull { it.metric.type == item.metric.type } ?: return
        val nowSelected = !shown.selected
        shown.selected = nowSelected
        // The passed item is set too, so both objects show the same state.
        item.selected = nowSelected
        view.removeItem(shown)
        // The position is counted after the removal. With A and B chosen and C and D not, choosing
        // D gives position 2, right after B. Unchoosing A gives position 1, after B and at the
        // start of the others.
        view.insertItem(shown, view.getItems().count { it is BodyMetricsListItem && it.selected })
    }

    fun onQueryTextChanged(query: String?) {
        presenterScope().launch {
            view.hideSearchLoading()
            // A null or blank query leaves search and shows the select list again.
            if (query.isNullOrBlank()) {
                view.hideSearchList()
                view.showSelectList()
                return@launch
            }
            val shown = view.getItems().filterIsInstance<BodyMetricsListItem>()
            // Matching definitions already shown reuse their items, keeping their chosen state.
            // Any other match gets a new unchosen item.
            val results: MutableList<ListItem> = bodyMetricsInteractor.search(query)
                .map { definition -> shown.firstOrNull { it.metric.type == definition.type } ?: toItem(definition, false) }
                .toMutableList()
            view.hideSelectList()
            view.showSearchList()
            view.showSearchResults(results)
        }
    }

    /** Stores the chosen unlocked metrics for the progress cards. */
    fun saveMetrics() {
        // toMutableSet keeps the list order and drops repeated types. Chosen but locked metrics
        // are left out.
        VelratoAppBase.prefs.memberBodyMetricsProgress = view.getItems().filterIsInstance<BodyMetricsListItem>()
            .filter { it.selected && it.isUnlocked }.map { it.metric.type }.toMutableSet()
    }

    /**
     * A metric is unlocked when it isn't Pro-only or the user is Pro.
     */
    private fun toItem(definition: BodyMetricDefinition, selected: Boolean) =
        BodyMetricsListItem(definition, selected, !definition.isProOnly || userDetails.isPro)
}
