/*
 * Callback that receives the image list and index at call time and passes them to the navigator's
 * image viewer, with the index first and each Uri converted to its string form.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import android.net.Uri

import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class OpenImageViewerCallback(
    private val viewModel: PostDetailViewModel
) : Function2<List<Uri>, Int, Unit> {
    override fun invoke(imageUris: List<Uri>, index: Int) {
        viewModel.navigator.openImageViewer(index, imageUris.map { it.toString() })
    }
}
