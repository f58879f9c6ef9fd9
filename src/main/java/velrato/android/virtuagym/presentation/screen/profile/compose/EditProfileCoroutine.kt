/*
 * A suspending function object taking a CoroutineScope; when run, it passes EDIT_PROFILE to the
 * callback without suspending and without using the scope.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope

class EditProfileCoroutine(private val onHeaderClick: (UserProfileViewModel.HeaderClickAction) -> Unit) : (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        onHeaderClick(UserProfileViewModel.HeaderClickAction.EDIT_PROFILE)
    }
}
