/*
 * Turns header clicks into coroutines: each call launches a new UserProfileScreenHeaderClickAction
 * in the given scope, so its suspend handlers run without blocking the caller.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UserProfileScreenHeaderClickLambda(
    private val scope: CoroutineScope,
    private val viewModel: UserProfileViewModel,
) : (UserProfileViewModel.HeaderClickAction) -> Unit {
    override fun invoke(action: UserProfileViewModel.HeaderClickAction) {
        // Returns at once, and fast repeated clicks run as separate coroutines.
        scope.launch {
            UserProfileScreenHeaderClickAction(
                /* viewModel = */ viewModel,
                /* headerClickAction = */ action,
            ).invoke()
        }
    }
}
