package velrato.android.common.presentation.widget.inappwebview

/**
 * A web view shown inside the app; its host follows the pages it loads through [WebPageListener].
 */
interface InAppWebView {

    /**
     * What the host hears of the pages: a url that the view does not open itself must be handled;
     * the load events are optional.
     */
    fun interface WebPageListener {
        fun onUrlIntercepted(url: String)

        fun onLoadStarted() {}

        fun onLoadFinished() {}

        fun onLoadFailed() {}

        /** The page's flow ended (a connected account, a success url): the host closes. */
        fun onLoadCancelled() {}
    }
}
