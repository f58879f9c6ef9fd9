/*
 * Click action that flips the stored physical condition. Each branch writes the new condition's
 * technical name to prefs under "profile.physical_condition", calls
 * UserDetails.notifyProfileChanged, and then copies the new condition into the view model state,
 * so preference and screen state change together.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.physicalcondition.PhysicalCondition

// Toggles the physical condition between normal and wheelchair.
internal class OnPhysicalConditionClickedOption(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        val stateFlow = viewModel.state
        val physicalCondition = stateFlow.value.physicalCondition
        // Only NORMAL switches to WHEELCHAIR; every other condition, not just WHEELCHAIR, resets
        // to NORMAL.
        if (physicalCondition == PhysicalCondition.NORMAL) {
            val wheelchair = PhysicalCondition.WHEELCHAIR
            VelratoAppBase.getPrefs().putString("profile.physical_condition", wheelchair.technicalName)
            UserDetails.notifyProfileChanged()
            // The copy re-reads stateFlow.value, so it starts from the state current at this
            // point.
            viewModel.setState(stateFlow.value.copy(physicalCondition = wheelchair))
        } else {
            val normal = PhysicalCondition.NORMAL
            VelratoAppBase.getPrefs().putString("profile.physical_condition", normal.technicalName)
            UserDetails.notifyProfileChanged()
            viewModel.setState(stateFlow.value.copy(physicalCondition = normal))
        }
    }
}
