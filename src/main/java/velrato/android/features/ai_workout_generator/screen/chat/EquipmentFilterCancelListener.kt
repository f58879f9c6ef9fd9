/*
 * Adapts a no-argument lambda to the sheet's OnCancelListener, calling it each time onCancel
 * fires.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment

class EquipmentFilterCancelListener(val callback: () -> Unit) : FilterEquipmentBottomSheetFragment.OnCancelListener {
    override fun onCancel() {
        callback()
    }
}
