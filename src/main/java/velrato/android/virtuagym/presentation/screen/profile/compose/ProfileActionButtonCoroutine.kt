/*
 * A suspending function object over a CoroutineScope that, when run, sends PROFILE_ACTION_BUTTON
 * to the header callback; the scope is ignored and nothing suspends.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import kotlinx.coroutines.CoroutineScope

class ProfileActionButtonCoroutine(private val onHeaderClick: (UserProfileViewModel.HeaderClickAction) -> Unit) : (suspend (CoroutineScope) -> Unit){
    override suspend fun invoke(scope: CoroutineScope) {
        onHeaderClick(UserProfileViewModel.HeaderClickAction.PROFILE_ACTION_BUTTON)
    }

}
