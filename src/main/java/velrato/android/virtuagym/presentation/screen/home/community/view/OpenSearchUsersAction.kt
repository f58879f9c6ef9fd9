/*
 * Action that opens user search through the view model's navigator, always passing false.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

internal class OpenSearchUsersAction(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.navigator.openSearchUsers(false)
    }
}
