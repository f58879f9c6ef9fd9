/*
 * A suspend block taking a CoroutineScope that, when run by a coroutine builder, asks the profile
 * view model to clear its error.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

import kotlinx.coroutines.CoroutineScope

internal class ClearErrorEffect(
    private val viewModel: UserProfileViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.clearError()
    }
}
