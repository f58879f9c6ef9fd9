/*
 * Routes each download a WebView starts by the url's scheme. A blob url exists only inside the
 * page, so it is turned into a script run in the screen's in-app web view. Every other url becomes
 * a request to the system download manager.
 */
package velrato.android.common.presentation.screen.webpage.view

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.DownloadListener
import android.webkit.URLUtil
import android.webkit.WebView
import velrato.android.features.common.R
import velrato.android.logging.Logger

/**
 * Downloads what the page offers: a blob url is read by the page itself and handed to
 * [DownloadBlobPdfJavascriptInterface]; any other url goes to the system download manager.
 */
class DownloadAdapter(private val activity: Activity) : DownloadListener {

    override fun onDownloadStart(url: String, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (url.startsWith("blob:")) {
            // If the activity holds no view with that id, nothing happens and the blob download is
            // dropped.
            activity.findViewById<WebView>(R.id.in_app_web_view)?.loadUrl(DownloadBlobPdfJavascriptInterface.scriptFor(url))
            return
        }
        try {
            val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
            val request = DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimetype)
                .addRequestHeader("User-Agent", userAgent)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
            (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        } catch (e: Exception) {
            // A failure while building or enqueuing the request is only logged, and the user sees
            // nothing.
            Logger.logException(e)
        }
    }
}
