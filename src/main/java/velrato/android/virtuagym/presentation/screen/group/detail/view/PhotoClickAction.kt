package velrato.android.virtuagym.presentation.screen.group.detail.view

/** Opens the photo with the given id. */
internal class PhotoClickAction(
    private val viewModel: GroupDetailViewModel,
) : (Int) -> Unit {
    override fun invoke(photoId: Int) {
        // The id is forwarded as given, and no lookup is done here.
        viewModel.navigator.openPhoto(photoId)
    }
}
