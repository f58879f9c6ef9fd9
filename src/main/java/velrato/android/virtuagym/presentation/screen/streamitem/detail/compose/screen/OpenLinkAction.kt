/*
 * Opens a URL through the view model's navigator only when the network detector reports a
 * connection; otherwise it shows the localized no-internet error through the view model, and the
 * URL is not opened.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PostDetailViewModel

internal class OpenLinkAction(private val viewModel: PostDetailViewModel) : Function1<String, Unit> {
    override fun invoke(url: String) {
        if (viewModel.networkDetector.isConnected()) {
            viewModel.navigator.openWebPage(url)
        } else {
            viewModel.showError(viewModel.activity.getString(R.string.error_message_no_internet_connection))
        }
    }
}
