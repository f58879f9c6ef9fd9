/*
 * On resume, shows the error dialog if there is no network. Otherwise it marks the state as
 * loading and runs loadGrantAccess on the IO dispatcher inside viewModelScope, so the work is
 * cancelled when the view model is cleared.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.grant_access

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingsGrantAccessResumeObserver(
    private val viewModel: SettingsGrantAccessViewModel,
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (!viewModel.isNetworkAvailable()) {
                    viewModel.showErrorDialog()
                } else {
                    // The loading flag is set on the calling thread before the launch, so the
                    // state already shows loading while the background load runs.
                    viewModel.setState(viewModel.state.value.copy(isLoading = true))
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        loadGrantAccess(viewModel)
                    }
                }
            }

            else -> {}
        }
    }
}
