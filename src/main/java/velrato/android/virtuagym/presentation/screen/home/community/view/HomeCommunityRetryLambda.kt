/*
 * Retry callback that clears the view model's error message by setting it to null.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

class HomeCommunityRetryLambda(private val viewModel: CommunityViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.setErrorMessage(null)
    }
}
