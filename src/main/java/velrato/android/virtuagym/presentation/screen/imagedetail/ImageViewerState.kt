/*
 * Holds the images to show and which one to open first.
 */
package velrato.android.virtuagym.presentation.screen.imagedetail

data class ImageViewerState(
    val images: List<Any>,
    val preselectedImageIndex: Int
) {
    companion object {
        val EMPTY = ImageViewerState(images = listOf(), preselectedImageIndex = 0)
    }
}
