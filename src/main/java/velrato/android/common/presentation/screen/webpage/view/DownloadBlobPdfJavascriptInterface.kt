package velrato.android.common.presentation.screen.webpage.view

import android.app.Activity
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import android.widget.Toast
import velrato.android.logging.Logger
import java.io.File

/**
 * Reached from the page as `_BlobPdfDownload`: receives a blob PDF as a base64 data url (see
 * [DownloadAdapter]) and stores it in the app's download folder.
 */
class DownloadBlobPdfJavascriptInterface(private val activity: Activity) {

    @JavascriptInterface
    fun getBase64FromBlobData(base64Data: String) {
        try {
            val bytes = Base64.decode(base64Data.substringAfter("base64,"), Base64.DEFAULT)
            val folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
            val file = File(folder, "document_${System.currentTimeMillis()}.pdf")
            file.writeBytes(bytes)
            activity.runOnUiThread { Toast.makeText(activity, file.name, Toast.LENGTH_LONG).show() }
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    companion object {
        /** The script that reads a blob url and hands its content to [getBase64FromBlobData]. */
        fun scriptFor(blobUrl: String): String =
            "javascript:var xhr = new XMLHttpRequest();" +
                "xhr.open('GET', '$blobUrl', true);" +
                "xhr.responseType = 'blob';" +
                "xhr.onload = function() { var reader = new FileReader();" +
                "reader.onloadend = function() { _BlobPdfDownload.getBase64FromBlobData(reader.result); };" +
                "reader.readAsDataURL(xhr.response); };" +
                "xhr.send();"
    }
}
