/*
 * Each time the owning lifecycle resumes, records a view of the account settings screen, refreshes
 * the weight held in the view model state and, when offline, switches off both unit toggles. The
 * weight comes from one of two sources, picked by whether a coach client is selected. The two
 * MutableState flags are held by whoever builds this observer, and this class only ever writes
 * false into them.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.account

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.prefs.VelratoPrefs

@Suppress("MaxLineLength")
class SettingsAccountResumeObserver(
    private val viewModel: SettingsAccountViewModel,
    private val isWeightUnitEnabledState: MutableState<Boolean>,
    private val isDistanceUnitEnabledState: MutableState<Boolean>,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                viewModel.analyticsInteractor.trackScreen(
                    AnalyticsScreen.SETTINGS_ACCOUNT
                )
                // With a coach client selected, the weight is read from shared preferences;
                // otherwise the user's own weight from UserDetails is used.
                val weight: Weight = if (viewModel.userDetails.hasSelectedCoachClient()) {
                    val unit: WeightUnit = UserDetails.getWeightUnit()
                    val prefs: VelratoPrefs = VelratoAppBase.prefs
                    // If the key is missing, getFloat returns the NaN default, so the Weight
                    // carries NaN. The value is paired with the user's own weight unit from
                    // UserDetails.
                    Weight(prefs.sharedPreferences.getFloat("selected_coach_client.weight", Float.NaN), unit)
                } else {
                    UserDetails.getWeight()
                }

                // The user's own weight is written back to UserDetails before the screen state is
                // updated; a coach client's weight is only shown and never stored as the user's.
                if (!viewModel.userDetails.hasSelectedCoachClient()) {
                    UserDetails.setWeight(weight)
                }
                viewModel.setState(
                    viewModel.state.value.copy(
                        weight = weight,
                    )
                )
                // Disable the unit switches when there is no network connection
                if (!viewModel.networkDetector.isConnected()) {
                    // Nothing here sets these flags back to true, so reconnecting and resuming
                    // again leaves them false.
                    isWeightUnitEnabledState.value = false
                    isDistanceUnitEnabledState.value = false
                }
            }

            else -> {}
        }
    }
}
