/*
 * A web view set up for in-app pages. On creation it takes focus, so Back key events reach its
 * InAppWebViewBackListener. It also enables JavaScript and DOM storage, and turns on pinch zoom
 * without on-screen controls. loadUrl checks each URL first, then applies viewport settings for
 * that URL and the cookie policy before loading; invalid URLs are only logged.
 */
package velrato.android.common.presentation.widget.inappwebview

import android.content.Context
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.URLUtil
import velrato.android.logging.Logger

class InAppWebViewImpl(
    context: Context?, attrs: AttributeSet?
) : VideoEnabledWebView(context, attrs), InAppWebView {

    /**
     * Read at init and again on each valid loadUrl, so a change after construction applies from
     * the next load.
     */
    var acceptCookies = true

    init {
        isFocusableInTouchMode = true
        requestFocus()
        setOnKeyListener(InAppWebViewBackListener(this))

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.builtInZoomControls = true
        settings.displayZoomControls = false

        CookieManager.getInstance().setAcceptCookie(acceptCookies)
    }

    override fun loadUrl(url: String) {
        if (URLUtil.isValidUrl(url)) {
            // We check if the url contains /gview?
            val contains = url.contains("/gview?")

            // When we do NOT want to load with OverviewMode and/or WideViewPort, set to false
            settings.useWideViewPort = !contains
            settings.loadWithOverviewMode = !contains

            CookieManager.getInstance().setAcceptCookie(acceptCookies)
            super.loadUrl(url)
        } else {
            Logger.logException(Throwable("Invalid url : $url"))
        }
    }
}
