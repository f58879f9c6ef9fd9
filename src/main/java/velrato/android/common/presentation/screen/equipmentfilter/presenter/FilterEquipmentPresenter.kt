/*
 * Drives an equipment filter list. setFilterOptions copies and sorts the setup's options, and
 * attachView then shows them and sets the top action. setFilterOptions must run first, or the
 * lateinit fields throw. Toggles and top actions change only these copies and refresh the view,
 * while applySelection writes them back into the setup and hands it to the view. Single mode
 * delivers on every tap, while multiple mode waits for applySelection.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.base.Presenter

import javax.inject.Inject

class FilterEquipmentPresenter @Inject constructor() : Presenter() {

    lateinit var view: View
    lateinit var setup: EquipmentFilterSetup
    lateinit var filterOptions: List<FilterEquipmentItem>

    fun attachView(view: View) {
        this.view = view
        updateTopActionState()
        // Single mode has no apply step, because each tap is delivered at once, so only the other
        // mode gets the positive button label.
        if (setup.selectionType != EquipmentFilterSetup.SelectionType.SINGLE) {
            view.setPositiveButtonResId(setup.positiveButtonResId)
        }
        view.showOptions(filterOptions)
    }

    fun setFilterOptions(setup: EquipmentFilterSetup) {
        this.setup = setup

        // Selected items first, then "without equipment", then alphabetical by name
        filterOptions = setup.options.map { FilterEquipmentItem(it.key, it.name, it.selected) }
            .sortedWith(
                compareBy<FilterEquipmentItem> { !it.selected }
                    .thenBy { it.key != "without_equipment" }
                    .thenBy { it.name }
            )
    }

    fun toggleItem(item: FilterEquipmentItem) {
        if (setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
            if (item.selected) {
                item.selected = false
            } else {
                // Selects the tapped item and clears every item whose key differs from it.
                filterOptions.forEach { it.selected = it.key == item.key }
            }
            view.notifyOptionsChanged()
            applySelection()
        } else {
            item.selected = !item.selected
            view.notifyOptionsChanged()
            updateTopActionState()
        }
    }

    fun clearSelection() {
        filterOptions.forEach { it.selected = false }
        view.notifyOptionsChanged()
        updateTopActionState()
    }

    fun applySelection() {
        setup.options = filterOptions
        view.deliverSetup(setup)
    }

    fun updateTopActionState() {
        if (setup.selectionType == EquipmentFilterSetup.SelectionType.SINGLE) {
            view.setSingleSelectionAction {
                clearSelection()
                applySelection()
            }
        } else {
            // The top action flips: with any item selected it clears all, and with none it selects
            // all. Both paths call back here to switch it again.
            val hasSelection = filterOptions.any { it.selected }
            if (hasSelection) {
                view.setClearAllAction { clearSelection() }
            } else {
                view.setSelectAllAction {
                    filterOptions.forEach { it.selected = true }
                    view.notifyOptionsChanged()
                    updateTopActionState()
                }
            }
        }
    }

    interface View {
        fun showOptions(options: List<FilterEquipmentItem>)
        fun notifyOptionsChanged()
        fun setPositiveButtonResId(resId: Int)
        fun setSelectAllAction(action: () -> Unit)
        fun setClearAllAction(action: () -> Unit)
        fun setSingleSelectionAction(action: () -> Unit)
        fun deliverSetup(setup: EquipmentFilterSetup)
    }
}
