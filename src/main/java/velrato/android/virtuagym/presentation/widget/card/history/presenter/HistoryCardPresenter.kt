/*
 * Drives the history card's bar chart: it reads the stored range (seven days or four weeks) from
 * preferences, loads the matching items from HistoryCardModel and rebuilds one HistoryCardItemView
 * per item in the view's layoutItems. Picking a range stores it, refreshes the subtitle and
 * reloads with animation, while reloadData reloads without animation, both on uiScope. The view
 * must be assigned before any load, since loadItems writes into view.binding.
 */
package velrato.android.virtuagym.presentation.widget.card.history.presenter

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.Presenter
import velrato.android.virtuagym.presentation.widget.card.history.model.HistoryCardModel
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCard
import velrato.android.virtuagym.presentation.widget.card.history.view.HistoryCardItemView
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class HistoryCardPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var model: HistoryCardModel
    lateinit var view: HistoryCard

    private val subscriptions = CompositeSubscription()

    suspend fun loadItems(animate: Boolean) {
        val items = if (!isFourWeeksOption()) {
            model.loadSevenDays()
        } else {
            model.loadFourWeeks()
        }

        // Clearing first stops repeated loads from stacking old bars next to new ones; weightSum
        // equal to the item count, such as 7 for seven days, shares the row between bars.
        view.binding.layoutItems.removeAllViews()
        view.binding.layoutItems.weightSum = items.size.toFloat()

        // Calculate the highest value needed so that the other bars can use that as the maximum relative value
        var maxValue = 0
        // For counts 2, 5 and 3 this ends with maxValue 5; an empty list, or counts all at or
        // below zero, leave it at 0.
        items.forEach {
            if (it.count > maxValue) {
                maxValue = it.count
            }
        }

        items.forEach { item ->
            // Create a bar view for each item
            val itemView = HistoryCardItemView(view.binding.layoutItems.context, item, maxValue, animate)
            view.binding.layoutItems.addView(itemView)
        }
    }

    fun onSevenDaysViewSelected() {
        // Saves under the key isFourWeeksOption reads, so the subtitle update and reload that
        // follow already see the new range.
        VelratoAppBase.prefs.putInt(HistoryCardModel.Options.OPTION_7_DAYS.id, "history_card_option")
        view.updateSubtitle()
        uiScope.launch {
            loadItems(true)
        }
    }

    fun onFourWeeksViewSelected() {
        VelratoAppBase.prefs.putInt(HistoryCardModel.Options.OPTION_4_WEEKS.id, "history_card_option")
        view.updateSubtitle()
        uiScope.launch {
            loadItems(true)
        }
    }

    fun isFourWeeksOption(): Boolean {
        val index = VelratoAppBase.prefs.getInt("history_card_option", 0)
        // With nothing stored, the default 0 picks the first constant; a stored index outside
        // values() throws and falls back to OPTION_7_DAYS.
        val option = try {
            HistoryCardModel.Options.values()[index]
        } catch (e: Exception) {
            HistoryCardModel.Options.OPTION_7_DAYS
        }
        return option == HistoryCardModel.Options.OPTION_4_WEEKS
    }

    fun reloadData() {
        uiScope.launch {
            loadItems(false)
        }
    }
}
