/*
 * Shows an error when images are attached but the state says the user cannot post images.
 */
package velrato.android.virtuagym.presentation.screen.composepost.view

import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState

internal class ImageLimitWarning(
    private val state: ComposePostState,
    private val viewModel: ComposePostViewModel,
    private val activity: ComposePostActivity
) : () -> Unit {
    override fun invoke() {
        // Uses the state captured at construction, not the view model's current state.
        if (!state.canUserPostImage && state.images.isNotEmpty()) {
            viewModel.showError(activity.resources.getString(R.string.compose_post_image_not_allowed))
        }
    }

}
