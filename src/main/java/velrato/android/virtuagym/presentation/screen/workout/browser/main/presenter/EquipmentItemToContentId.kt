/*
 * Maps a filter equipment item to its content id, using the item's string key directly.
 */
package velrato.android.virtuagym.presentation.screen.workout.browser.main.presenter

import velrato.android.common.domain.model.equipment.FilterEquipmentItem

internal object EquipmentItemToContentId : Function1<FilterEquipmentItem, String> {
    override fun invoke(item: FilterEquipmentItem) = item.key
}
