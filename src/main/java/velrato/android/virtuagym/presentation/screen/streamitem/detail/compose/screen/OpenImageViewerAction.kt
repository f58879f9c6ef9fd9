/*
 * No-argument action bound to a fixed image list and starting index; when invoked it builds an
 * Intent for ImageViewerActivity itself and launches it through the view model's navigator, using
 * the navigator's activity as the context.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import android.content.Intent
import android.net.Uri

import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class OpenImageViewerAction(
    private val viewModel: PostDetailViewModel,
    private val images: List<Uri>,
    private val selectedIndex: Int
) : Function0<Unit> {
    override fun invoke() {
        viewModel.navigator.run {
            val intent = Intent(activity, ImageViewerActivity::class.java)
            // Each Uri is turned into its string and the result is wrapped in an ArrayList, which
            // lets putExtra store the list through its Serializable overload.
            intent.putExtra("extra_image_uris", ArrayList(images.map { it.toString() }))
            intent.putExtra("extra_selected_image_index", selectedIndex)
            startIntent(intent)
        }
    }
}
