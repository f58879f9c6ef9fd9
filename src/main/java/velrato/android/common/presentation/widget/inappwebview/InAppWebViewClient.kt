/*
 * Turns WebView navigation and load events into calls on a WebPageListener. Page start and finish
 * are forwarded. Some URLs end the load or go to the listener instead of being loaded. Load errors
 * are only logged.
 */
package velrato.android.common.presentation.widget.inappwebview

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import velrato.android.logging.Logger

open class InAppWebViewClient(private val listener: InAppWebView.WebPageListener) : WebViewClient() {
    final override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        listener.onLoadFinished()
    }

    final override fun onPageStarted(view: WebView?, url: String?, bitmap: Bitmap?) {
        super.onPageStarted(view, url, bitmap)
        listener.onLoadStarted()
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // The pattern is a regex, so "app=fitbit&message=connected" or
        // "app=lifefitness&message=connected" anywhere in the URL matches, and returning true
        // keeps the WebView from loading it.
        val isConnected = url.contains("app=(fitbit|lifefitness)&message=connected".toRegex())
        when {
            isConnected -> {
                listener.onLoadCancelled()
                return true
            }
            // This prefix also matches https URLs.
            url.startsWith("http") -> {
                // External site, stay in the webview
                return super.shouldOverrideUrlLoading(view, url)
            }
            else -> { // Probably a 'schemed', external url
                when {
                    url.startsWith("velrato://success") -> {
                        listener.onLoadCancelled()
                    }
                    else -> {
                        listener.onUrlIntercepted(url)
                    }
                }
                return true
            }
        }
    }

    /**
     * Logs only when the view has a current URL; the listener is never told about the error.
     */
    final override fun onReceivedError(view: WebView?, request: WebResourceRequest, error: WebResourceError) {
        if (view != null && view.url != null) {
            val url = view.originalUrl
            Logger.logException(Exception("WebView Error url: $url"))
        }
    }
}
