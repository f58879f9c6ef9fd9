/*
 * Adapts a lambda to the equipment sheet's Listener, passing each EquipmentFilterSetup it receives
 * straight to that lambda, as showEquipmentFilter does with its caller's callback.
 */
package velrato.android.features.ai_workout_generator.screen.chat

import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.screen.equipmentfilter.view.FilterEquipmentBottomSheetFragment

class EquipmentFilterListener(val callback: (EquipmentFilterSetup) -> Unit) : FilterEquipmentBottomSheetFragment.Listener {
    override fun onEquipmentFilterSetup(setup: EquipmentFilterSetup) {
        callback(setup)
    }
}
