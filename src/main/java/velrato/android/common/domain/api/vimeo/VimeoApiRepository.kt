package velrato.android.common.domain.api.vimeo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Looks up a Vimeo video through Vimeo's oEmbed endpoint, for the player address that a post's
 * Vimeo thumbnail opens.
 */
object VimeoApiRepository {

    /**
     * videoUrl is the address of the video's player page.
     */
    data class VimeoMetaData(val videoUrl: String)

    /** The oEmbed endpoint; a setting, so that tests can point it at a local server. */
    @JvmStatic
    var oembedEndpoint: String = "https://vimeo.com/api/oembed.json"

    private val client: OkHttpClient by lazy { OkHttpClient() }

    /**
     * Null when the video is unknown, private, or the lookup fails.
     */
    suspend fun getVimeoDetails(videoId: String): VimeoMetaData? = withContext(Dispatchers.IO) {
        try {
            val url = oembedEndpoint.toHttpUrl().newBuilder()
                .addQueryParameter("url", "https://vimeo.com/$videoId")
                .build()
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string()
                if (!response.isSuccessful || body == null) {
                    null
                } else {
                    // The oEmbed answer names the video by its numeric id, also for links that
                    // carry a private hash.
                    val id = JSONObject(body).optString("video_id").ifEmpty { videoId }
                    VimeoMetaData("https://player.vimeo.com/video/$id")
                }
            }
        } catch (e: IOException) {
            null
        } catch (e: RuntimeException) {
            null
        } catch (e: JSONException) {
            null
        }
    }
}
