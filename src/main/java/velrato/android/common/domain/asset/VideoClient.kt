package velrato.android.common.domain.asset

import okhttp3.OkHttpClient
import okhttp3.Request
import velrato.android.common.domain.prefs.VelratoPrefs
import java.io.File
import java.io.IOException

/** Fetches the platform's video files over HTTP. */
class VideoClient {

    lateinit var prefs: VelratoPrefs

    private val client by lazy { OkHttpClient() }

    /** Writes the body of [url] to [target]; throws IOException when the answer is not a success. */
    fun download(url: String, target: File) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("Video download failed: ${response.code} for $url")
            target.outputStream().use { out -> response.body!!.byteStream().copyTo(out) }
        }
    }
}
