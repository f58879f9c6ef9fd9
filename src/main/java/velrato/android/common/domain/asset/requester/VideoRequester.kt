package velrato.android.common.domain.asset.requester

import android.content.Context
import velrato.android.common.R
import velrato.android.common.domain.asset.VideoClient
import java.io.File

/**
 * Downloads a video file of the platform (cloud_url/videos/<name>) into the app's files, where the
 * players look for it. The file appears only once complete.
 */
class VideoRequester {

    lateinit var videoClient: VideoClient
    lateinit var context: Context

    fun request(fileName: String): File {
        val target = File(context.filesDir, fileName)
        if (target.exists()) return target
        val partial = File(context.filesDir, "$fileName.part")
        val base = context.getString(R.string.cloud_url).trimEnd('/')
        try {
            videoClient.download("$base/videos/$fileName", partial)
            partial.renameTo(target)
        } finally {
            partial.delete()
        }
        return target
    }
}
