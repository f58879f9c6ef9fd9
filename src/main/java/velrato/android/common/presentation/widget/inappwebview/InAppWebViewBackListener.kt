/*
 * Makes Back step through the web view's history, consuming the key only when a previous page
 * exists.
 */
package velrato.android.common.presentation.widget.inappwebview

class InAppWebViewBackListener(val webView: InAppWebViewImpl) : OnBackKeyListener() {
    override fun onBackPressed(): Boolean {
        return if (webView.canGoBack()) {
            webView.goBack()
            true
        } else false
    }
}
