package velrato.android.common.data.api.response

import org.json.JSONObject
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.domain.util.MoshiInstance
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

/** A response of the platform's API, successful or not, with the body as text. */
open class ApiResponse(
    statusCode: Int,
    statusMessage: String?,
    body: String?,
    contentType: String?,
    url: String?,
) : HttpResponse(statusCode, statusMessage, body, contentType, url) {

    /**
     * The response's "result" (the whole body when it has none) read as T; null when the body is
     * empty or isn't T.
     */
    @OptIn(ExperimentalStdlibApi::class)
    inline fun <reified T> responseAsT(): T? {
        val json = resultJson() ?: return null
        return try {
            MoshiInstance.moshi.adapter<T>(typeOf<T>().javaType).fromJson(json)
        } catch (e: Exception) {
            null
        }
    }

    fun resultJson(): String? {
        val text = body?.takeIf { it.isNotBlank() } ?: return null
        return try {
            JSONObject(text).opt("result")?.takeIf { it != JSONObject.NULL }?.toString() ?: text
        } catch (e: Exception) {
            text
        }
    }
}
