/*
 * A no-argument function object that reports the LIKES header action to the given callback on
 * every invocation.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

class LikesClick(private val onHeaderClick: (UserProfileViewModel.HeaderClickAction) -> Unit) : (() -> Unit){
    override fun invoke() {
        onHeaderClick(UserProfileViewModel.HeaderClickAction.LIKES)
    }

}
