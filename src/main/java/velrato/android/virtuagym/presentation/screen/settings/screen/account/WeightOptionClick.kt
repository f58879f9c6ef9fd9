/*
 * Click action that adds "weight" to the stored progress tracker keys, then opens the weight
 * tracker detail screen when sync permission is granted, or else the weight logging screen stamped
 * with the current time.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp

internal class WeightOptionClick(val viewModel: SettingsAccountViewModel) : () -> Unit {

    override fun invoke() {
        // Make sure the weight tracker is enabled before opening it.
        val keys = VelratoAppBase.getPrefs().getFitnessProgressTrackerKeys()
        keys.add("weight")
        // The keys are saved back before navigating, so the tracker is already enabled when either
        // screen opens.
        VelratoAppBase.getPrefs().setFitnessProgressTrackerKeys(keys)
        if (viewModel.syncPermissionInteractor.hasSyncPermission()) {
            viewModel.navigator.openFitnessProgressTrackerDetail("weight", null)
        } else {
            viewModel.navigator.openFitnessProgressLogging("weight", Timestamp.Factory.now())
        }
    }
}
