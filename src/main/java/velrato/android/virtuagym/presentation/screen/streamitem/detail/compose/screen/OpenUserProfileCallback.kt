/*
 * Callback that opens a user's profile through the view model's navigator, using the user id
 * passed at call time.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class OpenUserProfileCallback(private val viewModel: PostDetailViewModel) : Function1<Int, Unit> {
    override fun invoke(userId: Int) {
        viewModel.navigator.openUserProfile(userId)
    }
}
