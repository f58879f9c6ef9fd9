/*
 * Shows the presenter's habits as a horizontal list of week cards and an add tile, or shows a
 * promotion panel, and turns clicks into navigation. The presenter drives it through the View
 * callbacks in order: showLoading, then showCachedHabits with the full list, then showHabitUpdates
 * to replace single cards. hideEmptyState and showEmptyPromotion cover the empty case. The
 * promotion's add button and the add tile both use CyvoNixClickListener with 0; its close button
 * uses 1.
 */
package velrato.android.features.habits.presentation.widget.cyvonix.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import cyvonix.CyvoNixClickListener
import velrato.android.common.data.home.PromotionInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.features.habits.databinding.WidgetCyvoNixBinding
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.injection.component.HabitViewComponent
import velrato.android.features.habits.presentation.widget.cyvonix.model.CompactHabitAddItem
import velrato.android.features.habits.presentation.widget.cyvonix.presenter.CyvoNixWidgetPresenter
import velrato.android.features.habits.presentation.widget.habitweek.model.HabitWithStreak
import javax.inject.Inject

/**
 * The home screen's habits row: one card a habit with its week's progress and streak, an add card
 * while there are fewer than 3 habits, and the habit promotion when there are none.
 */
class CyvoNixWidget(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), CyvoNixWidgetPresenter.View, HabitWeekWidgetAdapter.Listener {

    @Inject
    lateinit var presenter: CyvoNixWidgetPresenter

    @Inject
    lateinit var promotionInteractor: PromotionInteractor

    /** When set, the home screen's next reload leaves the habits as they are once. */
    var skipNextReload = false

    /**
     * Inflated into this layout, so the bound views are children of the widget.
     */
    val binding = WidgetCyvoNixBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter = HabitWeekWidgetAdapter()

    init {
        // Each item's getViewType picks its delegate: HabitWithStreak rows get the week card and
        // CompactHabitAddItem gets the add tile.
        adapter.delegateAdapters = SparseArray<ViewTypeDelegateAdapter>().apply {
            put(HabitWithStreak.VIEW_TYPE, HabitWeekDelegateAdapter(context, this@CyvoNixWidget, false))
            put(CompactHabitAddItem.VIEW_TYPE, HabitWeekAddItemDelegateAdapter(context, this@CyvoNixWidget, false))
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = adapter
        binding.promotionAddButton.setOnClickListener(CyvoNixClickListener(this, 0))
        binding.promotionCloseButton.setOnClickListener(CyvoNixClickListener(this, 1))
        // In the layout editor no injection happens and presenter stays unset, so the callbacks
        // that use presenter work only in the running app.
        if (!isInEditMode) {
            (CommonInjector.factory.provideForView(HabitViewComponent::class, this) as HabitViewComponent)
                .injectCyvoNixWidget(this)
            presenter.view = this
        }
    }

    override fun showLoading() {
        visibility = View.VISIBLE
        // Cards already shown stay while they reload.
        if (adapter.itemCount == 0) binding.loadingView.visibility = View.VISIBLE
    }

    override fun hideHabits() {
        visibility = View.GONE
    }

    override fun showCachedHabits(list: List<ListItem>) {
        visibility = View.VISIBLE
        binding.promotionView.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        // A copy, so later changes to the caller's list do not reach the adapter.
        adapter.setItems(ArrayList(list))
    }

    override fun showHabitUpdates(updates: ArrayList<HabitWithStreak>) {
        // Works on a copy and matches updates by uniqueId; an update for a habit not already
        // listed is dropped, never added. With items [steps, water, add], a water update replaces
        // position 1 and rebinds only that card.
        val items = ArrayList(adapter.items)
        updates.forEach { update ->
            val position = items.indexOfFirst { it.uniqueId == update.uniqueId }
            if (position >= 0) {
                items[position] = update
                adapter.items = items
                adapter.notifyItemChanged(position)
            }
        }
        binding.loadingView.visibility = View.GONE
    }

    /**
     * Leaves the widget itself visible, unlike hideHabits.
     */
    override fun hideEmptyState() {
        binding.loadingView.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        binding.promotionView.visibility = View.GONE
    }

    override fun showEmptyPromotion() {
        visibility = View.VISIBLE
        // Scale and offset are reset, so a promotion moved or shrunk by an earlier animation shows
        // at full size in place.
        binding.promotionView.apply {
            scaleX = 1f
            translationX = 0f
            visibility = View.VISIBLE
        }
    }

    override fun onHabitsUpdated() {
        binding.loadingView.visibility = View.GONE
    }

    override fun onHabitClicked(habitWeek: HabitWeek) {
        presenter.navigatorHabits.openHabitDetail(habitWeek.habit)
    }

    override fun onAddHabitClicked() {
        // Reuses the handling of the promotion's add button, so the add tile and that button act
        // alike.
        CyvoNixClickListener(this, 0).onClick(this)
    }
}
