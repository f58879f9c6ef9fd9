/*
 * Suspending helper that hands post deletion to the view model, so callers must run it inside a
 * coroutine.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal suspend fun deletePostAction(viewModel: PostDetailViewModel) {
    viewModel.deletePost()
}
