package velrato.android.virtuagym.presentation.screen.group.detail.view
import velrato.android.virtuagym.R

/** Opens link targets via the navigator when a network connection is available, else shows an error. */
internal class LinkClickAction(
    private val viewModel: GroupDetailViewModel,
) : (String) -> Unit {
    override fun invoke(linkUrl: String) {
        // The connectivity check runs on every click, so a link tapped offline shows the
        // no-network message instead of opening.
        if (viewModel.networkDetector.isConnected()) {
            viewModel.navigator.openWebPage(linkUrl)
        } else {
            viewModel.showErrorMessage(viewModel.activity.getString(velrato.android.common.R.string.error_message_no_network_connection))
        }
    }
}
