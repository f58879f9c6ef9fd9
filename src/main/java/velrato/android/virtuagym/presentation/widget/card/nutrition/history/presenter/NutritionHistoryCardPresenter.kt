/*
 * Fetches nutrition history through the retrieve interactor and turns each outcome into calls on
 * the attached View. onViewResumed launches loadItems in the presenter's scope. The View must be
 * assigned before that, because view is lateinit and every branch except Loading reads it. A
 * success shows the returned items and shows or hides the empty text depending on whether any item
 * has data. A 420 status code shows a week of dated placeholder items with the empty text, and any
 * other error shows the error text.
 */
package velrato.android.virtuagym.presentation.widget.card.nutrition.history.presenter

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.navigation.FoodAppNavigator
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryItemJsonModel
import velrato.android.virtuagym.presentation.widget.card.nutrition.history.model.NutritionHistoryRetrieveInteractor
import helpers.timestampFromCalendar
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import java.util.Calendar
import javax.inject.Inject

class NutritionHistoryCardPresenter @Inject constructor() : Presenter() {

    interface View {
        fun showItems(items: List<NutritionHistoryItemJsonModel>, isFallback: Boolean)
        fun showEmptyState()
        fun showErrorState()
        fun hideEmptyState()
        fun hideErrorState()
    }

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var foodAppNavigator: FoodAppNavigator
    @Inject lateinit var dateFormatter: DateFormatter
    @Inject lateinit var retrieveInteractor: NutritionHistoryRetrieveInteractor

    lateinit var view: View

    val subscriptions = CompositeSubscription()

    suspend fun loadItems() {
        when (val result = retrieveInteractor.execute()) {
            is ApiResult.Success -> {
                val items = result.data
                view.hideErrorState()
                view.showItems(items, false)
                // An empty list makes any() false, so the empty text shows over an empty
                // container.
                if (items.any { it.hasData() }) {
                    view.hideEmptyState()
                } else {
                    view.showEmptyState()
                }
            }
            is ApiResult.Error -> {
                // Only this status code gets placeholders; every other error code goes to the
                // error state.
                if (result.statusCode == 420) {
                    // Show empty placeholder items for the last seven days.
                    val items = mutableListOf<NutritionHistoryItemJsonModel>()
                    val calendar = Calendar.getInstance()
                    // Seven passes, today first and then one day earlier each time: run on the
                    // 10th, the dates cover the 10th down to the 4th.
                    for (i in 0..6) {
                        items.add(NutritionHistoryItemJsonModel().apply {
                            date = dateFormatter.format(
                                calendar.timestampFromCalendar(Timestamp),
                                DateFormatter.DateFormat._1970_01_01_HYPHENATED,
                                false
                            )
                        })
                        // Stepping back only after formatting keeps today as the first item.
                        calendar.add(Calendar.DAY_OF_YEAR, -1)
                    }
                    view.showItems(items, false)
                    view.showEmptyState()
                } else {
                    view.showErrorState()
                    view.hideEmptyState()
                }
            }
            is ApiResult.Loading -> {
            }
        }
    }

    fun onViewResumed() {
        scope.launch {
            loadItems()
        }
    }
}
