/*
 * Loads body-composition data for a card and pushes it into a `BodyCompositionCardView`.
 * `updateData` launches a coroutine in the presenter's `scope` that refreshes the interactor and
 * then loads chart, list, body water and weight text in that order. Progress is hidden only after
 * all of these steps. `view` must be assigned before `updateData` is called.
 */
package velrato.android.virtuagym.presentation.widget.card.bodycomposition.presenter

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionListItem
import velrato.android.features.progress.presentation.widget.bodycomposition.PieChartItem
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class BodyCompositionCardPresenter @Inject constructor() : Presenter() {

    lateinit var view: BodyCompositionCardView
    @Inject lateinit var syncBus: SyncBus
    @Inject lateinit var bodyCompositionInteractor: BodyCompositionInteractor
    @Inject lateinit var navigator: Navigator

    val subscriptions = CompositeSubscription()
    /**
     * Holds the last loaded chart items and stays empty until the first `loadChartData` completes.
     */
    var pieChartItems: List<PieChartItem> = listOf()

    /**
     * Only body water is guarded, so an exception from the chart, list or weight step ends the
     * coroutine before `hideProgress`.
     */
    private suspend fun updateUI() {
        loadChartData()
        loadListData()
        loadBodyWater()
        loadWeightText()
        view.hideProgress()
    }

    suspend fun loadBodyWater() {
        // Failures are ignored
        runCatching {
            val bodyWater = bodyCompositionInteractor.getBodyWater()
            view.setBodyWater(bodyWater)
        }
    }

    suspend fun loadChartData() {
        pieChartItems = bodyCompositionInteractor.getPieChartItems()
        view.setChartItems(pieChartItems)
    }

    suspend fun loadListData() {
        val listItems = bodyCompositionInteractor.getListItems()
        view.setListItems(listItems)
    }

    suspend fun loadWeightText() {
        view.setWeightText(bodyCompositionInteractor.getWeightText())
    }

    fun updateData() {
        scope.launch {
            // The refresh finishes before any reads, so every load below sees the refreshed data.
            bodyCompositionInteractor.refresh()
            updateUI()
        }
    }

    /**
     * This is the contract the card's view must implement; every method is called from `updateUI`.
     */
    interface BodyCompositionCardView {
        fun hideProgress()
        fun setWeightText(text: String)
        fun setChartItems(items: List<PieChartItem>)
        fun setListItems(items: List<BodyCompositionListItem>)
        fun setBodyWater(amount: Float)
    }
}
