/*
 * Builds the equipment filter bottom sheet's content: a toolbar, a single top action text and a
 * three-column grid of option cards. It acts as the View of FilterEquipmentPresenter. Card taps go
 * from the adapter to presenter.toggleItem. Option lists arrive through showOptions and in-place
 * redraws through notifyOptionsChanged. A finished setup arrives through deliverSetup and is
 * forwarded to listener.
 */
package velrato.android.common.presentation.screen.equipmentfilter.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.recyclerview.widget.GridLayoutManager
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.presenter.FilterEquipmentPresenter
import velrato.android.features.common.R
import velrato.android.features.common.databinding.FragmentFilterOptionsBottomSheetBinding
import kotlin.LazyThreadSafetyMode

internal class FilterEquipmentBottomSheetContent(context: Context) : FrameLayout(context), FilterEquipmentPresenter.View {

    var presenter: FilterEquipmentPresenter = FilterEquipmentPresenter()

    override fun setPositiveButtonResId(@StringRes resId: Int) {
        // No-op
    }

    /**
     * Must be assigned before deliverSetup runs; reading it while unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    /**
     * Inflated and attached to this layout on first access, which happens in the init block below.
     */
    private val binding: FragmentFilterOptionsBottomSheetBinding by lazy(LazyThreadSafetyMode.NONE) {
        FragmentFilterOptionsBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private lateinit var adapter: FilterEquipmentAdapter

    init {
        CommonInjector.viewComponent(this)

        with(binding) {
            toolbar.navigationIcon = null
            toolbar.title = resources.getString(R.string.filter_bottom_sheet_title)
            // Three columns with vertical scrolling; the spacing_medium size in pixels goes to the
            // item decoration.
            recyclerView.layoutManager = GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false)

            val spacing = resources.getDimensionPixelSize(R.dimen.spacing_medium)
            recyclerView.addItemDecoration(FilterEquipmentItemDecoration(spacing))

            // A tap only asks the presenter to toggle the item; this view changes no selection
            // itself.
            adapter = FilterEquipmentAdapter(object : FilterEquipmentAdapter.Listener {
                override fun onItemClick(item: FilterEquipmentItem) {
                    presenter.toggleItem(item)
                }
            })
            recyclerView.adapter = adapter
        }
    }

    override fun setSelectAllAction(onAction: () -> Unit) {
        showTopAction(R.string.filter_bottom_sheet_select_all_title, onAction)
    }

    override fun setClearAllAction(onAction: () -> Unit) {
        showTopAction(R.string.clear_all, onAction)
    }

    override fun setSingleSelectionAction(onAction: () -> Unit) {
        showTopAction(R.string.filter_bottom_sheet_select_single_title, onAction)
    }

    override fun notifyOptionsChanged() {
        // Rebinds every card from the current items, restyling them after selection changes made
        // in place.
        adapter.notifyDataSetChanged()
    }

    override fun showOptions(options: List<FilterEquipmentItem>) {
        with(adapter) {
            // Copies options, so later changes to the caller's list do not reach the adapter until
            // showOptions is called again.
            items = ArrayList(options)
            notifyDataSetChanged()
        }
        // Posted so the scroll runs after the pending layout for the new data, leaving the grid at
        // its first row.
        binding.recyclerView.post { scrollToTop() }
    }

    /**
     * All three top actions share titleText, so each call replaces the previous label and click
     * handler.
     */
    private fun showTopAction(@StringRes title: Int, onAction: () -> Unit) {
        binding.titleText.setText(title)
        binding.titleText.setThrottledClickListener { onAction() }
        binding.titleText.show()
    }

    private fun scrollToTop() {
        binding.recyclerView.scrollToPosition(0)
    }

    interface Listener {
        fun onFilterSetupSelected(setup: EquipmentFilterSetup)
    }

    override fun deliverSetup(setup: EquipmentFilterSetup) {
        listener.onFilterSetupSelected(setup)
    }
}
