package velrato.android.virtuagym.presentation.screen.group.detail.view

/** Opens the images of a post, starting at the tapped one. */
internal class ImagesClickAction(
    private val viewModel: GroupDetailViewModel,
) : (List<String?>, Int) -> Unit {
    override fun invoke(imageUris: List<String?>, startIndex: Int) {
        // The argument order is swapped here: the navigator takes the start index first, then the
        // image URIs, nulls left out.
        viewModel.navigator.openImageViewer(startIndex, imageUris.filterNotNull())
    }
}
