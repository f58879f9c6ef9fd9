package velrato.android.virtuagym.presentation.screen.group.detail.view

/** Opens the profile of the post's author, whose user id the post row hands in. */
internal class PhotoClickAction(
    private val viewModel: GroupDetailViewModel,
) : (Int) -> Unit {
    override fun invoke(userId: Int) {
        // The id is forwarded as given, and no lookup is done here.
        viewModel.navigator.openUserProfile(userId)
    }
}
