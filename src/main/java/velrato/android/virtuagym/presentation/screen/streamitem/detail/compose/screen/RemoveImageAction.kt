/*
 * Removes one Uri from the state's image list by copying the list, changing the copy and setting a
 * new state; only the first equal Uri is dropped, and an absent Uri leaves the list as it was
 * while state is still replaced.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import android.net.Uri

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class RemoveImageAction(private val viewModel: PostDetailViewModel, private val uri: Uri) : Function0<Unit> {
    override fun invoke() {
        val images = viewModel.state.value.images.toMutableList()
        images.remove(uri)
        viewModel.setState(viewModel.state.value.copy(images = images.toList()))
    }
}
