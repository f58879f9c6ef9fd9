/*
 * Holds an equipment filter's selection mode, its options and the positive button's string
 * resource. getSelectedItems returns a new list of the selected options only.
 */
package velrato.android.common.presentation.screen.equipmentfilter.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

data class EquipmentFilterSetup(
    val selectionType: SelectionType,
    var options: List<FilterEquipmentItem>,
    val positiveButtonResId: Int = R.string.equipment_filter_apply
) {
    fun getSelectedItems(): ArrayList<FilterEquipmentItem> = ArrayList(options.filter { it.selected })

    enum class SelectionType {
        SINGLE, MULTIPLE
    }
}
