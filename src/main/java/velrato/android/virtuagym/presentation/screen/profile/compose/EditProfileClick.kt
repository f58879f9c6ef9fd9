/*
 * A no-argument function object that, each time it is invoked, forwards the EDIT_PROFILE header
 * action to the supplied callback.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

class EditProfileClick(private val onHeaderClick: (UserProfileViewModel.HeaderClickAction) -> Unit) : (() -> Unit) {
    override fun invoke() {
        onHeaderClick(UserProfileViewModel.HeaderClickAction.EDIT_PROFILE)
    }

}
